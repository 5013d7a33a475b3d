/*
 * Copies and encrypts one file on a background thread through
 * FileHelper.copyEncryptFileToInternalMemory, then reports on the main thread to a
 * FileEncryptionCallBack. doInBackground stores the result path or the caught exception in fields,
 * and onPostExecute reads them. On success the callback gets the encrypted path and the vault
 * item. On failure the file at destinationPath is deleted and the exception goes to onError.
 */
package com.seltavio.mtc.ui.activity.vault;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.framework.callback.EncryptionCallBack;
import com.seltavio.mtc.framework.callback.FileEncryptionCallBack;

import java.io.File;

public class VaultFileEncryptTask extends AsyncTask {

	private Context mContext;
	private String sourcePath;
	private String destinationPath;
	private String fileIdentifier;
	private VaultListItem vaultListItem;
	/**
	 * Set only by doInBackground and read afterwards by onPostExecute to choose between onComplete
	 * and onError.
	 */
	private boolean hasException = false;
	private EncryptionCallBack callBack;
	private String encryptedFilePath = null;
	private Exception mException;

	public VaultFileEncryptTask() {
	}

	public VaultFileEncryptTask(Context mContext, String sourcePath, String destinationPath, String fileIdentifier,
			VaultListItem vaultListItem) {
		this.mContext = mContext;
		this.sourcePath = sourcePath;
		this.destinationPath = destinationPath;
		this.fileIdentifier = fileIdentifier;
		this.vaultListItem = vaultListItem;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The callback is built here rather than in a constructor, so onPostExecute relies on
		// doInBackground having run first.
		callBack = new FileEncryptionCallBack(mContext);
		FileHelper receiver = new FileHelper();

		try {
			this.encryptedFilePath = receiver.copyEncryptFileToInternalMemory(mContext, sourcePath, destinationPath, fileIdentifier);
		} catch (Exception e) {
			this.hasException = true;
			this.mException = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		if (!hasException) {
			callBack.onComplete(this.encryptedFilePath, this.vaultListItem);
		} else {
			// Deleting the destination keeps a failed copy from leaving a partial file behind.
			if(destinationPath != null) {
				File delFile = new File(this.destinationPath);
				if (delFile.exists()) {
					delFile.delete();
				}
			}
			callBack.onError(mException);
		}
	}
}
