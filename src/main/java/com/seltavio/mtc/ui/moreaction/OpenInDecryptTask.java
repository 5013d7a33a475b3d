/*
 * Decrypts one file for OpenIn off the main thread and reports back through its onComplete or
 * onError callbacks. A non-cancelable progress dialog stays up during the work. Exceptions are
 * recorded instead of thrown, so the main thread always gets exactly one callback, after removing
 * a partial output on failure.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

public class OpenInDecryptTask extends AsyncTask{
	
	private ProgressDialog progressDialog;
	private OpenIn mContext;
	private String sourcePath;
	private String destinationPath;
	private String fileIdentifier;
	private boolean hasException = false;
	private String decryptedFilePath = null;
	private Exception mException;
	
	/**
	 * destinationPath is a folder relative to the app's external files directory, e.g.
	 * Temp/Cache/7, not an absolute path.
	 */
	public OpenInDecryptTask( OpenIn context, String sourcePath,String destinationPath,String fileIdentifier) {
		this.mContext = context;	
		this.sourcePath = sourcePath;
		this.destinationPath = destinationPath;
		this.fileIdentifier = fileIdentifier;	
	}
	@Override
	protected void onPreExecute(){
		progressDialog = new ProgressDialog(MainNavigationActivity.mNavContext);
		progressDialog.setMessage(MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		FileHelper decryptFile = new FileHelper();
		 try {
			 decryptedFilePath = decryptFile.copyDecryptFileToInternalMemory(MainNavigationActivity.mNavContext, sourcePath, destinationPath,fileIdentifier);
		} catch (Exception e) {
			hasException = true;
			mException = e;
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		progressDialog.dismiss();
		if(!hasException){
			mContext.onComplete(decryptedFilePath);
		}else{
			// Resolves the same Temp/Cache/<profileId> folder that OpenIn used, so the deleted
			// file is OpenIn's partial copy.
			File externalFilesDir =  MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
			File destinationFile = new File(externalFilesDir, fileIdentifier);
			if(externalFilesDir != null && destinationFile.exists()){
				destinationFile.delete();
			}
			mContext.onError();
		}
	}
	
}
