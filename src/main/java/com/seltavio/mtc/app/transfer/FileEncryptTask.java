/*
 * Encrypts one file into internal storage on a background thread and then reports the result
 * through a FileEncryptionCallBack. doInBackground calls
 * FileHelper.copyEncryptFileToInternalMemory and records either the output path or the exception.
 * onPostExecute then calls onComplete with the path and item, or deletes the file at
 * destinationPath and calls onError.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.framework.callback.EncryptionCallBack;
import com.seltavio.mtc.framework.callback.FileEncryptionCallBack;

import java.io.File;

/**
 * @description  file encyption performer
 */
public class FileEncryptTask extends AsyncTask {

    private Context mContext;
    private String sourcePath;
    private String destinationPath;
    /**
     * Filled only on success and passed to onComplete.
     */
    private String encryptedFilePath = null;
    private String fileIdentifier;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private boolean hasException = false;
    private Exception mException;
    private EncryptionCallBack callBack;
    private DirectoryListItem directoryListItem;

    /**
     * Leaves every field null, so executing a task built this way reaches the helper with null
     * paths.
     */
    public FileEncryptTask() {

    }

    public FileEncryptTask(final Context context, final String sourcePath, final String destinationPath, final String fileIdentifier, final DirectoryListItem directoryListItem) {
        mContext = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.fileIdentifier = fileIdentifier;
        this.directoryListItem = directoryListItem;
    }

    @Override
    protected Object doInBackground(Object... params) {
        //encryption callback
        callBack = new FileEncryptionCallBack(mContext);

        FileHelper fileHelper = new FileHelper();

        try {
            encryptedFilePath = fileHelper.copyEncryptFileToInternalMemory(mContext, sourcePath, destinationPath, fileIdentifier);
        } catch (final Exception e) {
            hasException = true;
            mException = e;
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        if (!hasException) {
            callBack.onComplete(encryptedFilePath, directoryListItem);
        } else {
            //Delete temporarily encrypted file in case of exception
            if (destinationPath != null) {
                File encryptedFile = new File(destinationPath);
                if (encryptedFile.exists()) {
                    encryptedFile.delete();
                }
            }
            callBack.onError(mException);

        }
    }
}
