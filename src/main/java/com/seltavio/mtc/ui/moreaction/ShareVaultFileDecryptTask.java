/*
 * Decrypts a vault file into the app's external files area on a background thread while a
 * non-cancelable dialog covers the screen, then reports to the ShareFileThroughEmailClient that
 * started it. doInBackground only records the result path or the exception. onPostExecute, on the
 * UI thread, reads that state and either calls onComplete or deletes the destination file and
 * calls onError.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

public class ShareVaultFileDecryptTask extends AsyncTask {

    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    private boolean hasException = false;
    private String sourcePath;
    private String destinationPath;
    private String fileIdentifier;
    private String decryptedFilePath = null;
    private ShareFileThroughEmailClient mContext;
    private Exception mException;
    private ProgressDialog progressDialog;

    public ShareVaultFileDecryptTask(ShareFileThroughEmailClient context, String sourcePath, String destinationPath, String fileIdentifier) {
        mContext = context;
        this.sourcePath = sourcePath;
        // destinationPath is a folder name such as Temp/Vault that is passed to
        // getExternalFilesDir, not a full file path.
        this.destinationPath = destinationPath;
        this.fileIdentifier = fileIdentifier;
    }

    protected void onPreExecute() {

        progressDialog = new ProgressDialog(MainNavigationActivity.mNavContext);
        progressDialog.setMessage(MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected Object doInBackground(Object[] params) {
        try {
            decryptedFilePath = new FileHelper().copyDecryptFileToVaultSandBox(MainNavigationActivity.mNavContext, sourcePath, destinationPath, fileIdentifier);
        } catch (Exception e) {
            hasException = true;
            mException = e;
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Object obj) {
        progressDialog.dismiss();
        if (!hasException) {
            mContext.onComplete(decryptedFilePath);
        } else {
            File file = MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
            File destinationFile = new File(file, fileIdentifier);
            // Removes any partly written output so that a failed run leaves no file at the
            // attachment path.
            if (file != null && destinationFile.exists()) {
                destinationFile.delete();
            }
            mContext.onError();
        }
    }
}
