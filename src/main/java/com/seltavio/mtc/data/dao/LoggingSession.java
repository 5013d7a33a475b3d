/*
 * Holds one LOGGING_SESSION row as plain fields with getters and setters, filled and read by
 * LoggingSessionDao; every field is a wrapper type, so each may be null, matching the nullable
 * columns.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "LOGGING_SESSION". A logging session of one profile.
 */
public class LoggingSession {

    /**
     * Null until the row is inserted, then set by the DAO from the SQLite row id.
     */
    private Long id;
    private Long profileId;
    private String profileName;
    private String sessionId;
    /**
     * Stored by the DAO as epoch milliseconds; null stays null.
     */
    private Date startDate;
    /**
     * Tri-state: null when unset, otherwise written as 1 or 0.
     */
    private Boolean isActive;

    public LoggingSession() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }
}
