/*
 * Plain row object for the CACHED_FILE table; CachedFileDao copies its fields to and from the
 * columns in declaration order. Every field is a reference type, so null stands for a NULL column.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "CACHED_FILE". One row per file cached on external storage.
 */
public class CachedFile {

    /**
     * Null until the row is inserted. CachedFileDao.updateKeyAfterInsert then sets it to the
     * SQLite row id, and updates and deletes find the row by that id.
     */
    private Long id;
    private Long profileID;
    private String remotePath;
    private String fileName;
    private String fileIdentifier;
    private String localPath;
    private String fileCRC;
    /**
     * Bound with bindLong; a null size leaves the column NULL.
     */
    private Long size;
    /**
     * Both dates are stored as epoch milliseconds in INTEGER columns and are rebuilt as new Date
     * objects on read.
     */
    private Date createdAt;
    private Date fileModifiedAt;

    public CachedFile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public Date getFileModifiedAt() {
        return fileModifiedAt;
    }

    public void setFileModifiedAt(Date fileModifiedAt) {
        this.fileModifiedAt = fileModifiedAt;
    }
}
