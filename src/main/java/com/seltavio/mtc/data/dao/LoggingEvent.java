/*
 * Plain row object for the LOGGING_EVENT table. Apart from logFlag, every field is a reference
 * type, so null can stand for a NULL column.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "LOGGING_EVENT". One log line of a logging session.
 */
public class LoggingEvent {

    private Long id;
    /**
     * Boxed, so unlike logFlag it may be null.
     */
    private Long loggingSessionId;
    private Long profileId;
    /**
     * Held as text, separate from the numeric loggingSessionId above.
     */
    private String sessionId;
    private String formattedMessage;
    /**
     * Primitive int, unlike the other fields, so an event whose flag was never set carries 0 and
     * can never be null.
     */
    private int logFlag;
    private String callerClass;
    /**
     * getTimestamp returns this same Date object, not a copy.
     */
    private Date timestamp;

    public LoggingEvent() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLoggingSessionId() {
        return loggingSessionId;
    }

    public void setLoggingSessionId(Long loggingSessionId) {
        this.loggingSessionId = loggingSessionId;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFormattedMessage() {
        return formattedMessage;
    }

    public void setFormattedMessage(String formattedMessage) {
        this.formattedMessage = formattedMessage;
    }

    public int getLogFlag() {
        return logFlag;
    }

    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }

    public String getCallerClass() {
        return callerClass;
    }

    public void setCallerClass(String callerClass) {
        this.callerClass = callerClass;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
