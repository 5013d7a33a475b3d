/*
 * Holds one PROFILE_POLICIE row as plain fields with getters and setters, filled and read by
 * ProfilePolicieDao. Each flag is a Boolean that may be null, so a row can leave any setting
 * unset.
 */
package com.seltavio.mtc.data.dao;

/**
 * Entity mapped to table "PROFILE_POLICIE". Keyed by the profile's id.
 */
public class ProfilePolicie {

    /**
     * Doubles as this row's primary key; there is no separate id field.
     */
    private Long profileID;
    /**
     * Tri-state like the other flags: null when unset, otherwise written as 1 or 0.
     */
    private Boolean isAllowCaching;
    private Boolean isAllowFileOpen;
    private Boolean isAllowOfflineSave;
    private Boolean isAllowPWSaving;
    private Boolean isAllowSharing;

    public ProfilePolicie() {
    }

    public Long getProfileID() {
        return profileID;
    }

    public void setProfileID(Long profileID) {
        this.profileID = profileID;
    }

    public Boolean getIsAllowCaching() {
        return isAllowCaching;
    }

    public void setIsAllowCaching(Boolean isAllowCaching) {
        this.isAllowCaching = isAllowCaching;
    }

    public Boolean getIsAllowFileOpen() {
        return isAllowFileOpen;
    }

    public void setIsAllowFileOpen(Boolean isAllowFileOpen) {
        this.isAllowFileOpen = isAllowFileOpen;
    }

    public Boolean getIsAllowOfflineSave() {
        return isAllowOfflineSave;
    }

    public void setIsAllowOfflineSave(Boolean isAllowOfflineSave) {
        this.isAllowOfflineSave = isAllowOfflineSave;
    }

    public Boolean getIsAllowPWSaving() {
        return isAllowPWSaving;
    }

    public void setIsAllowPWSaving(Boolean isAllowPWSaving) {
        this.isAllowPWSaving = isAllowPWSaving;
    }

    public Boolean getIsAllowSharing() {
        return isAllowSharing;
    }

    public void setIsAllowSharing(Boolean isAllowSharing) {
        this.isAllowSharing = isAllowSharing;
    }
}
