/*
 * Turns multi-selected vault items into directory listing items for the current path, then queues
 * them on the FileUploadService singleton from a background thread. One progress update is
 * published before queuing so the callback can react on the main thread. After that the vault
 * screen's static selection and upload flag are cleared, whether or not anything was queued.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;

import java.util.HashMap;
import java.util.List;

public class InitiateMultipleUploadTask extends AsyncTask<Object, Integer, Void> {

	private Profile profile;
	private String currentPath;
	private List<VaultListItem> mVaultMultiSelectedList;
	private List<DirectoryListItem> directoryListing;
	private HashMap<String, DirectoryListItem> directoryListingMap;
	private Context mContext;
	private InitiateMultipleUploadCallback callback;
	private Byte transferRequestType;
	private String errorMessage = "";
	List<DirectoryListItem> directoryListToUpload;


	public InitiateMultipleUploadTask(List<VaultListItem> multiSelectedList, List<DirectoryListItem> directoryListing, HashMap<String, DirectoryListItem> directoryListingMap,
			Profile profile, String currentPath, Context context, InitiateMultipleUploadCallback callback) {
		this.mVaultMultiSelectedList = multiSelectedList;
		this.directoryListing = directoryListing;
		this.directoryListingMap = directoryListingMap;
		this.profile = profile;
		this.currentPath = currentPath;
		this.mContext = context;
		this.callback = callback;

		// The conversion runs in the constructor, so it happens on the thread that creates the
		// task, before execute; a null result skips queuing.
		directoryListToUpload = new VaultDataFacade().addVaultItemsToDirectoryListingForUpload(directoryListing, directoryListingMap, multiSelectedList,
				currentPath, profile.getId());

	}

	@Override
	protected Void doInBackground(Object... arg0) {
		if (directoryListToUpload != null) {
			// The value 1 is not read; the update only triggers onMultipleUploadInitiateProgress
			// on the main thread.
			publishProgress(1);
			FileUploadService.getInstance(mContext, profile).addToQueue(directoryListToUpload);
		}


		VaultHomeScreen.mMultiSelectVaultList = null;
		VaultHomeScreen.isVaultUploadRequired = false;
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		callback.onMultipleUploadInitiateProgress();

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		callback.onMultipleUploadInitiateForbiddenError(errorMessage);

	}

}
