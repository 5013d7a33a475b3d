package com.seltavio.mtc.ui.activity.file;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.InitiateMultipleDownloadTask;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.ProfilePolicieDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.DirectoryListingCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.TimerUtils;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileRetryPasswordActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshBase;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The Class FileListingFragment Will populate list of files of server in listview.
 * 
 */

public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog, IAlertDialog,
                Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener,
                DatabaseOperationCallback, View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback,
                DeleteOperationCallBack, InitiateMultipleUploadCallback , AbsListView.OnScrollListener {
	
	public static boolean tempOnStart = false;
	private long current_profile_ID;
	private PullToRefreshListView lvFile;
	private DirectoryListingAdapter lvFileAdapter;
	public List<DirectoryListItem> directoryListing;
	private List<DirectoryListItem> deleteItems;
	private MTCPreferences preferences;
	private ProfileService profileService;
	private boolean menuOptionState;
	private DirectoryListItem moreActionItem, renameItem;
	private List<DirectoryListItem> searchListing;

	private int connectionTimeout, networkConnectionReTry;
	private LoggerService logService;
	private Logger logger;
	private String rootPath, currentPath;
	private String CURRENT_PASSWORD_IN_NULL_MODE;
	private DirectoryService directoryService;

	private DirectoryListItem singleSelectedListItem;
	private byte transferReqType;
	DirectoryListItem longClickItem;
	TimerUtils timerUtils;
	public boolean isRefreshing;
	private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT > 11;
	private boolean isonetimepass = false;
	
	/**
	 * Perform multiple download task.
	 */
	private void performMultipleDownloadTask() {
		Profile _oneTimePassProfile = profileService.getProfileById(current_profile_ID);
		InitiateMultipleDownloadTask mutipleDownloadTask = new InitiateMultipleDownloadTask();
		
		//we are executing parallel task here only on api level > 11
		hideAddAndMultiSelectBtn();
		// Despite its name, API_LEVEL_11 is true only from SDK 12 up; there tasks run in parallel
		// on the thread pool, below that they are queued with execute().
		if (API_LEVEL_11) {
			mutipleDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActualPostion(lvFileAdapter.getSelectionSet()), directoryListing, transferReqType, _oneTimePassProfile, mContext, this);
		} else {
			mutipleDownloadTask.execute(getActualPostion(lvFileAdapter.getSelectionSet()), directoryListing, transferReqType, _oneTimePassProfile, mContext, this);
		}
		// Lets put some delay between multiple concurrent request
		try {
			// Blocks the calling thread for one second after queueing, to space out concurrent
			// requests; an interrupt only prints the stack trace.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete multiple files.
	 */
	private void deleteMultipleFiles() {
		Set<Integer> actualPositionSet = getActualPostion(lvFileAdapter.getSelectionSet());
		deleteItems = new LinkedList<DirectoryListItem>();
		for ( int position: actualPositionSet){
			DirectoryListItem directoryListItem = new DirectoryListItem();
				directoryListItem = directoryListing.get(position);
				deleteItems.add(directoryListItem);
		}
		deleteFiles(deleteItems);
		// Without an active search this clears the adapter's own selection set, since
		// getActualPostion then returns it unchanged.
		actualPositionSet.clear();
		
	}
	
	/**
	 * Maps the selected positions to positions in the full directory listing
	 * when a search is applied.
	 */
	public Set<Integer> getActualPostion(Set<Integer> selectedset) {
		if (searchListing.size() <= 0) {
			return selectedset;
		} else {
			// Selected positions index searchListing, so they are mapped back through file IDs;
			// every directoryListing entry sharing a selected ID is returned, so one selection can
			// yield several positions.
			List<Long> tempCRC = new ArrayList<Long>();
			Set<Integer> tempPosition = new HashSet<Integer>();
			for ( int position : selectedset) {
				tempCRC.add(searchListing.get(position).getFileID());
			}
			// means search applied
			int counter = 0;
			// index always equals counter; both give the position in directoryListing.
			int index = 0;
			while (counter < directoryListing.size()) {
				long tempCRCItem = directoryListing.get(counter).getFileID();
				if (tempCRC.contains(tempCRCItem)) {
					tempPosition.add(index);
				}
				index++;
				counter++;
			}
			return tempPosition;
		}
		
	}

	private void deleteFiles(List<DirectoryListItem> directoryListItems) {
		// Status 11 gets the airplane-mode prompt, whose positive action 2 opens device settings;
		// status 1 gets the no-network alert. The status is read again for the second check.
		if (NetworkUtil.getNetworkStatus(mContext) == 11) {
			
			mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings), getResString(R.string.general_ok_button_title), 2, mContext);
			return;
		} else if (NetworkUtil.getNetworkStatus(mContext) == 1) {
			mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 7, mContext);
			return;
		}
		// The progress dialog is shown only once both network checks have passed.
		mContext.showProgressDialog(mContext, "");
		
		directoryService.deleteFiles(directoryListItems, mContext, this);
	}

	/**
	 * Saves the new password in the profile and reconnects.
	 * 
	 * @param newPassword
	 */
	private void updatePassword(String newPassword) {

		Profile showProfile = profileService.getProfileById(current_profile_ID);
		showProfile.setPassword(newPassword);
		// The global credentials are set before the profile is saved; a failed save is only
		// logged, and the reconnect still uses the new password.
		AppConstants.CURRENT_USERNAME = showProfile.getUsername();
		AppConstants.CURRENT_PASSWORD = newPassword;
		try {
			profileService.update(showProfile);
		} catch (DataValidationException e) {
			Log.d("TAG", e.getMessage().toString());
		}
		connect(showProfile, currentPath, null);
	}

	/**
	 * Reset password.
	 * 
	 * @param newPassword
	 *            the new password
	 */
	private void resetPassword(String newPassword) {
		try {
			if (NetworkUtil.getNetworkStatus(mContext) == 11) {
				mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings),
								getResString(R.string.general_ok_button_title), 2, mContext);
				return;
			}
			if (NetworkUtil.getNetworkStatus(mContext) == 1) {
				mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 40, mContext);
				return;
			}
			Log.d("TAG", "rest password method ");
			mContext.showProgressDialog(mContext, "");
			Profile showProfile = profileService.getProfileById(current_profile_ID);
			// When the in-memory password is empty, or in one-time-password mode, the stored
			// fallback password replaces the profile's and the change-required flag is cleared
			// before the reset request.
			if (profileService.checkForNullorEmpty(AppConstants.CURRENT_PASSWORD)) {
				// the current password is empty, so reset the flag
				// isPasswordChangeRequired and use the stored password
				ProfileService.isPasswordChangeRequired = false;
				showProfile.setPassword(CURRENT_PASSWORD_IN_NULL_MODE);
			}
			// one time password mode uses the stored password as well
			if (isonetimepass) {
				ProfileService.isPasswordChangeRequired = false;
				showProfile.setPassword(CURRENT_PASSWORD_IN_NULL_MODE);
			}
			profileService.resetPassword(showProfile, newPassword, mContext);
			// The timer starts only after the reset request is issued; any exception on the way
			// cancels it instead.
			startTimerTask();
		} catch (Exception e) {
			cancelTimerTask();
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the folder.
	 * 
	 * @param directoryName
	 *            the directory name
	 */
	private void createFolder(String directoryName, String currentDir) {
		if (NetworkUtil.getNetworkStatus(mContext) == 11) {
			logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
			mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings),
							getResString(R.string.general_ok_button_title), 2, mContext);
			return;
		} else if (NetworkUtil.getNetworkStatus(mContext) == 1) {
			// Only the no-network branch ends the pull-to-refresh state; the airplane branch
			// leaves it to dialog action 2.
			dismissRefreshing();
			logService.logError(logger, mContext.getString(R.string.network_error_not_available));
			mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 1, mContext);
			return;
		}
		mContext.showProgressDialog(mContext, "");
		Profile _profileToBeCreate = profileService.getProfileById(current_profile_ID);
		directoryService.createFolder(mContext, directoryName, _profileToBeCreate, currentDir);
		startTimerTask();
	};
	

	@Override
	public void onClickNegativeButtonDialog(int actionID, String s) {
		
		switch (actionID) {
		case 100:
			mContext.hideSoftKeyboard();
			break;
		case 104:
			mContext.hideSoftKeyboard();
			break;
		case 105:
			mContext.hideSoftKeyboard();
			break;
		case 34:
			if (isRefreshing) {
				dismissRefreshing();
			}
			break;
			

		}
	}

	@Override
	public void onClickPositiveButtonDialog(int actionID) {
		
		switch (actionID) {
		case 1:
			networkConnectionReTry = 0;
			dismissRefreshing();
			break;
		case 4:
			retry();
			break;
		case 2:
			dismissRefreshing();
			startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 3);
			break;
		case 119:
			// Adding to the vault needs the offline-save policy of the item's own profile; without
			// it the operation is logged and reported as cancelled.
			if (new ProfilePolicieDAOHelper().isOfflineSavePermission(moreActionItem.getProfileID())) {
				// A missing CRC is filled from the cached copy, if one exists, before the vault
				// action runs.
				if (moreActionItem.getFileCRC() == null) {
					FileDAOHelper fileDAOHelper = new FileDAOHelper();
					CachedFile cachedFile = fileDAOHelper.getCacheFileByDirectoryListItem(moreActionItem);
					if (cachedFile != null) {
						//set crc.
						moreActionItem.setFileCRC(cachedFile.getFileCRC());
					}
				}
				moreActionItem.setVaultOperation(true);
				performAddToVaultOnCompleteAction(moreActionItem);
				// Both branches break here, so case 119 never falls through into 107.
				break;
			} else {
				String _iniatedOperation = getResString(R.string.add_to_vault_security_title);
				String _cancelledOperation = getResString(R.string.add_to_vault_cancelled_title);
				logService.logError(logger, _iniatedOperation);
				mContext.showAlertDialogOK(_iniatedOperation, _cancelledOperation, 0, mContext);
				break;
			}
		case 107:
			// An item that failed with 404 is dropped from the listing before its download is
			// cancelled.
			if (singleSelectedListItem != null && singleSelectedListItem.getError_code() == 404) {
				removeItemFromListing(singleSelectedListItem);
			}
			cancelDownload(singleSelectedListItem);
			break;
		case 113:
			cancelAllTransfer();
			break;
		case 112:
			// Cancelling applies only while the long-clicked item is still transferring.
			if (longClickItem.isProgress()) {
				cancelTransfer(longClickItem);
			}
			break;
		case 103:
			logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(moreActionItem);
			deleteFiles(deleteItems);
			startTimerTask();
			break;
		case 101:
			logService.logInfo(logger, getString(R.string.deletion_operation_initiated));
			mContext.showProgressDialog(mContext, "");
			deleteItems = new LinkedList<DirectoryListItem>();
			// deleteItems is filled here as well, although deleteFolder receives the item
			// directly.
			deleteItems.add(moreActionItem);
			directoryService.deleteFolder(mContext, moreActionItem, this);
			startTimerTask();
			break;
		/*
		 * if user wants to delete two files or a mix of files and folders.
		 */
		case 102:
			showFileListingScreen();
			deleteMultipleFiles();
			break;
		case 108:
			logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(longClickItem);
			deleteFiles(deleteItems);
			startTimerTask();
			break;
		case 109:
			logService.logInfo(logger, getString(R.string.deletion_operation_initiated));
			mContext.showProgressDialog(mContext, "");
			deleteItems = new LinkedList<DirectoryListItem>();
			deleteItems.add(longClickItem);
			directoryService.deleteFolder(mContext, longClickItem, this);
			startTimerTask();
			break;
		case 116:
			// With a network, the existing timer retries; without one, the timer is cancelled and
			// the connection closed.
			if (NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext)) {
				// re connect code here
				if (timerUtils != null) {
					timerUtils.retry();
				}
			} else {
				cancelTimerCloseConnection();
			}
			break;
		case 32:
			/**
			 * This condition means user what to change the current password
			 */
			Intent disPlayChangeActivity = new Intent(mContext, ProfileRetryPasswordActivity.class);
			Profile profile = profileService.getProfileById(current_profile_ID);
			disPlayChangeActivity.putExtra("PROFILE_NAME", profile.getProfileName());
			disPlayChangeActivity.putExtra("USER_NAME", profile.getUsername());
			startActivityForResult(disPlayChangeActivity, 3);
			break;
		case 36:
			retry(); 
			break;
		case 1000:
		case 39:
		case 40:
			// Actions 1000, 39 and 40 share the profile check below; 1000 also resets the menu
			// state, and 40 also resets the retry counter and ends refreshing.
			if (actionID == 1000) {
				menuOptionState = false;
				mContext.supportInvalidateOptionsMenu();
			} else if (actionID == 40) {
				networkConnectionReTry = 0;
				dismissRefreshing();
			}
			FileDAOHelper helper = new FileDAOHelper();
			// The profile ID is reloaded from preferences, so the rest of this case works on the
			// stored profile, not the one held before.
			current_profile_ID = preferences.getLong("PROFILE_ID");
			Profile emitProfile = profileService.getProfileById(current_profile_ID);
			long numberOfFolderAdded = helper.getDirectoryFilesCountByProfileID(current_profile_ID);
			// A profile with no directory files is sent to its settings screen in edit mode;
			// tempOnStart is set before the activity starts.
			if (numberOfFolderAdded <= 0) {
				
				Intent profileSettingsIntent = new Intent(mContext, ProfileSettingsActivity.class);
				profileSettingsIntent.putExtra("MODE", "EDIT_PROFILE");
				profileSettingsIntent.putExtra("EDIT_PROFILE", emitProfile);
				profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tempOnStart = true;
				mContext.startActivity(profileSettingsIntent);
			}
			break;
			case 115:
				String _initiatedOperation = mContext.getResources().getString(R.string.add_to_vault_initiated , moreActionItem.getFileName());
				logService.logInfo(logger, _initiatedOperation);
				// Transfer request type 9 is set on the item before the single download starts.
				moreActionItem.setTransferRequestType((byte) 9);
				startSingleDownloadTask(moreActionItem);
				break;
			case 38:
				Profile resetProfile = profileService.getProfileById(current_profile_ID);
				new DirectoryListingCallBack(mContext, resetProfile).onResetPassword();
				break;
			case 114:
				// Going back is skipped at the root path; currentPath must not be null here.
				if (!currentPath.equals(rootPath)) {
					traverseToLastPathAcessed();
				}
				break;
			case 117:
				removeItemFromListing(renameItem);
				break;
		}
	}
	
	private void retry() {
		connect(profileService.getProfileById(current_profile_ID), currentPath, null);
	}

	/**
	 * Sets the connection time out.
	 */
	private void setConnectionTimeOut() {
		// Each retry count picks a longer timeout: 0 gives 5000, 1 gives 15000, 2 gives 30000, 3
		// gives 60000; any other count falls back to 5000.
		switch (networkConnectionReTry) {
		case 0:
			connectionTimeout = 5000;
			break;
		case 1:
			connectionTimeout = 15000;
			break;
		case 2:
			connectionTimeout = 30000;
			break;
		case 3:
			connectionTimeout = 60000;
			break;
		default:
			connectionTimeout = 5000;
		}
	}



	private void dismissRefreshing() {
		// The guard makes repeated calls harmless; onRefreshComplete runs once per refresh.
		if (isRefreshing) {
			isRefreshing = false;
			lvFile.onRefreshComplete();
		}
	}

	private void dismissRefreshingInAWhile() {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one; the dismissal runs 1500 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissRefreshing();
			}
		}, 1500L);
	}

	@Override
	public void onClickNegativeButtonDialog(int actionID) {
		
		switch (actionID) {
		case 2:
			dismissRefreshing();
			break;
		case 116:
			// Declining action 116 resets the pull-to-refresh state, refreshes the list and
			// network state, then cancels the timer and closes the connection.
			lvFile.setState(PullToRefreshBase.State.RESET, true);
			updateListItem();
			networkStateChanged();
			cancelTimerCloseConnection();
			break;
		case 107:
			System.out.println("FileLisingActivity.. fail");
			
			break;
                case 106:
                        cancelDownload(singleSelectedListItem);
                        break;
			case 32:
				FileDAOHelper helper = new FileDAOHelper();
				current_profile_ID = preferences.getLong("PROFILE_ID");
				Profile emitProfile = profileService.getProfileById(current_profile_ID);
				long numberOfFolderAdded = helper.getDirectoryFilesCountByProfileID(current_profile_ID);
				// Same check as positive actions 1000, 39 and 40: a profile without directory
				// files is sent to its settings screen.
				if (numberOfFolderAdded <= 0) {
					Intent profileSettingsIntent = new Intent(mContext, ProfileSettingsActivity.class);
					profileSettingsIntent.putExtra("MODE", "EDIT_PROFILE");
					profileSettingsIntent.putExtra("EDIT_PROFILE", emitProfile);
					profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					profileSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tempOnStart = true;
					mContext.startActivity(profileSettingsIntent);
				}
				break;
			case 131:
					// Stores false under SETTINGS_SHOW_SERVER_SECURITY_POLICY.
					preferences.addOrUpdateBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY", false);
					break;
	}
	}
}
