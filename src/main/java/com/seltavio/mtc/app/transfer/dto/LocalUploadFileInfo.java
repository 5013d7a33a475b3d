/*
 * Prepares a file under the app's external "Cache" directory, named after the directory item.
 * Setup creates the file if absent, opens it for appending, records its current size and computes
 * a CRC of its existing bytes. The CRC getters re-read the file on every call, so they see bytes
 * appended since construction; the size getter keeps the setup-time value. An IOException during
 * setup is logged and leaves the fields unset instead of failing the constructor.
 */
package com.seltavio.mtc.app.transfer.dto;

import android.content.Context;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalUploadFileInfo {

    private DirectoryListItem directoryListItem;
    private Context mContext;
    private BufferedInputStream bufferStream;
    private InputStream inputStream;
    private File localFile;
    private OutputStream localOutputStream;
    private File usersFolder;
    private File fileWithinDir;
    private long localFileSize;
    private String localFileCRC;
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(LocalUploadFileInfo.class);

    public LocalUploadFileInfo(Context context, DirectoryListItem directoryListItem) {
        mContext = context;
        this.directoryListItem = directoryListItem;
        intialize();
    }

    private void intialize() {
        File cacheDir = mContext.getExternalFilesDir("Cache");
        File file = new File(cacheDir, directoryListItem.getFileName());
        try {
            // The rejection is thrown into the catch below, so a name that escapes the directory
            // leaves localFile and both streams null.
            if (!isWithinDirectory(cacheDir, file)) {
                throw new IOException("Invalid file name: " + directoryListItem.getFileName());
            }
            // createNewFile does nothing if the file exists, and the append flag keeps its
            // content, so new writes go after the bytes already cached.
            file.createNewFile();
            setLocalOutputStream(new FileOutputStream(file, true));
            setLocalFile(file);
            // This is measured before anything is written, so it is the size already cached, 0 for
            // a new file.
            setLocalFileSize(file.length());
            inputStream = new FileInputStream(file);
            bufferStream = new BufferedInputStream(inputStream);
            setLocalFileCRC(FileUtils.getFileCRC(bufferStream));
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths after forcing a trailing separator onto the base. So /x/Cache/f
     * passes, while /x/CacheOld/f and a name like ../f, which resolves to /x/f, fail. The name "."
     * also fails, since it resolves to the base itself. A null base becomes the canonical working
     * directory, which is where new File(null, name) resolves.
     */
    private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
        String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    /**
     * This is set once from file.length() during setup; appends through the output stream do not
     * update it.
     */
    public void setLocalFileSize(long fileSize) {
        this.localFileSize = fileSize;
    }

    /**
     * Computes from a fresh read of the cached file rather than returning localFileCRC; yields ""
     * if reading fails.
     */
    public String getLocalFileCRC() {
        try (InputStream in = new FileInputStream(localFile)) {
            return FileUtils.getFileCRC(new BufferedInputStream(in));
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Like getLocalFileCRC(), from a fresh read through a buffer of bufferLength bytes.
     */
    public String getLocalFileCRC(int bufferLength) {
        // bufferLength must be positive, or BufferedInputStream throws IllegalArgumentException,
        // which this catch does not handle.
        try (InputStream in = new FileInputStream(localFile)) {
            return FileUtils.getFileCRC(new BufferedInputStream(in, bufferLength));
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return "";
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
     * The stream is opened in append mode during setup; it is null if setup failed.
     */
    public OutputStream getLocalOutputStream() {
        return localOutputStream;
    }

    public void setLocalOutputStream(OutputStream localOutputStream) {
        this.localOutputStream = localOutputStream;
    }

}
