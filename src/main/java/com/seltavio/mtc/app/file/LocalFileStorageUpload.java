/*
 * Captures the local file behind a DirectoryListItem so it can be uploaded. The constructor picks
 * which file to read, stores its File handle, length and checksum, and generates a file identifier
 * when the item has none. The temporary upload path wins over the item's local path. Read failures
 * are logged and swallowed, so a caller can get an object whose checksum or size was never filled
 * in rather than an exception. The checksum getters reopen localFile on every call, so they depend
 * on intialize having stored it first.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;
import android.os.Environment;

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
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileStorageUpload {

    /**
     * The same item object the caller passed in; intialize may write a generated identifier into
     * it, and the caller sees that change.
     */
    private DirectoryListItem directoryListItem;
    private String localFilePath;
    private long localFileSize;
    private File localFile;
    private OutputStream localOutputStream;
    private String localFileCRC;
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(LocalFileStorageUpload.class);

    /*
    Provides information about the local file which has to be uploaded.
    */
    public LocalFileStorageUpload(Context ctx, DirectoryListItem item, Profile profile) {
        this.directoryListItem = item;
        // All fields are filled here, so the getters are only meaningful once construction has
        // finished.
        intialize();
    }

    private void intialize() {
        /*
        If external SD-Card is not mounted.
         */
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // The exception is thrown and caught on the spot, only to be logged; initialization
            // then continues and still tries to read the file.
            try {
                throw new DiskNotFoundException();
            } catch (DiskNotFoundException e) {
                logService.logError(logger, e.getMessage());
                e.printStackTrace();
            }
        }

        /*
        If file identifier is not set then generate the new UNQUE identufier and assign it to
         file identifier value.
         */
        if ((directoryListItem.getFileIdentifier() == null)
                || (directoryListItem.getFileIdentifier().length() < 1)) {
            directoryListItem.setFileIdentifier(FileUtils
                    .generateUniqueFileName(directoryListItem.getFileName()));
        }

        File readFile = null;


        // Any non-null temp path is chosen, even an empty one; the local path is used only when
        // the temp path is null.
        if (directoryListItem.getLocalTempUploadPath() != null) {
            readFile = new File(directoryListItem.getLocalTempUploadPath());
        } else {
            readFile = new File(directoryListItem.getLocalPath());
        }

        InputStream inputStream = null;
        BufferedInputStream br = null;
        try {
            /*
            Here initialize the values about the file which is selected by a user.

              1. "readFile" is the file instance of the selected file; it is stored as "localFile".
              2. "localFileSize" is the size of the file selected by the user.
              3. "localFileCRC" is the hash (CRC) of the local copy of the file.
             */
            this.setLocalFile(readFile);
            // File.length() gives 0 for a missing file, and the FileInputStream constructor then
            // throws. The catch below handles that, leaving localFile set, the size at 0 and
            // localFileCRC unset.
            this.setLocalFileSize(readFile.length());
            inputStream = new FileInputStream(readFile);
            br = new BufferedInputStream(inputStream);
            this.setLocalFileCRC((FileUtils.getFileCRC(br)));
        } catch (IOException e1) {
            logService.logError(logger, e1.getMessage());
            e1.printStackTrace();
        } finally {
            // Closing the buffered stream also closes the FileInputStream under it, so the second
            // close finds a closed stream and has no effect.
            try {
                if (br != null)
                    br.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                logService.logError(logger, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    /**
     * Streams the whole of localFile through FileUtils.getFileCRC on each call, so the result
     * follows the file's current contents; if the file can't be opened or read, the error is
     * logged and an empty string is returned.
     */
    public String getLocalFileCRC() {
        InputStream inputStream = null;
        BufferedInputStream br = null;
        try {
            inputStream = new FileInputStream(localFile);
            br = new BufferedInputStream(inputStream);
            return FileUtils.getFileCRC(br);
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                logService.logError(logger, e.getMessage());
                e.printStackTrace();
            }
        }
        // Reached only when the try block threw; the finally block has already closed the streams
        // by then.
        return "";
    }

    /**
     * Hashes only the bytes from offset 0 up to partialSize. If opening or reading fails,
     * partialFileHash keeps its empty initial value and that is returned.
     */
    public String getLocalFileCRC(long partialSize) {
        InputStream inputStream = null;
        String partialFileHash = "";
        try {
            inputStream = new FileInputStream(localFile);
            partialFileHash = FileUtils.getFileCRCPartial(inputStream, 0L, partialSize);
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                logService.logError(logger, e.getMessage());
                e.printStackTrace();
            }
        }
        return partialFileHash;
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

    /**
     * intialize never sets this; it holds only what setLocalFilePath stored.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Only stored and returned; this class neither opens nor closes the stream.
     */
    public OutputStream getLocalOutputStream() {
        return localOutputStream;
    }

    public void setLocalOutputStream(OutputStream localOutputStream) {
        this.localOutputStream = localOutputStream;
    }

    public String getCRCforLocalFile(String CRC) {
        return null;
    }
}
