/*
 * Decrypts one file into the app's storage on a background thread, then reports the result on the
 * UI thread. doInBackground calls FileHelper.copyDecryptFileToSandBox and keeps either the
 * resulting path or the exception in fields, and onPostExecute reads them afterwards. When a
 * callback is wanted, the outcome goes to a FileDecryptionCallBack. Otherwise only the activity's
 * progress dialog is dismissed. On failure, a partly written file named by the identifier is
 * removed from the external files folder before anything else happens.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.framework.callback.EncryptionCallBack;
import com.seltavio.mtc.framework.callback.FileDecryptionCallBack;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

/**
 * @description file decryption task performer
 */
public class FileDecryptTask extends AsyncTask {

    private Context mContext;
    private String sourcePath;
    private String destinationPath;
    /**
     * Set only when decryption succeeds; it is the path handed to onComplete.
     */
    private String decryptedFilePath = null;
    private String fileIdentifier;
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
     * after doInBackground returns, so no extra locking is done.
     */
    private boolean hasException = false;
    private Exception mException;
    private EncryptionCallBack callBack;
    /**
     * Chooses between reporting through the callback and just dismissing the activity's progress
     * dialog.
     */
    private boolean isCallBackRequired;
    private DirectoryListItem directoryListItem;
    private long profileId;

    public FileDecryptTask() {

    }

    public FileDecryptTask(final Context context, final String sourcePath, final String destinationPath, final String fileIdentifier, boolean isCallBackRequired, final DirectoryListItem directoryListItem, final long profileId) {
        this.mContext = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.fileIdentifier = fileIdentifier;
        this.isCallBackRequired = isCallBackRequired;
        this.directoryListItem = directoryListItem;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(final Object... params) {

        // The callback is created here rather than in the constructor, so onPostExecute relies on
        // doInBackground having run first.
        callBack = new FileDecryptionCallBack(mContext);

        FileHelper fileHelper = new FileHelper();

        try {

            decryptedFilePath = fileHelper.copyDecryptFileToSandBox(mContext, sourcePath, destinationPath, fileIdentifier, profileId);

        } catch (final Exception e) {
            hasException = true;
            mException = e;
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        if (isCallBackRequired) {
            if (!hasException) {
                callBack.onComplete(decryptedFilePath, directoryListItem);
            } else {
                deleteTempFileOnDecryptionFail(destinationPath, fileIdentifier);
                callBack.onError(mException);
            }
        } else {
            if (hasException) {
                deleteTempFileOnDecryptionFail(destinationPath, fileIdentifier);
            }
            // This branch casts the context to MTCActivity, so a task built without a callback
            // must be given that kind of activity.
            if (((MTCActivity) mContext).progressDialog != null) {
                ((MTCActivity) mContext).progressDialog.dismiss();
            }

        }

    }

    /**
     * Builds the path from the navigation activity's external files folder for destinationDir plus
     * the identifier. For example, "temp" and "abc" give <external files dir>/temp/abc.
     * getExternalFilesDir returns null when external storage is unavailable, and in that case
     * nothing is deleted.
     */
    private void deleteTempFileOnDecryptionFail(final String destinationDir, final String fileIdentifier) {
        File tempDirectory = MainNavigationActivity.mNavContext.getExternalFilesDir(destinationDir);
        if (tempDirectory != null) {
            File tempFileRemovePath = new File(tempDirectory.toString() + File.separator + fileIdentifier);
            if (tempFileRemovePath.exists()) {
                tempFileRemovePath.delete();
            }
        }

    }
}
