/*
 * Decrypts a stored file into the app's sandbox on a background thread while a progress dialog
 * that cannot be dismissed is shown, then reports to the given PreviewAcitivity. doInBackground
 * keeps either the returned path or a failure flag. onPostExecute, on the UI thread, passes the
 * path to onComplete, or removes any partial output and calls onError.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

public class PreviewDecryptTask extends AsyncTask {

    private PreviewAcitivity mContext;
    private ProgressDialog progressDialog;
    private String sourcePath;
    private String destinationPath;
    private Exception mException;
    private boolean hasException = false;
    private String decryptedFilePath = null;
    private String fileIdentifier;
    private long profileId;

    public PreviewDecryptTask(PreviewAcitivity context, String sourcePath,
                                 String destinationPath
                                 ,String fileIdentifier,long profileId) {
        Log.d("InPreviewActivityDecr","MP3Player intent");
        mContext = context;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.fileIdentifier = fileIdentifier;
        this.profileId = profileId;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(MainNavigationActivity.mNavContext);
        progressDialog.setMessage(MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Any exception is caught here and only flagged, so onPostExecute runs in both cases.
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            FileHelper fileHelper = new FileHelper();
            decryptedFilePath = fileHelper.copyDecryptFileToSandBox(MainNavigationActivity.mNavContext, sourcePath, destinationPath,fileIdentifier,
                    profileId);
        } catch (Exception ex) {
            hasException = true;
            mException = ex;
            Log.d("DecryptionError", "doInBackground: " + "PreviewDecryptTask" + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        if (!hasException) {
            // PreviewAcitivity.onComplete ignores this path and launches from its stored item.
            mContext.onComplete(decryptedFilePath);
        } else {
            // destinationPath is used as the folder name for getExternalFilesDir, and the partial
            // output is the file named fileIdentifier inside it.
            File cacheDir = MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
            File f = new File(cacheDir, fileIdentifier);
            // The null check matters because a File with a null parent resolves the name relative
            // to the working directory.
            if(cacheDir != null && f.exists()){
                f.delete();
            }
            mContext.onError();
        }
    }
}
