/*
 * Holds one PROFILE row as plain fields with getters and setters, filled and read by ProfileDao.
 * Every field except sortOrder is a reference type and may be null; dates are stored by the DAO as
 * epoch milliseconds and the icon as a blob.
 */
package com.seltavio.mtc.data.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "PROFILE". Serializable, as it travels in intents.
 */
public class Profile implements Serializable {

    /**
     * Null until the row is inserted, then set by the DAO from the SQLite row id.
     */
    private Long id;
    private String profileName;
    private String server;
    private String serverTemp;
    private String username;
    private String password;
    /**
     * Stored as a BLOB column; null means no icon.
     */
    private byte[] icon;
    private String iconCRC;
    /**
     * Primitive, so a new Profile has sort order 0 until set; the column is NOT NULL.
     */
    private int sortOrder;
    /**
     * Each Date field is stored as milliseconds since the epoch; null stays null.
     */
    private Date createdAt;
    private Date modifiedAt;
    private Date lastConnectedAt;
    private String lastConnectedPath;
    private Date lastConnectedTime;

    public Profile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerTemp() {
        return serverTemp;
    }

    public void setServerTemp(String serverTemp) {
        this.serverTemp = serverTemp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller show in this entity
     * and in its next write.
     */
    public byte[] getIcon() {
        return icon;
    }

    /**
     * Keeps the given array by reference, so later changes to it by the caller also change this
     * profile.
     */
    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getIconCRC() {
        return iconCRC;
    }

    public void setIconCRC(String iconCRC) {
        this.iconCRC = iconCRC;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Date getLastConnectedAt() {
        return lastConnectedAt;
    }

    public void setLastConnectedAt(Date lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;
    }

    public String getLastConnectedPath() {
        return lastConnectedPath;
    }

    public void setLastConnectedPath(String lastConnectedPath) {
        this.lastConnectedPath = lastConnectedPath;
    }

    public Date getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(Date lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }
}
