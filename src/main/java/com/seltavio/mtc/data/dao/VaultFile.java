/*
 * Holds one row of the VAULT_FILE table as a plain mutable bean, with one field per column.
 * VaultFileDao fills it in readEntity and reads it back in bindValues, matching fields to columns
 * by position rather than by name. Every field is a boxed type or a Date, so any column can be
 * null.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "VAULT_FILE". One row per file kept in the vault.
 */
public class VaultFile {

    /**
     * Primary key; stays null until the row is inserted, when VaultFileDao.updateKeyAfterInsert
     * writes the new row id into it.
     */
    private Long vaultFileID;
    private Long profileID;
    private String remotePath;
    private String localPath;
    private String fileName;
    private String fileIdentifier;
    private String fileExt;
    private String fileCRC;
    /**
     * Boxed so a missing value stays null instead of 0; stored in the SIZE column as an INTEGER.
     */
    private Long size;
    /**
     * The four dates are stored as milliseconds since the epoch, taken from Date.getTime, and
     * rebuilt with new Date(millis) on read.
     */
    private Date createdAt;
    private Date modifiedAt;
    private Date lastAccessedAt;
    private Date fileModifiedAt;

    /**
     * VaultFileDao.readEntity creates an empty instance with this constructor and then sets each
     * field from the cursor.
     */
    public VaultFile() {
    }

    public Long getVaultFileID() {
        return vaultFileID;
    }

    public void setVaultFileID(Long vaultFileID) {
        this.vaultFileID = vaultFileID;
    }

    public Long getProfileID() {
        return profileID;
    }

    public void setProfileID(Long profileID) {
        this.profileID = profileID;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileIdentifier() {
        return fileIdentifier;
    }

    public void setFileIdentifier(String fileIdentifier) {
        this.fileIdentifier = fileIdentifier;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileCRC() {
        return fileCRC;
    }

    public void setFileCRC(String fileCRC) {
        this.fileCRC = fileCRC;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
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

    public Date getLastAccessedAt() {
        return lastAccessedAt;
    }

    public void setLastAccessedAt(Date lastAccessedAt) {
        this.lastAccessedAt = lastAccessedAt;
    }

    public Date getFileModifiedAt() {
        return fileModifiedAt;
    }

    public void setFileModifiedAt(Date fileModifiedAt) {
        this.fileModifiedAt = fileModifiedAt;
    }
}
