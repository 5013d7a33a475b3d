/*
 * Decrypts a vault file on a worker thread and reports the outcome to a VaultOpenIn caller.
 * onPreExecute shows a progress dialog that cannot be dismissed. doInBackground calls
 * FileHelper.copyDecryptFileToVaultSandBox with the stored paths and identifier, and records any
 * exception in fields instead of letting it escape. onPostExecute runs back on the UI thread,
 * dismisses the dialog, and then calls either onComplete with the returned path or onError after
 * cleanup.
 */
package com.seltavio.mtc.ui.activity.vault;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

public class VaultOpenInDecryptTask extends AsyncTask<Object, Void, Object> {

    private VaultOpenIn mContext;
    /**
     * Set in doInBackground and read in onPostExecute, which is how a failure crosses from the
     * worker thread to the UI thread.
     */
    private boolean hasException = false;
    private Exception mException;
    private ProgressDialog progressDialog;
    private String decryptedFilePath = null;
    private String sourcePath, destinationPath, fileIdentifier;

    public VaultOpenInDecryptTask(VaultOpenIn context, String sourcePath, String destinationPath, String fileIdentifier) {
        mContext = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.fileIdentifier = fileIdentifier;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(MainNavigationActivity.mNavContext);
        progressDialog.setMessage(MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            decryptedFilePath = new FileHelper().copyDecryptFileToVaultSandBox(MainNavigationActivity.mNavContext,
                    sourcePath, destinationPath, fileIdentifier);
        } catch (Exception e) {
            // Catching every exception here means a failed decrypt still reaches onPostExecute, so
            // the dialog is dismissed and the caller is told.
            hasException = true;
            mException = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        if (!hasException) {
            mContext.onComplete(decryptedFilePath);
        } else {
            // getExternalFilesDir can return null when storage is unavailable, so the leftover
            // file is checked and deleted only when the directory resolved.
            File looseFileVaultLocation = MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
            File partialDecryptFile = new File(looseFileVaultLocation, fileIdentifier);
            if (looseFileVaultLocation != null && partialDecryptFile.exists()) {
                partialDecryptFile.delete();
            }
            mContext.onError();
        }
    }
}
