/*
 * Runs the same background decrypt-to-sandbox flow as PreviewDecryptTask behind a progress dialog
 * that cannot be dismissed, but reports to a ShareFileThroughEmailClient through its onComplete
 * and onError methods.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;

public class ShareFileDecryptTask extends AsyncTask
{
	private ShareFileThroughEmailClient mContext;
	private ProgressDialog progressDialog;
	private String sourcePath;
	private String destinationPath;
	private Exception mException;
	private boolean hasException = false;
	private String decryptedFilePath = null;
	private String fileIdentifier;
	private long profileId;

	public ShareFileDecryptTask(ShareFileThroughEmailClient context, String sourcePath,
								String destinationPath
								,String fileIdentifier,long profileId)
	{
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

	@Override
	protected Object doInBackground(Object... params) {
		try {
			FileHelper fileHelper = new FileHelper();
			// The returned sandbox path is kept for onComplete; a failure only sets hasException
			// and stores the exception.
			decryptedFilePath = fileHelper.copyDecryptFileToSandBox(MainNavigationActivity.mNavContext, sourcePath, destinationPath,fileIdentifier,
					profileId);
		} catch (Exception ex) {
			hasException = true;
			mException = ex;
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
		if (!hasException) {
			mContext.onComplete(decryptedFilePath);
		} else {
			// On failure, the file named fileIdentifier in the destinationPath folder is deleted
			// before onError. The null check stops a null folder from turning that name into a
			// path relative to the working directory.
			File cacheDir = MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
			File f = new File(cacheDir, fileIdentifier);
			if (cacheDir != null && f.exists()) {
				f.delete();
			}
			mContext.onError();
		}
	}
}
