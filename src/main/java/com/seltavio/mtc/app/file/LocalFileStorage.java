/*
 * Prepares a local file for one directory list item when constructed. It takes the external
 * storage root as the directory, makes sure the item has a file identifier, and then creates the
 * file there through FileUtils or opens it if it already exists. It records the file's size and
 * CRC. Construction also writes to shared state: it sets the static FileHelper.TempDirForProfile
 * and stores the local path, and possibly a new identifier, back into the passed item.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalFileStorage {
    private LoggerService logService;
    private Logger logger;

    private DirectoryListItem directoryListItem;
    private Profile profile;
    private Context mContext;
    private File directory;

    // Fields for Local File
    private File localFile;
    private String localFilePath;
    private long localFileSize;
    private String localFileCRC;

    public LocalFileStorage(Context context, DirectoryListItem dli, Profile profile)
            throws DiskNotFoundException {
        this.logService = new LoggerService();
        this.logger = LoggerFactory.getLogger(LocalFileStorage.class);
        this.directory = null;
        this.mContext = context;
        this.directoryListItem = dli;
        this.profile = profile;
        Log.d("GS ", "Before LocaolFile Initialize");
        // Called last because it reads directoryListItem, logService and logger, which must
        // already be assigned.
        this.intialize();
    }

    private void intialize() throws DiskNotFoundException {

        Log.d("GS ", "In Local File Initialize");
        Log.d("GS ", "Create  A new Directory");
        directory = new File(Environment.getExternalStorageDirectory() + File.separator);
        directory.mkdirs();
        // This field is static, so the most recently constructed instance decides its value for
        // all callers.
        FileHelper.TempDirForProfile = directory;
        Log.d("GS ", "Folder Created");


        // Create Folder, for downloaded file
        if (directory.mkdirs() == false) {
            Log.d("GS ", "In if Mkdirs");
            Log.d("", "Directory not created");
        }
        Log.d("GS ", "Directory Created");
        // A null or empty identifier is replaced with what FileUtils.generateUniqueFileName
        // returns for the file name, so the file below is always created under a non-empty
        // identifier.
        if (directoryListItem.getFileIdentifier() == null || directoryListItem.getFileIdentifier().length() < 1)
            directoryListItem.setFileIdentifier(FileUtils.generateUniqueFileName(directoryListItem.getFileName()));
        // Create this file reference

        try {
            Log.d("Content Provider", "ContentProvider create path and get File Reference");
            File ioFile = FileUtils.createCachedFile(directory.getAbsolutePath(), directoryListItem.getFileIdentifier());

            // For an existing file, the recorded size is its current length and the CRC is
            // computed over its bytes through a buffered stream.
            if (ioFile.exists()) {

                directoryListItem.setLocalPath(ioFile.getAbsolutePath());
                setLocalFile(ioFile);
                setLocalFileSize(ioFile.length());
                FileInputStream fisFile = new FileInputStream(ioFile);
                BufferedInputStream bStream = new BufferedInputStream(fisFile);
                setLocalFileCRC(FileUtils.getFileCRC(bStream));
            } else {
                // A newly created file is empty, so its size is 0 and the CRC is set to the marker
                // "-1" instead of a computed value.
                ioFile.createNewFile();
                directoryListItem.setLocalPath(ioFile.getAbsolutePath());
                setLocalFile(ioFile);
                setLocalFileSize(ioFile.length());
                setLocalFileCRC("-1");
            }


        } catch (IOException ex) {
            logService.logError(logger, ex.getMessage());
            ex.printStackTrace();
            // Any IOException from creating or reading the file is logged and rethrown as
            // DiskNotFoundException. By then the item's local path may already be set.
            throw new DiskNotFoundException();
        }

    }


    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public String getLocalFileCRC() {
        return localFileCRC;
    }

    public void setLocalFileCRC(String localFileCRC) {
        this.localFileCRC = localFileCRC;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * initialize never sets localFilePath, so it stays null unless this setter is called. The path
     * is stored on the directory list item instead.
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getCRCforLocalFile(String filePath) {
        return null;
    }

}
