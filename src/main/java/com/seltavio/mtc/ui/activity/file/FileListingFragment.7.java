package com.seltavio.mtc.ui.activity.file;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.TimerUtils;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.moreaction.ShareFileThroughEmailClient;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import java.util.HashMap;
import java.util.List;

public class FileListingFragment extends BaseFragment implements View.OnClickListener,
		IEditAlertDialog, IAlertDialog, Handler.Callback, QuickAction.OnDismissListener,
		QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, BackPressedCallback,
		DrawableClickListener, DatabaseOperationCallback, View.OnTouchListener,
		OngoingOperationCallback, InitiateMultipleDownloadCallback,
		DeleteOperationCallBack, InitiateMultipleUploadCallback,
		AbsListView.OnScrollListener {

	private DirectoryListItem moreActionItem;
	private VaultFile vaultFile = null;
	public List<DirectoryListItem> directoryListing;
	private PullToRefreshListView lvFile;
	private DirectoryListingAdapter lvFileAdapter;
	public static DirectoryListItem firstListItem;
	public HashMap<String, DirectoryListItem> directoryListingMap;
	private boolean isFileDownloadSkipped = false;
	private boolean isUploadRequestFromVault = false;
	private boolean isProfileConnected = true;
	private boolean menuOptionState;
	private PreviewAcitivity previewActivity;
	private MTCPreferences preferences;
	private ProfileService profileService;
	private long current_profile_ID;
	TimerUtils timerUtils;

	private NetworkConnectivityListener networkListner;
	public static View mRootView;
	public static FileListingFragment fileListingFragmentContext;

	private LoggerService logService;
	private Logger logger;

	private LinearLayout mLlAddVault;
	private LinearLayout mLlDelete;
	private LinearLayout mLlDownload;
	private LinearLayout mLlSelectAll;
	private MenuItem multiSelectButton;
	public String sourceFilePath;

	private void launchShare(DirectoryListItem item) {

		// Any progress dialog is cleared before the share flow or the security popup appears.
		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
		}
		// Share permission is checked per profile of the item.
		if (previewActivity.hasPermissionForShare(item.getProfileID())) {
			ShareFileThroughEmailClient shareFileThroughEmail = new ShareFileThroughEmailClient();
			logService.logInfo(logger,
					this.mContext
							.getString(R.string.presented_mail_view_controller));
			shareFileThroughEmail.sendEmail(fileListingFragmentContext, item);
		} else {
			showShareSecurityPopup(mContext);
		}
	}

	private void showFileRenameDialog() {
		logService
				.logInfo(
						logger,
						mContext
								.getString(
										R.string.showing_alert_with_description,
										"Rename Title: "
												+ moreActionItem.getFileName()));
		// Alert id 105 marks a file rename. Folder rename uses 104.
		mContext.showAlertWithEditBox("",
				getResString(R.string.general_rename_button_title),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_rename_file_tittle), 105, mContext,
				1, moreActionItem.getFileName());
	}

	private void showFolderRenameDialog() {
		logService
				.logInfo(
						logger,
						mContext
								.getString(
										R.string.showing_alert_with_description,
										"Rename Title: "
												+ moreActionItem.getFileName()));
		mContext.showAlertWithEditBox("",
				getResString(R.string.general_rename_button_title),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_rename_folder_tittle), 104, mContext,
				1, moreActionItem.getFileName());
	}

	@Override
	public void onDismiss() {
		Log.d("Dismiss", "Dismiss");
		// The more icon is redrawn only when the adapter has a holder recorded for it.
		if (lvFileAdapter != null && lvFileAdapter.getMoreIconHolder() != null) {
			lvFileAdapter.drawMoreActionDownCanvas(lvFileAdapter
					.getMoreIconHolder());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message is cast to DirectoryListItem, so even cases that ignore the item, such as
		// 15, 26 and 56, require msg.obj to be a DirectoryListItem or null.
		DirectoryListItem item = (DirectoryListItem) msg.obj;
		switch (msg.what) {
		// refresh file listing
		case 15:
			Log.d("GS", "Transfer FileListing inside HandlerConstants.REFRESH_FILE_LISTING:");
			refreshDisplayList();

			break;

		case 5:
			refreshDisplayList();
			// When the download was skipped, the local copy is deleted instead of being encrypted.
			if (!isFileDownloadSkipped) {
				startFileEncryptTask(item);
			} else {
				deleteFile(item.getLocalPath());

			}
			break;

		// download progress update
		case 17:
			if (MainNavigationActivity.progressDialog != null) {
				if (item.getTransferValueObject() != null) {
					updateDownloadSingleProgressDialog(item);
				}
			}
			break;
		// Cases 18 to 21 share the same completion step; 19, 20 and 21 then preview, open or share
		// the item.
		case 18:
			performOnAllSingleDownloadTypeCompleteAction(item);
			break;
		case 19:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchPreview(item);
			break;
		case 20:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchOpenIn(item);
			break;
		case 21:
			performOnAllSingleDownloadTypeCompleteAction(item);
			launchShare(item);
			break;
		// download failed
		case 22:
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			// If the item has a null or empty error message, a generic server-shutdown message is
			// stored on it before the alert is shown.
			if (item.getError_msg() == null || item.getError_msg().length() < 1)
				item.setError_msg(mContext
						.getResources()
						.getString(
								R.string.network_error_transfer_server_shutdown));
			mContext.showAlertDialogOK(item.getError_msg(),
					mContext.getResString(R.string.failure_prompt_title),
					107, mContext);

			break;
		// download verification started
		case 27:
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.setMessage(mContext.getResString(R.string.transfer_constants_state_verifying_msg));
			}
			break;

		// download verification completed
		case 29:
			// The progress dialog is dismissed before the completion steps run, so it is gone by
			// the time the vault step shows anything.
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			performOnAllSingleDownloadTypeCompleteAction(item);
			performAddToVaultOnCompleteAction(item);
			break;
		case 16:
			reCreateList();
			// The identity comparison matters: encryption starts only for the same instance the
			// more-action menu was opened on, and not for uploads started from the vault.
			if (this.moreActionItem == item && !isUploadRequestFromVault) {
				// For profile 7 and identifier "abc", the result is "<external files
				// dir>/Cache/7/abc".
				String destinationPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) +
						"/" + moreActionItem.getFileIdentifier();
				startFileEncryptTask(item, sourceFilePath, destinationPath);
			}
			break;
		case 31:
			performAddToVaultOnCompleteAction(item);
			break;

		case 33:
			if (MainNavigationActivity.progressDialog != null) {
				MainNavigationActivity.progressDialog.dismiss();
			}
			break;

		// network state changed
		case 56:
			networkStateChanged();
			break;
		// multiple operation done
		case 35:
			displayAddAndMultiSelectBtn();
			performOnAllMultipleDownloadCompleteAction();
			break;
		// multiple operation started
		case 26:
			hideAddAndMultiSelectBtn();
			break;
		case 32:
			updateMenuButtonsVisibility();

			break;
		case 28:
			showPermissionDeniedDialog(item);
			break;
		case 34:
			showMultipleDownloadPermissionDeniedDialog(item.getError_msg());
			break;
		default:
			break;
		}
		// Returning false tells Android the message was not fully handled, so the Handler's own
		// handleMessage also runs after this callback.
		return false;
	}

	private void networkStateChanged() {
		Log.d("TAG", "networkchanged called");
		drawOptionMenuIcons(R.color.settings_file_list_light_menu_icon_color);
		NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
		if (multiSelectButton != null) {
			multiSelectButton.setVisible(true);
		}

		/*
		 * The multi-select button stays visible in both states so that
		 * multi-selection keeps working while the listing changes.
		 */

		isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
		// UNKNOWN counts as connected, but only while the stored profile flag is also true.
		if ((networkState == NetworkConnectivityListener.NetworkState.UNKNOWN || networkState == NetworkConnectivityListener.NetworkState.CONNECTED)
					&& isProfileConnected) {
			menuOptionState = true;
			// The options menu is rebuilt only outside multi-selection. During multi-selection the
			// menu is left alone and only the multi-select button is kept visible.
			if (lvFileAdapter != null
					&& !lvFileAdapter.isMultiSelctionEnabled())
				 mContext.supportInvalidateOptionsMenu();
			else {
				if (multiSelectButton != null)
					multiSelectButton.setVisible(true);
			}
			listGrayOut(true);
			enableFooterOptions();
			setConnectDisconnectIcon(true);

		} else if (networkState == NetworkConnectivityListener.NetworkState.NOT_CONNECTED
				|| !(isProfileConnected)) {
			// This overrides the light icon color drawn at the start of the method.
			drawOptionMenuIcons(R.color.action_menu_disabled_light_color);
			// Once false is stored here, the connected branch is not taken again until the
			// preference is set back to true.
			preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", false);
			dismissRefreshing();
			logService.logError(logger,
					mContext.getString(R.string.network_error_not_available));
			menuOptionState = false;
			if (lvFileAdapter != null
					&& !lvFileAdapter.isMultiSelctionEnabled())
				mContext.supportInvalidateOptionsMenu();
			else if (multiSelectButton != null)
				multiSelectButton.setVisible(true);
			listGrayOut(false);
			disableFooterOptions();
			setConnectDisconnectIcon(false);
			// Going offline also stops the session timers.
			cancelTimerTask();
		}
		// Any open quick-action popup is closed on every network change, whichever branch ran.
		PopupWindows.mWindow.dismiss();

	}

	/**
	 * Rows are restyled and made clickable together. disableFooterOptions mirrors this step by
	 * step.
	 */
	private void enableFooterOptions() {
		FileHelper.enableRow(mLlAddVault);
		FileHelper.enableRow(mLlDelete);
		FileHelper.enableRow(mLlDownload);
		FileHelper.enableRow(mLlSelectAll);
		mLlAddVault.setClickable(true);
		mLlDelete.setClickable(true);
		mLlDownload.setClickable(true);
		mLlSelectAll.setClickable(true);
	}

	private void disableFooterOptions() {
		FileHelper.disableRow(mLlAddVault);
		FileHelper.disableRow(mLlDelete);
		FileHelper.disableRow(mLlDownload);
		FileHelper.disableRow(mLlSelectAll);
		mLlAddVault.setClickable(false);
		mLlDelete.setClickable(false);
		mLlDownload.setClickable(false);
		mLlSelectAll.setClickable(false);
	}

	/**
	 * True means connected; the adapter redraws right away so rows reflect the new state.
	 */
	private void listGrayOut(boolean networkState) {
		if (lvFileAdapter != null) {
			lvFileAdapter.setNetworkState(networkState);
			lvFileAdapter.notifyDataSetChanged();
		}
	}

	private void showDeleteAlert(int alertId) {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_single_delete),
				mContext.getString(R.string.general_delete_button_title),
				mContext.getString(R.string.general_cancel_button_title),
				alertId, mContext);
	}

	private void showAbortAlert(int alertId) {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_single_abort),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				alertId, mContext);
	}

	private void showAbortAllTransferAlert() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_all_abort),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				113, mContext);
	}

	private void showAddToVaultOverrideDialog() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				115,
				mContext);
	}

	/**
	 * This and the vault-file variant both use alert id 119, so the result handler cannot tell
	 * them apart by id.
	 */
	private void showAddToVaultOverrideDialogForCachedFile() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				119,
				mContext);
	}

	private void showAddToVaultOverrideDialogForVaultFile() {
		mContext.showAlertDialogOKCancel(
				mContext.getString(R.string.file_add_to_vault_override_file),
				mContext.getString(R.string.general_yes_button_title),
				mContext.getString(R.string.general_no_button_title),
				119, mContext);
	}

	@Override
	public void refreshListFromDB() {
		fetchFileListing();
	}

	/**
	 * Synchronized and idempotent: timerUtils is set to null after both timers are cancelled, so a
	 * repeat call does nothing.
	 */
	@Override
	public synchronized void cancelTimerTask() {
		if (timerUtils != null) {
			timerUtils.getTimer().cancel();
			timerUtils.getIdleTimer().cancel();
			Log.d("Timer Dialog ID", "" + mContext.dialogId);
			// 116: idle session timeout dialog
			if (MTCActivity.alertDialog != null
					&& mContext.dialogId == 116)
				MTCActivity.alertDialog.dismiss();
			timerUtils = null;
		}

	}

	@Override
	public synchronized void onEncryptionComplete(String locationUrl,
			DirectoryListItem item) {
		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
		}
		// Types 9 and 16 take the vault path and skip the cleanup in the else branch.
		if (item.getTransferRequestType() == 9
				|| item.getTransferRequestType() == 16) {
			onEncryptionCompleteAddToVault(item);
		} else {
			if (item.getTransferRequestType() == 6
					|| item.getTransferRequestType() == 3) {
				// A failure while adding to the vault is only printed, so the cleanup below still
				// runs.
				try {
					vaultFile = new VaultService(mContext).addUpdateFileToVault(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both the source file and the cached local copy are deleted once encryption finishes.
			deleteFile(sourceFilePath);
			String cachedFile = item.getLocalPath();
			try {
				deleteFile(cachedFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				lvFileAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}

		}
	}

	@Override
	public synchronized void onDecryptionComplete(String locationUrl,
			DirectoryListItem item) {
		// The request type is read from moreActionItem, not from the item passed in, so the
		// decision follows the last item the more-action menu was used on.
		if (moreActionItem.getTransferRequestType() == 8
				|| moreActionItem.getTransferRequestType() == 1
				|| moreActionItem.getTransferRequestType() == 3
				|| moreActionItem.getTransferRequestType() == 4
				|| moreActionItem.getTransferRequestType() == 9) {
			// The restarted download uses the profile in current_profile_ID, not
			// item.getProfileID().
			FileDownloadService.getInstance(getActivity(), profileService.getProfileById
					(current_profile_ID)).startTask(item);

		}

	}

	@Override
	public void displayListFromDB(CallbackReturnObject data) {

		directoryListingMap = (HashMap<String, DirectoryListItem>) data
				.getData();

		// The list view is looked up lazily from the static root view on first use.
		if (lvFile == null) {
			lvFile = (PullToRefreshListView) mRootView
					.findViewById(R.id.lv_file_listing);
		}

		final ListView actualListView = lvFile.getRefreshableView();
		registerForLongClick(actualListView);
		if (directoryListing != null && directoryListing.size() >= 1) {
			firstListItem = directoryListing.get(0);

		} else {
			setFileEmptyView();
			firstListItem = null;
		}

		DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade(
				mContext);

		directoryListing = directoryDataFacade
				.getDirectoryListFromMap(directoryListingMap);

		// merge uploads still in progress into the fetched listing
		doReconcileOnGoingUploadWithFileListing(directoryListingMap);

		if (lvFileAdapter == null) {
			// new Handler() binds to the calling thread's looper, so the adapter is created later
			// on that thread. Until the posted task runs, lvFileAdapter stays null and the
			// null-checked callers skip their work.
			new Handler().post(new Runnable() {
				public void run() {
					lvFileAdapter = new DirectoryListingAdapter(getActivity(),
							directoryListing);
					actualListView.setAdapter(lvFileAdapter);
				}
			});
		} else {
			// After the first load, the same adapter is reused and only its items are swapped.
			lvFileAdapter.setItems(directoryListing);
			lvFileAdapter.notifyDataSetChanged();
		}
		showSearchFrame();

	}

}
