/*
 * Describes one entry of a remote directory listing as a mutable bean that rename, transfer and
 * caching code fill in through its setters. It is Parcelable, but only six fields cross a Parcel:
 * profileID, fileSize, fileCRC, localPath, fileName and fileIdentifier. writeToParcel writes them
 * in that order and the Parcel constructor reads them back in the same order. Every other field
 * comes out of a Parcel at its Java default, except error_msg, which keeps its "" initializer.
 */
package com.seltavio.mtc.app.file.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.transfer.dto.TransferValueObject;
import com.seltavio.mtc.net.http.HttpResponse;

import java.util.Date;

/**
 * DTO for an entry in a directory listing.
 */
public class DirectoryListItem implements Parcelable {

    /**
     * Not written to a Parcel, so it is 0 on an unparcelled copy.
     */
    private long fileID;

    /**
     * Parcelled first; deleteFromDB in RenameFolderTask passes it to locate the parent folder.
     */
    private long profileID;

    private String fileExt;

    private boolean isDirectory;

    private String localPath;

    private long fileSize;

    private boolean isCached;

    private Date createdAt;
  
    
 private boolean isAddedToVault; // whether the item has been added to the vault
 
    private Date ModifiedAt;

    private FileHelper.FileExt fileType;

    private String fileName;

    private int noOfChild;

    private boolean isProgress;

    private int error_code;

    /**
     * Starts as "" rather than null, both for new instances and unparcelled ones.
     */
    private String error_msg = "";

    private TransferValueObject transferValueObject;

    /**
     * Parent path prefix; RenameFolderTask appends fileName or the new name directly to it, so its
     * trailing separator matters. Not parcelled.
     */
    private String remotePath;

    /**
     * Carried through a Parcel as a String, third in order.
     */
    private String fileCRC;

    private byte transferRequestType;
    /**
     * Last field written to and read from a Parcel.
     */
    private String fileIdentifier;
    
    private boolean isAllowCaching;

    private boolean isSystemAction;
    
    /**
     * Not parcelled, so it is null on an unparcelled copy.
     */
    private HttpResponse httpResponse;
    
    private boolean isVaultOperation;
    
    private String localTempUploadPath; 

    
    /**
     * Leaves every field at its default, except error_msg, which is "".
     */
    public DirectoryListItem (){

    }


    /**
     * Read order must match writeToParcel exactly: two longs, then four strings; any mismatch
     * shifts every later value into the wrong field.
     */
    public DirectoryListItem(Parcel in) {

    	this.profileID = in.readLong();

        this.fileSize = in.readLong();
        this.fileCRC = in.readString();
        this.localPath = in.readString();
        this.fileName = in.readString();
        this.fileIdentifier=in.readString();

    }


	public void setAddedToVault(boolean isAddedToVault) {
		this.isAddedToVault = isAddedToVault;
	}


	public boolean isAddedToVault() {
		return isAddedToVault;
	}


	public boolean isAllowCaching() {
        return isAllowCaching;
    }


    public void setAllowCaching(boolean isAllowCaching) {
        this.isAllowCaching = isAllowCaching;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getProfileID() {
        return profileID;
    }

    public void setProfileID(long profileID) {
        this.profileID = profileID;
    }

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean isCached) {
        this.isCached = isCached;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /**
     * Used as the last path segment of the source in RenameFolderTask and logged there as the old
     * name.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getNoOfChild() {
        return noOfChild;
    }

    public void setNoOfChild(int noOfChild) {
        this.noOfChild = noOfChild;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public TransferValueObject getTransferValueObject() {
        return transferValueObject;
    }

    public void setTransferValueObject(TransferValueObject transferValueObject) {
        this.transferValueObject = transferValueObject;
    }

    /**
     * RenameFolderTask prefixes both the source and the destination path with this value.
     */
    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

	public FileHelper.FileExt getFileType() {
		return fileType;
	}

	public void setFileType(FileHelper.FileExt fileType2) {
		this.fileType = fileType2;
	}

	public String getFileCRC() {
		return fileCRC;
	}

	public void setFileCRC(String fileCRC) {
		this.fileCRC = fileCRC;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getModifiedAt() {
		return ModifiedAt;
	}

	public void setModifiedAt(Date modifiedAt) {
		// Assigns the capitalized field ModifiedAt, which getModifiedAt returns.
		ModifiedAt = modifiedAt;
	}

	public String getFileIdentifier() {
		return fileIdentifier;
	}

	public void setFileIdentifier(String fileIdentifier) {
		this.fileIdentifier = fileIdentifier;
	}

	public byte getTransferRequestType() {
		return transferRequestType;
	}

	public void setTransferRequestType(byte transferRequestType) {
		this.transferRequestType = transferRequestType;
	}

	public boolean isSystemAction() {
        return isSystemAction;
    }

    public void setSystemAction(boolean isSystemAction) {
        this.isSystemAction = isSystemAction;
    }


	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	public void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public boolean isVaultOperation() {
	    return isVaultOperation;
    }

	public void setVaultOperation(boolean isVaultOperation) {
	    this.isVaultOperation = isVaultOperation;
    }


	public String getLocalTempUploadPath() {
		return localTempUploadPath;
	}


	public void setLocalTempUploadPath(String localTempUploadPath) {
		this.localTempUploadPath = localTempUploadPath;
	}
	
	

    /**
     * flags is ignored; only the six listed fields are written, in the order the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(profileID);
        dest.writeLong(fileSize);
        dest.writeString(fileCRC);
        dest.writeString(localPath);
        dest.writeString(fileName);
        dest.writeString(fileIdentifier);
    }

	@Override
	public int describeContents() {

		// Zero because no field written here is a file descriptor.
		return 0;
	}

	/**
	 * Android finds the unparceling factory through this public static field named CREATOR; it is
	 * declared with the raw Parcelable.Creator type.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DirectoryListItem createFromParcel(Parcel in) {
        	 // Delegates to the Parcel constructor, so the restored item has only the six
        	 // parcelled fields set.
        	 return new DirectoryListItem(in);
        }

        public DirectoryListItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new DirectoryListItem[size];
        }

    };
}
