/*
 * Background step run before a multi-file download. It collects the selected listing items, stamps
 * them with the requested transfer type, checks the cache policy (clearing cached files where
 * required) and hands the list to the FileDownloadService singleton. Arguments arrive by position
 * through execute. When the permission check fails the task cancels itself, so onCancelled reports
 * errorMessage to the callback instead of onPostExecute running; both paths clear the fragment's
 * static selection set.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.MobilePolicysSettingsOperation;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

/**
 * Class to perform some operations in background before downloads started. 1 -  delete cache memory usage items of all profiles after checking permissions. 
 *
 */
public class InitiateMultipleDownloadTask extends AsyncTask<Object, Void, Void> {

	private Set<Integer> selectedSet;
	private List<DirectoryListItem> directoryListing;
	private Byte transferRequestType;
	private Profile profile;
	private Context mContext;
	private InitiateMultipleDownloadCallback callback;
	private String errorMessage = "";

	@Override
	protected Void doInBackground(Object... parameter) {
		// Expects six arguments in this order: a Set of Integer indexes, the listing, a Byte type,
		// the Profile, a Context and the callback; any other order throws ClassCastException.
		selectedSet = (Set<Integer>) parameter[0];
		directoryListing = (List<DirectoryListItem>) parameter[1];
		transferRequestType = (Byte) parameter[2];
		profile = (Profile) parameter[3];
		mContext = (Context) parameter[4];
		callback = (InitiateMultipleDownloadCallback) parameter[5];

		List<DirectoryListItem> directoryListToUpload = new LinkedList<DirectoryListItem>();

		// Each index must be a valid listing position. Example: selection {0, 2} over [a, b, c]
		// stamps a and c and queues both, in the set's iteration order.
		for (Integer idx : selectedSet) {
			directoryListing.get(idx).setTransferRequestType(transferRequestType);
			directoryListToUpload.add(directoryListing.get(idx));
		}

		// An empty selection queues nothing and does not cancel, so onPostExecute still runs.
		if (directoryListToUpload.size() > 0) {
			if (isMultipleDowloadPermissionAvailable(directoryListToUpload)) {
				Log.i("MTC", "add to queue Filelistactivity");
				FileDownloadService.getInstance(mContext, profile).addToQueue(directoryListToUpload);
			} else {
				cancel(true);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		FileListingFragment.selectionSet = null;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		FileListingFragment.selectionSet = null;
		callback.onMultipleDownloadForbiddenError(errorMessage);

	}

	private boolean isMultipleDowloadPermissionAvailable(List<DirectoryListItem> directoryListToDownload) {

		boolean isDeleted = true;

		// The first item's request type is used for the whole list.
		byte downloadType = directoryListToDownload.get(0).getTransferRequestType();
		MTCPreferences prefs = MTCPreferences.getInstance(mContext);
		SettingsService settingsService = new SettingsService();
		int cachingPolicy = prefs.getInt("CLEAR_PROFILE_CACHE");

		// Example: with policy 108, two items of type 5 are refused with the by-user message,
		// while a single item of type 5 clears cached items before the download is allowed.
		if (cachingPolicy == 108) {
			// Policy 108: clear cached items of all profiles
			if (directoryListToDownload.size() > 1 && downloadType == 5) {
				errorMessage = MTCApp.getResString(R.string.no_permission_for_multi_download_byuser);
				return false;
			} else if (directoryListToDownload.size() == 1 && downloadType == 5) {
				isDeleted = settingsService.clearCacheUsageMemoryOfAllProfile(profile.getId(), directoryListToDownload);
				settingsService.logOfClearCacheAllProfile();
				if (isDeleted) {
					// The global flag is only ever set to true here, never reset.
					AppConstants.isCacheFilesDeletedBeforeDownload = isDeleted;
				}
			}
		}

		if (NetworkUtil.isNetworkAvailable(mContext)) {
			MobilePolicysSettingsOperation policysSettingsOperation = new MobilePolicysSettingsOperation();
			// Refreshes the policy from the server. An SSL handshake failure aborts the check,
			// while timeouts and authentication or reset-password errors are ignored, so the
			// stored values are used.
			try {

				policysSettingsOperation.updatePolicyValues(profile);
			} catch (SSLHandshakeException e) {
				e.printStackTrace();
				errorMessage = MTCApp.getResString(R.string.exception_ssl_handshake);
				cancel(true);
				return false;
			} catch (SocketTimeoutException e) {
				// Ignore this exception
			} catch (AuthenticationException e) {
				// Ignore this exception
			} catch (ResetPasswordException e) {
				// Ignore this exception
			}
		}
		ProfileService service = new ProfileService();

		// Re-read the policy, it may have been updated from the server above
		if (prefs.getInt("CLEAR_PROFILE_CACHE") != 108) {
			// Without long-term caching permission, several items of type 5 are refused. Any other
			// case clears this profile's cache for the listed items and is allowed.
			if (!service.isLongTermCachingPermission(profile)) {
				if (directoryListToDownload.size() > 1 && downloadType == 5) {
					errorMessage = MTCApp.getResString(R.string.no_permission_for_multi_download);
					return false;
				} else {
					isDeleted = settingsService.clearCacheUsageMemoryByProfileIdAtTheTimeOfMultipleTransfer(profile.getId(), directoryListToDownload);
					settingsService.logOfClearCacheCurrentProfile(profile);
					if (isDeleted) {
						AppConstants.isCacheFilesDeletedBeforeDownload = isDeleted;
					}
				}
			}
		}

		return true;
	}



}
