package com.seltavio.mtc.ui.activity.file;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.app.transfer.InitiateMultipleUploadTask;
import com.seltavio.mtc.app.transfer.dto.ServerFileInfo;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.FileUtils;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FileListingFragment extends BaseFragment implements View.OnClickListener,
		IEditAlertDialog, IAlertDialog, Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener,
		AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener, DatabaseOperationCallback, View.OnTouchListener,
		OngoingOperationCallback, InitiateMultipleDownloadCallback,
        DeleteOperationCallBack,InitiateMultipleUploadCallback, AbsListView.OnScrollListener{

	private PullToRefreshListView lvFile;
	private TextView tvbreadCrumb;
	public List<DirectoryListItem> directoryListing;
	public  HashMap<String, DirectoryListItem> directoryListingMap;
	private DirectoryListingAdapter lvFileAdapter;

	private LoggerService logService;

	private DirectoryListItem singleSelectedListItem;

	private String currentPath;

	private Logger logger;

	private DirectoryListItem  moreActionItem;

	private Handler fileListingHandler;

	private ProfileService profileService;
	private long current_profile_ID;
	private DirectoryService directoryService;
	private MTCPreferences preferences;
	private boolean isFileDownloadSkipped = false;


	/**
	 * With no network, only a cached item can be added; an uncached item does nothing offline.
	 * Online, the vault is checked by file name only before any download starts.
	 */
	private void addToVaultOperationFromMoreAction() {


		logService.logInfo(logger, mContext.getString(R.string.add_to_vault_initiated, moreActionItem.getFileName()));
		VaultService vaultService = new VaultService();
       if(!NetworkUtil.isNetworkAvailable(mContext)) {
           if (moreActionItem.isCached()) {
               if (vaultService.isFileNameExistInVault(moreActionItem)) {
                   CachedFile cachedFile = new FileDAOHelper().getCacheFileByDirectoryListItem(moreActionItem);
                   String serverCRC = null;
                   // The CRC stays null when no cache record exists for the item, and that null is
                   // what is passed to the vault check.
                   if (cachedFile != null)
                       serverCRC = cachedFile.getFileCRC();
                   // Status 2 opens the cached-file override dialog and 1 opens the vault-file
                   // override dialog; any other value only shows a toast and logs.
                   byte status = vaultService.isFileExistInVault(moreActionItem, serverCRC);
                   if (status == 2)
                       showAddToVaultOverrideDialogForCachedFile();
                   else if (status == 1)
                       showAddToVaultOverrideDialogForVaultFile();
                   else {
                       Toast.makeText(mContext, mContext.getResString(R.string.vault_deleting_file_from_more_actions), Toast.LENGTH_SHORT).show();
                       logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
                   }
               }
               else {
                   // A name not yet in the vault is fetched with request type 9;
                   // onTransferCompleted turns type 9 into message 29.
                   moreActionItem.setTransferRequestType((byte) 9);
                   startSingleDownloadTask(moreActionItem);
               }
           }

       }
		else {
           if (vaultService.isFileNameExistInVault(moreActionItem)) {
               Toast.makeText(mContext, "This file already exists in vault", Toast.LENGTH_SHORT).show();
           } else {
               // The download starts before the progress dialog is shown, and the server-side
               // vault task runs alongside it.
               moreActionItem.setTransferRequestType((byte) 9);
               startSingleDownloadTask(moreActionItem);
               mContext.showProgressDialog(mContext, "");
               // The profile ID is reread from preferences and stored, so later calls that use
               // current_profile_ID see this value.
               current_profile_ID = preferences.getLong("PROFILE_ID");
               Profile ftpProfile = profileService.getProfileById(current_profile_ID);
               try {
                  directoryService.addToVaultOperationTask(mContext, moreActionItem, ftpProfile);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
	}

  @Override
	public void displayCRCResponseFromServer(HttpResponse response) {
	  if (MainNavigationActivity.progressDialog != null) {
          MainNavigationActivity.progressDialog.dismiss();
      }
		if (response != null && response.getStatus() == 200) {
			ServerFileInfo serverFileInfo = new ServerFileInfo(response);
			String serverCRC = serverFileInfo.getXCRC();
			VaultService vaultService = new VaultService();
			if (vaultService.isFileExistInVault(moreActionItem, serverCRC) == 2) {
				showAddToVaultOverrideDialog();

			} else {
				logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
			}
		} else if (response != null && response.getStatus() == 404) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_file_not_found_msg);
			logService.logError(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
			// The server reports the file missing, so it is dropped from the listing and the list
			// is redrawn.
			removeItemFromListing(moreActionItem);
            refreshDisplayList();
		} else if (moreActionItem.isCached()) {
			VaultService vaultService = new VaultService();
			CachedFile cachedFile = new FileDAOHelper().getCacheFileByDirectoryListItem(moreActionItem);
			String serverCRC = null;
			if (cachedFile != null)
				serverCRC = cachedFile.getFileCRC();
			byte status = vaultService.isFileExistInVault(moreActionItem, serverCRC);
			if (status == 2)
				showAddToVaultOverrideDialogForCachedFile();
			else {
				Toast.makeText(mContext, mContext.getResString(R.string.vault_add_to_vault_success_msg), Toast.LENGTH_SHORT).show();
				logService.logInfo(logger, moreActionItem.getFileName() + " " + mContext.getResString(R.string.vault_add_to_vault_success_msg));
			}
		} else if (response != null && response.getStatus() == 302) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_transfer_reset_password);
			logService.logTraceResponse(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
		} else if (response != null && response.getStatus() == 401) {
			String titleStr = getResString(R.string.failure_prompt_title);
			String errorMsg = getResString(R.string.network_error_transfer_file_authentication);
			logService.logTraceResponse(logger, errorMsg);
			mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
		} else {
			// An uncached item with a null response or any other status falls back to a type 9
			// download.
			moreActionItem.setTransferRequestType((byte) 9);
			startSingleDownloadTask(moreActionItem);
		}

		 // The connection is closed on every path, after the chosen branch has run.
		 directoryService.getMtcAsyncTask().closeConnection();
	}

	public synchronized void refreshDisplayList() {
        // Skipped while the adapter is null, for example before the list has been built.
        if(lvFileAdapter!=null)
		    lvFileAdapter.notifyDataSetChanged();
	}
	private void showCancelShareDialog() {
		String titleStr = mContext.getResString(R.string.share_title);
		String errorMsg = mContext.getResString(R.string.share_message);
		mContext.showAlertDialogOK(errorMsg, titleStr, 0, mContext);
	}

	/**
	 * Prepares a DirectoryListItem for upload.
	 *
	 * @param directoryListItem Input DirectoryListItem
	 * @return Modified DirectoryListItem
	 */
	protected DirectoryListItem prepareDirectoryListItemForUpload(DirectoryListItem directoryListItem, String localPath, String fileName) {
		// A null item is created with the given name; an existing item keeps its own name and only
		// the fields below are overwritten.
		if (directoryListItem == null) {
			directoryListItem = new DirectoryListItem();
			directoryListItem.setFileName(fileName);
		}
		Profile ftpProfile = profileService.getProfileById(current_profile_ID);

		directoryListItem.setProfileID(ftpProfile.getId());
		// The remote path is the breadcrumb text, or an empty string when the breadcrumb is blank.
		directoryListItem.setRemotePath((tvbreadCrumb.getText() != null && tvbreadCrumb.getText().length() > 0 ? tvbreadCrumb.getText().toString() : ""));
		// Two separate clock reads, so the created and modified times may differ by a few
		// milliseconds.
		directoryListItem.setModifiedAt(Calendar.getInstance().getTime());
		directoryListItem.setCreatedAt(Calendar.getInstance().getTime());
		directoryListItem.setDirectory(false);
		directoryListItem.setLocalPath(localPath);
		directoryListItem.setFileExt(FileHelper.getFileExtension(fileName));
		directoryListItem.setFileType(MimeTypes.getMimeType(directoryListItem.getFileExt()));

		return directoryListItem;
	}

	protected DirectoryListItem prepareDirectoryListItemForUpload(DirectoryListItem directoryListItem, String localPath) {
		String fileName = FileHelper.getSplitedFileNameFromFilePath(localPath);
		return prepareDirectoryListItemForUpload(directoryListItem, localPath, fileName);
	}

	@Override
	public synchronized void onTransferProgress(DirectoryListItem directoryListItem) {

		Message message;
		Log.d("Transfer ", " Transfer FilListingActivity  onOperationProgress " + directoryListItem.getFileName());
		if (directoryListItem.getTransferRequestType() == 5
				|| directoryListItem.getTransferRequestType() == 16 || directoryListItem.getTransferRequestType() == 6) {
            Log.d(" Transfer ", "Transfer fileListing   on onOperationProgress file: " + directoryListItem.getFileName() + directoryListItem.getTransferValueObject().getProgress());
            message = fileListingHandler.obtainMessage(15, directoryListItem);

        }
        else {
            message = fileListingHandler.obtainMessage(17, directoryListItem);
        }
        fileListingHandler.sendMessage(message);
	}

	@Override
	public synchronized void onTransferPause(DirectoryListItem directoryListItem) {

		Message message;
		if (directoryListItem.getTransferRequestType() == 5
				|| directoryListItem.getTransferRequestType() == 16 || directoryListItem.getTransferRequestType() == 6) {
			message = fileListingHandler.obtainMessage(15, directoryListItem);

		} else {
			message = fileListingHandler.obtainMessage(17, directoryListItem);
		}
		fileListingHandler.sendMessage(message);
	}





	public void performUploadTask(DirectoryListItem key) {
		// The list and the name-keyed map are created together and must stay in step: each file
		// name appears once in the list and maps to that same object.
		if (directoryListing == null) {
			directoryListing = new LinkedList<DirectoryListItem>();
			directoryListingMap = new HashMap<>();
		}

        if (directoryListingMap.containsKey(key.getFileName())) {
            DirectoryListItem tempCacheItem = directoryListingMap.get(key.getFileName());
            // The new item keeps the existing entry's file ID and cached flag, and the old entry
            // is then removed so the name is not listed twice.
            key = prepareDirectoryListItemForUpload(key, key.getLocalPath());
            key.setFileID(tempCacheItem.getFileID());
            key.setCached(tempCacheItem.isCached());
            directoryListing.remove(directoryListingMap.get(key.getFileName()));
        }

        // The upload is inserted at the top, so the view is scrolled to position 0 to show it.
        directoryListing.add(0, key);
        directoryListingMap.put(key.getFileName(), key);

        lvFile.getRefreshableView().setSelection(0);
        Message message = fileListingHandler.obtainMessage(15);
        fileListingHandler.sendMessage(message);
		FileTransferService fileTransferService = FileUploadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
        // Type 6 must be set before queueing, because the progress, pause, cancel and completion
        // callbacks all route on this value.
        key.setTransferRequestType((byte) 6);
        List<DirectoryListItem> directoryListItems = new LinkedList<>();
        directoryListItems.add(key);
        fileTransferService.addToQueue(directoryListItems);
        hideAddAndMultiSelectBtn();
        if(MainNavigationActivity.progressDialog != null)
			MainNavigationActivity.progressDialog.dismiss();
	}

    public void performVaultUploadTask(){
        List<VaultListItem> uploadVaultListItems = VaultHomeScreen.mMultiSelectVaultList;
        // Nothing happens when the vault selection is null or empty, or when the upload flag is
        // off.
        if ((uploadVaultListItems == null) || (uploadVaultListItems.size() < 1))
            return;
        if(VaultHomeScreen.isVaultUploadRequired) {
            Profile ftpProfile = profileService.getProfileById(current_profile_ID);
            new InitiateMultipleUploadTask(uploadVaultListItems, directoryListing, directoryListingMap, ftpProfile, currentPath, mContext, this).execute(uploadVaultListItems, directoryListing, directoryListingMap, ftpProfile, currentPath, mContext, this);
            hideAddAndMultiSelectBtn();
        }
    }

	protected void performOnItemClickAction(DirectoryListItem item) {
		// Offline, only a cached item responds: it is posted as message 19, the same message a
		// finished type 1 download produces.
		if(!NetworkUtil.isNetworkAvailable(mContext)) {
			if (item.isCached()) {
				Message message = fileListingHandler.obtainMessage(19, item);
				if(message!=null)
					fileListingHandler.sendMessage(message);
			}
		}
		else {

			FileTransferService fileTransferService = null;
			TransferFile transferFile = new FileDAOHelper().getTransferFileByDirectoryListItem(item);
			if(transferFile!=null)
				Log.d("GS",  " Transfer FileListing performOnItemClickAction "  + transferFile.getFileName() + " direction " + transferFile.getDirection() + " state " + transferFile.getState());
			// A clicked file whose trimmed name matches an entry in the vault multi-select list,
			// ignoring case, is ignored. For example, " Report.PDF" matches "report.pdf".
			if (VaultHomeScreen.mMultiSelectVaultList != null) {
				boolean isFileExist = false;
				for (VaultListItem vaultListItem : VaultHomeScreen.mMultiSelectVaultList) {
					if (vaultListItem.getFileName().trim().equalsIgnoreCase(item.getFileName().trim())) {
						isFileExist = true;
						break;
					}
				}
				if (isFileExist) {
					return;
				}
			}

			// With no transfer record, a new type 1 download starts. With a record, the stored
			// direction picks the service: 1, 16 or 5 go to download, 6 goes to upload, and any
			// other value goes to neither.
			if (transferFile == null) {
				// The active download size resets to zero only when no transfer is running, so a
				// running batch keeps its total.
				if (isAllTransferCompleted())
					FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
				logService.logInfo(logger, mContext.getString(R.string.download_operation_initiated, moreActionItem.getFileName()));

				showDownloadSingleProgressDialog(item);

				item.setTransferRequestType((byte) 1);
				singleSelectedListItem = item;
				fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));

			} else {
				byte direction = transferFile.getDirection();
				if (direction == 1 || direction == 16 || direction == 5)
					fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
				else if (direction == 6)
					fileTransferService = FileUploadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
				else
					Log.e("GS", "Transfer File listing invalid request for file : " + item.getFileName());
			}
			if(fileTransferService != null)
				fileTransferService.performOnItemClickAction(item);
		}
	}

	protected void startSingleDownloadTask(final DirectoryListItem item) {
		// The permission request returns at once; the download below starts without waiting for
		// the user's answer.
		requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
		if (isAllTransferCompleted())
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
		singleSelectedListItem = item;
		boolean isFileExistInVault = false;
		if (VaultHomeScreen.mMultiSelectVaultList != null) {
			for (VaultListItem vaultListItemItem : VaultHomeScreen.mMultiSelectVaultList) {
				// This match ignores case but, unlike the click handler, does not trim names.
				if (vaultListItemItem.getFileName().equalsIgnoreCase(item.getFileName())) {
					isFileExistInVault = true;
					break;
				}
			}
		}
		if (isFileExistInVault)
			return;

		showDownloadSingleProgressDialog(item);
		Profile ftpProfile = profileService.getProfileById(current_profile_ID);
		FileTransferService fileTransferService = FileDownloadService.getInstance(getActivity(), ftpProfile);
		fileTransferService.startTask(item);
	}

	@Override
	public synchronized void onTransferNotRequired(DirectoryListItem item) {
		if (item.getTransferRequestType() == 6
				&& item.getFileName() == directoryListing.get(0).getFileName()) {
			Message message = fileListingHandler.obtainMessage(30, item);
			fileListingHandler.sendMessage(message);
		}
		// The flag is set first, and the item then goes through the normal completion path so it
		// gets the same messages as a finished transfer.
		isFileDownloadSkipped = true;
		onTransferCompleted(item);
	}

	@Override
	public synchronized void onTransferCompleted(DirectoryListItem item) {

		Log.d("GS", "FileListingFragment File onOperationCompleted : " + item.getFileName() + " " + item.isCached());
		Message message = null;
		// The request type is read before the transfer params are cleared below.
		byte action = item.getTransferRequestType();
		if (action == 5) {
			message = fileListingHandler.obtainMessage(5, item);
		} else if (action == 1) {
			message = fileListingHandler.obtainMessage(19, item);
		} else if (action == 8) {
			message = fileListingHandler.obtainMessage(18, item);
		} else if (action == 3) {
			message = fileListingHandler.obtainMessage(20, item);
		} else if (action == 4) {
			message = fileListingHandler.obtainMessage(21, item);
		} else if (action == 9) {
			message = fileListingHandler.obtainMessage(29, item);
		} else if (action == 16) {
			message = fileListingHandler.obtainMessage(31, item);
		} else if (action == 6) {
                 // For an upload, the listing is re-sorted and message 16 sent only when no
                 // transfer remains and the listing is non-empty. If the listing is empty, no
                 // message is sent. While other transfers are running, message 15 is sent.
                 if (isAllTransferCompleted()) {
                     if (directoryListing != null && directoryListing.size() > 0) {
                         directoryListing = new DirectoryDataFacade().sortDirectoryFile(directoryListing);
                         message = fileListingHandler.obtainMessage(16, item);
                     }
                 } else {
                     message = fileListingHandler.obtainMessage(15, item);
                 }
		}
		//clearing transfer variables of the directoryListItem.
		new TransferDataFacade().clearTransferParamsFromDirectoryListItemOnDownloadComplete(item);
		if (message != null) {
			fileListingHandler.sendMessage(message);
		}

		// Message 35 follows the per-type message whenever the last transfer has finished.
		if (isAllTransferCompleted()) {
			Message clearLVMessage = fileListingHandler.obtainMessage(35, item);
			fileListingHandler.sendMessage(clearLVMessage);
		}
	}

	@Override
	public synchronized void onCancelTransfer(DirectoryListItem item) {
		// A cancelled type 5 or 16 item leaves the listing only on error 404. A cancelled type 6
		// item leaves it when it has no file ID (below 1) or when some bytes were already sent.
		if (FileUtils.isSingleDownloadTypeTransfer(item)) {
			singleSelectedListItem = null;
			FileHelper.clearActiveDownloadSizeFlag(item);
		} else if (item.getTransferRequestType() == 5
				|| item.getTransferRequestType() == 16) {
			FileHelper.clearActiveDownloadSizeFlag(item);
			if (item.getError_code() == 404) {
				removeItemFromListing(item);
			}
		} else if (item.getTransferRequestType() == 6) {
			if (item.getFileID() < 1 || (item.getTransferValueObject() != null && item.getTransferValueObject().getOffSet() > 0)) {
				removeItemFromListing(item);
			}
		}
		new TransferDataFacade().clearTransferParamsFromDirectoryListItem(item);
		// Message 32 is always sent before the refresh message 15.
		Message message = fileListingHandler.obtainMessage(32, item);
		fileListingHandler.sendMessage(message);
		message = fileListingHandler.obtainMessage(15, item);
		if (message != null) {
			fileListingHandler.sendMessage(message);
		}
	}

	protected void cancelDownload(DirectoryListItem directoryListItem){
			FileTransferService fileTransferService = FileDownloadService.getInstance(getActivity(), profileService.getProfileById(current_profile_ID));
		try {
			// Any failure while cancelling is ignored; the add and multi-select buttons come back
			// only once no transfer remains.
			fileTransferService.cancelTask(directoryListItem);
		} catch (Exception e) {
		}
		if(isAllTransferCompleted())
			displayAddAndMultiSelectBtn();
	}
}
