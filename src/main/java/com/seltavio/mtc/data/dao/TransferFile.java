/*
 * Holds one TRANSFER_FILE row as plain fields with getters and setters, filled and read by
 * TransferFileDao. All fields are wrapper types and may be null. Size and transferOffset are
 * longs, direction and state are single bytes, and the two Boolean fields are stored as 1 or 0.
 */
package com.seltavio.mtc.data.dao;

import java.util.Date;

/**
 * Entity mapped to table "TRANSFER_FILE". One row per queued, running, paused or failed transfer.
 */
public class TransferFile {

    /**
     * Null until the row is inserted, then set by the DAO from the SQLite row id.
     */
    private Long id;
    private Long profileID;
    private String remotePath;
    private String fileName;
    private String fileIdentifier;
    private String localPath;
    /**
     * Size and transferOffset are stored as INTEGER columns; null stays null.
     */
    private Long size;
    private Long transferOffset;
    /**
     * Stored by the DAO in an INTEGER column and read back through a cast to byte.
     */
    private Byte direction;
    private Byte state;
    private Boolean isSystemAction;
    /**
     * Held as a Boolean, so it records only true, false or null.
     */
    private Boolean errorCode;
    /**
     * Stored as epoch milliseconds; null stays null.
     */
    private Date lastTransferedAt;

    public TransferFile() {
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

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getTransferOffset() {
        return transferOffset;
    }

    public void setTransferOffset(Long transferOffset) {
        this.transferOffset = transferOffset;
    }

    public Byte getDirection() {
        return direction;
    }

    public void setDirection(Byte direction) {
        this.direction = direction;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public Boolean getIsSystemAction() {
        return isSystemAction;
    }

    public void setIsSystemAction(Boolean isSystemAction) {
        this.isSystemAction = isSystemAction;
    }

    public Boolean getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Boolean errorCode) {
        this.errorCode = errorCode;
    }

    public Date getLastTransferedAt() {
        return lastTransferedAt;
    }

    public void setLastTransferedAt(Date lastTransferedAt) {
        this.lastTransferedAt = lastTransferedAt;
    }
}
