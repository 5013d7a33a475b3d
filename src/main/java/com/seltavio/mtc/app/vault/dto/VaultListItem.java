/*
 * Carries one vault listing entry between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor work as a pair: they must write and read the same twelve fields in the
 * same order, because a parcel holds no field names. CREATOR is what the framework calls to
 * rebuild an instance, and it delegates to that constructor.
 */
package com.seltavio.mtc.app.vault.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltavio.mtc.app.file.FileHelper;

import java.util.Date;

/**
 * DTO for an entry in the vault listing.
 */
public class VaultListItem implements Parcelable {

    /**
     * Primitive, so an item that was never given a profile carries 0, not null.
     */
    private long profileID;

    private String remotePath;

    private String localPath;

    /**
     * Boxed and sent with writeValue, which writes a type tag first, so a null id survives the
     * round trip.
     */
    private Long fileID;

    private String fileName;

    private String fileIdentifier;

    private Date modifiedAt;

    private Date createdAt;

    private String fileExt;

    private String fileCRC;

    private FileHelper.FileExt fileType;

    private long fileSize;

    public VaultListItem() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public VaultListItem(Parcel in) {
        // The class loader lets readValue resolve app types such as the FileHelper.FileExt enum,
        // which writeValue sends as Serializable, as it does the two Dates.
        ClassLoader loader = VaultListItem.class.getClassLoader();
        // If a field is inserted or reordered here without the same change in writeToParcel, every
        // later read gets the wrong bytes, for example a string read where a long was written.
        this.profileID = in.readLong();
        // readString returns null for a null that writeString wrote, so either path may be null.
        this.remotePath = in.readString();
        this.localPath = in.readString();
        this.fileID = (Long) in.readValue(loader);
        this.fileName = in.readString();
        this.fileIdentifier = in.readString();
        this.modifiedAt = (Date) in.readValue(loader);
        this.createdAt = (Date) in.readValue(loader);
        this.fileExt = in.readString();
        this.fileCRC = in.readString();
        this.fileType = (FileHelper.FileExt) in.readValue(loader);
        this.fileSize = in.readLong();
    }

    public long getProfileID() {
        return profileID;
    }

    public void setProfileID(long profileID) {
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

    public Long getFileID() {
        return fileID;
    }

    public void setFileID(Long fileID) {
        this.fileID = fileID;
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

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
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

    public FileHelper.FileExt getFileType() {
        return fileType;
    }

    public void setFileType(FileHelper.FileExt fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract that the Parcel constructor reads back, field by field.
        dest.writeLong(profileID);
        dest.writeString(remotePath);
        dest.writeString(localPath);
        dest.writeValue(fileID);
        dest.writeString(fileName);
        dest.writeString(fileIdentifier);
        dest.writeValue(modifiedAt);
        dest.writeValue(createdAt);
        dest.writeString(fileExt);
        dest.writeString(fileCRC);
        dest.writeValue(fileType);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The framework finds this field by the exact name CREATOR. newArray lets it build typed
     * arrays for lists of items.
     */
    public static final Parcelable.Creator<VaultListItem> CREATOR = new Parcelable.Creator<VaultListItem>() {
        public VaultListItem createFromParcel(Parcel in) {
            return new VaultListItem(in);
        }

        public VaultListItem[] newArray(int size) {
            return new VaultListItem[size];
        }
    };
}
