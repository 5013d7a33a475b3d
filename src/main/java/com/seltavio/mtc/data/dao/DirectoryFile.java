/*
 * Plain row object for the DIRECTORY_FILE table, read and written by DirectoryFileDao in field
 * order. Every field is a reference type, so null means a NULL column rather than false or 0.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "DIRECTORY_FILE". One row per remote file or folder of a listing.
 */
public class DirectoryFile {

    /**
     * Null until the row is inserted. DirectoryFileDao.updateKeyAfterInsert then fills in the
     * SQLite row id.
     */
    private Long id;
    private Long profileID;
    private String remotePath;
    private String fileName;
    private String fileExt;
    /**
     * Stored as INTEGER 1 or 0; on read, any nonzero value becomes true.
     */
    private Boolean isDirectory;
    private Long size;
    /**
     * Stored as INTEGER; null leaves the column NULL.
     */
    private Integer noOfChild;
    /**
     * All three dates are kept as epoch milliseconds and come back as new Date objects.
     */
    private Date createdAt;
    private Date fileModifiedAt;
    private Date lastConnectedTime;

    public DirectoryFile() {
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

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public Boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(Boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getNoOfChild() {
        return noOfChild;
    }

    public void setNoOfChild(Integer noOfChild) {
        this.noOfChild = noOfChild;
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

    public Date getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(Date lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }
}
