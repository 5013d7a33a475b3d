package com.seltavio.mtc.ui.activity.file;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.ProfilePolicieDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.OpenIn;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * This is class is for showing list of files after retriving from server.
 */
public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog, IAlertDialog,
        Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener,
        AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener, DatabaseOperationCallback,
        View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack,
        InitiateMultipleUploadCallback, AbsListView.OnScrollListener {

    public static FileListingFragment fileListingFragmentContext;
    public static Stack<List<DirectoryListItem>> directoryStack = new Stack<List<DirectoryListItem>>();
    public static Stack<HashMap<String, DirectoryListItem>> directoryStackMap = new Stack<HashMap<String, DirectoryListItem>>();
    public static Stack<String> currentPathInStack = new Stack<String>();
    public static DirectoryListItem firstListItem;
    /* Last refreshed time of the current directory. */
    public static Date lastDirectoryRefreshTime;
    public static View mRootView;
    public HashMap<String, DirectoryListItem> directoryListingMap;
    public List<DirectoryListItem> directoryListing;
    long previewTimestamp;

    private long current_profile_ID;
    private String currentPath;
    private MTCPreferences preferences;
    private ProfileService profileService;
    private TextView mTxtViewSelectAll;
    private DirectoryListingAdapter lvFileAdapter;
    private QuickReturnFrameLayout searchFrame;
    private MenuItem multiSelectButton;
    private LoggerService logService;
    private NetworkConnectivityListener networkListner;
    private DirectoryListItem moreActionItem;
    private DirectoryListItem onItemClickItem;
    private Handler fileListingHandler;
    private Logger logger;
    private PreviewAcitivity previewActivity;
    private OpenIn openIn;
    private int lastColourValue = 0;
    private boolean isFileDownloadSkipped = false;
    private boolean isUploadRequestFromVault = false;
    private boolean isAnyProfileConnected = true;

    /**
     * This method is used for showing the list of files for selected profile.
     */
    @Override
    public void displayDirectoryList(CallbackReturnObject callbackReturnObj) {
        if (searchFrame != null) {
            searchFrame.setVisibility(View.VISIBLE);
        }
        // Any selection from the previous listing is cleared and the button text reset.
        if (lvFileAdapter != null) {
            lvFileAdapter.deSelectAll();
            mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
        }
        // Null data is replaced with an empty map and list, so the later size() call and the list
        // update have something to use.
        this.directoryListingMap = (HashMap<String, DirectoryListItem>) callbackReturnObj.getData();
        if (directoryListingMap != null) {
            DirectoryDataFacade dataFacade = new DirectoryDataFacade(mContext);
            this.directoryListing = dataFacade.getDirectoryListFromMap(directoryListingMap);
        } else {
            this.directoryListingMap = new HashMap<String, DirectoryListItem>();
            this.directoryListing = new LinkedList<DirectoryListItem>();
        }
        performVaultUploadTask();
        if (fileListingHandler != null) {
            Message uiMessage = fileListingHandler.obtainMessage(33);
            fileListingHandler.sendMessage(uiMessage);
        }
        updateListItem();
        networkStateChanged();
        NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
        // Any exception from showing the multi-select button is ignored, so the rest of the update
        // still runs.
        try {
            multiSelectButton.setVisible(true);
        } catch (Exception e) {
        }
        if (networkState == NetworkConnectivityListener.NetworkState.CONNECTED
                || networkState == NetworkConnectivityListener.NetworkState.UNKNOWN) {
            // Security policies are shown only when arriving from profile navigation and the
            // listing has items, since the profile ID is read from the first item.
            if (directoryListing.size() > 0 && mContext.isNavigationFromProfile) {
                if (preferences.getBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY")) {
                    ProfilePolicieDAOHelper profilePolicieDAOHelper = new ProfilePolicieDAOHelper();
                    showProfileSecurityPolicies(profilePolicieDAOHelper.get(directoryListing.get(0).getProfileID()));
                }
            }
            isAnyProfileConnected = true;
        }

        // The icon is switched off when no profiles exist or none is connected.
        if (profileService.getAllProfiles().size() == 0 || !isAnyProfileConnected) {
            setConnectDisconnectIcon(false);
        }

        // The scroll flag is cleared for the new listing.
        DirectoryListingAdapter.isUserScrolled = false;

    }

    /**
     * Keeps the three static stacks at the same depth, so each level's list, map and path share an
     * index. The map pushed is the current field, not a parameter.
     */
    private synchronized void pushtoStack(List<DirectoryListItem> directoryList, String path) {
        directoryStack.push(directoryList);
        directoryStackMap.push(directoryListingMap);
        currentPathInStack.push(path);
    }


    /**
     * Handles a tap on a list item: toggles its selection in multi-select mode,
     * otherwise opens the folder or acts on the file.
     */
    @Override
    public void onItemClick(final AdapterView<?> listView, final View itemView, final int position, final long id) {
        // Per-action flags are reset on every tap, so a previous vault or skipped-download state
        // does not carry over.
        isFileDownloadSkipped = false;
        isUploadRequestFromVault = false;
        DirectoryListingAdapter.isUserScrolled = false;
        View v = mRootView.findViewById(R.id.lv_file_listing);
        Drawable background = v.getBackground();
        // Other drawable types leave lastColourValue as it was after the previous click.
        if (background instanceof ColorDrawable) {
            lastColourValue = ((ColorDrawable) background).getColor();
        }
        if (lvFileAdapter.isMultiSelctionEnabled()) {
            final CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_file_selector);
            // The adapter index is one less than the list position, while getItemAtPosition below
            // takes the raw position. Keep the two in step if the list layout changes.
            lvFileAdapter.setCheckboxSelection(cb, position - 1);
            return;
        } else {
            DirectoryListItem mTempItem;
            mContext.hideSoftInputFromWindow(itemView);

            mTempItem = (DirectoryListItem) listView.getItemAtPosition(position);

            if (mTempItem != null) {
                AppConstants.isVaultFile = false;
                onItemClickItem = mTempItem;
                moreActionItem = mTempItem;
                if (mTempItem.isDirectory()) {
                    resetSearchFilter();
                    // This push happens before currentPath changes, so the stacks hold the parent
                    // listing and parent path needed to go back.
                    pushtoStack(directoryListing, currentPath);
                    //display directory selected
                    Profile currentProfile = profileService.getProfileById(current_profile_ID);
                    // Paths always end in "/", so "/docs/" plus folder "a" gives "/docs/a/".
                    currentPath = currentPath + mTempItem.getFileName() + "/";

                    DirectoryDataFacade mDirectoryDataFacade = new DirectoryDataFacade();
                    // Read after the path update, so the refresh time belongs to the folder being
                    // opened.
                    lastDirectoryRefreshTime = mDirectoryDataFacade.getLastRefreshedTime(currentPath,
                            current_profile_ID);

                    connect(currentProfile, currentPath, mTempItem);

                } else {
                    performOnItemClickAction(mTempItem);
                }
            }
        }
        // Not reached in multi-select mode, which returns early, so firstListItem survives a
        // selection toggle.
        firstListItem = null;

    }

    /**
     * Handles a quick-action choice for the item under the popup; rename and delete need network.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // The acted-on item comes from the adapter's preview item, not from the popup position.
        dismissPopUpWindow();
        moreActionItem = lvFileAdapter.getPreviewItem();
        isFileDownloadSkipped = false;
        isUploadRequestFromVault = false;
        AppConstants.isVaultFile = false;
        switch (actionId) {
            case 1: {
                logService.logInfo(logger,
                        getString(R.string.downloading_operation_initiated, moreActionItem.getFileName()));
                // Each action tags the item with its own transfer request type before starting the
                // same single-download task.
                moreActionItem.setTransferRequestType((byte) 8);
                startSingleDownloadTask(moreActionItem);
            }

            break;
            case 2: {

                logService.logInfo(logger, mContext.getString(R.string.preview_feature_initiated, moreActionItem.getFileName()));

                // Offline preview uses the cached copy only. When online, or offline without a
                // cache, a download is started.
                if (!NetworkUtil.isNetworkAvailable(mContext) && moreActionItem.isCached()) {
                    makePreviewFileAvailable(moreActionItem);
                    launchPreview(moreActionItem);
                } else {
                    moreActionItem.setTransferRequestType((byte) 1);
                    startSingleDownloadTask(moreActionItem);
                }
            }

            break;
            case 3: {
                logService.logInfo(logger, mContext.getString(R.string.openin_feature_initiated, moreActionItem.getFileName()));
                moreActionItem.setTransferRequestType((byte) 3);
                startSingleDownloadTask(moreActionItem);

            }
            break;
            case 4:
                addToVaultOperationFromMoreAction();
                break;

            case 5: {
                logService.logInfo(logger, mContext.getString(R.string.share_feature_initated, moreActionItem.getFileName()));

                // Files over the share size limit are not downloaded; the user gets the cancel
                // dialog instead.
                if (!FileHelper.hasShareLimitReached(moreActionItem.getFileSize())) {
                    moreActionItem.setTransferRequestType((byte) 4);
                    startSingleDownloadTask(moreActionItem);
                } else {
                    showCancelShareDialog();
                }

            }

            break;

            case 6: {
                boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                if (networkStatus) {
                    showFileRenameDialog();
                } else {
                    showToast(MainNavigationActivity.mNavContext, R.string.rename_disabled);
                }
            }
            break;
            case 7: {
                boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                if (networkStatus) {
                    logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
                    logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
                    showDeleteAlert(103);
                } else {
                    showToast(MainNavigationActivity.mNavContext, R.string.delete_disabled);
                }
            }
            break;
            case 8: {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainNavigationActivity.mNavContext,
                        android.R.layout.select_dialog_item);
                // The overflow dialog lists icons from index itemCount - 1 through 6, so itemCount
                // 4 adds indices 3 to 6. itemCount must be at least 1, and above 7 the dialog is
                // empty.
                for (int i = MTCActivity.itemCount - 1; i < 7; i++) {
                    arrayAdapter.add(MTCActivity.icons[i]);
                }
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String itemName = arrayAdapter.getItem(item);

                        // Choices are matched by their displayed text against the AppConstants
                        // names.
                        if (itemName.equals(AppConstants.MORE_OPENIN)) {

                            boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);
                            // Without network this choice returns without any message.
                            if (networkStatus) {
                                logService.logInfo(logger,
                                        mContext.getString(R.string.openin_feature_initiated, moreActionItem.getFileName()));
                                moreActionItem.setTransferRequestType((byte) 3);
                                startSingleDownloadTask(moreActionItem);

                            }

                        } else if (itemName.equals(AppConstants.MORE_SHARE)) {
                            logService.logInfo(logger,
                                    mContext.getString(R.string.share_feature_initated, moreActionItem.getFileName()));
                            if (!FileHelper.hasShareLimitReached(moreActionItem.getFileSize())) {
                                moreActionItem.setTransferRequestType((byte) 4);
                                startSingleDownloadTask(moreActionItem);
                            } else {
                                showCancelShareDialog();
                            }
                        } else if (itemName.equals(AppConstants.MORE_DELETE)) {
                            boolean networkStatus = NetworkUtil
                                    .isNetworkAvailable(MainNavigationActivity.mNavContext);
                            if (networkStatus) {
                                logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
                                logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
                                showDeleteAlert(103);
                            } else {
                                logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                                showToast(MainNavigationActivity.mNavContext, R.string.delete_disabled);
                            }
                        } else if (itemName.equals(AppConstants.MORE_RENAME)) {
                            boolean networkStatus = NetworkUtil
                                    .isNetworkAvailable(MainNavigationActivity.mNavContext);
                            if (networkStatus) {
                                showFileRenameDialog();
                            } else {
                                logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                                showToast(MainNavigationActivity.mNavContext, R.string.rename_disabled);
                            }

                        } else if (itemName.equals(AppConstants.MORE_VAULT)) {
                            addToVaultOperationFromMoreAction();

                        }
                    }
                });
                builder.show();
            }
            break;

            case 13: {
                logService.logInfo(logger, getString(R.string.initiate_create_sub_folder_service_call));
                logService.logInfo(logger, getString(R.string.create_sub_folder_call_initiated_for_folder) + " " + moreActionItem.getRemotePath() + moreActionItem.getFileName());

                // The new sub-folder path is built from the current path, not from the item's
                // remote path used in the log above.
                createFolderRequest(currentPath + moreActionItem.getFileName() + "/", "");
            }
            break;

            case 14: {
                //Check for any file transfer operation is in progress/queued for all files inside this folader and subfolders
                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                // Renaming or deleting a folder is refused while any transfer inside it or its
                // subfolders is in progress or queued.
                boolean b = fileDAOHelper
                        .isTransferInProgressInsideFolderAndSubFolders(currentPath + moreActionItem.getFileName() + "/");
                if (!b) {
                    showFolderRenameDialog();
                } else {
                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),
                            Toast.LENGTH_SHORT);
                }
            }
            break;
            case 15: {
                //Check for any file transfer operation is in progress/queued for all files inside this folader and subfolders
                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                boolean b = fileDAOHelper
                        .isTransferInProgressInsideFolderAndSubFolders(currentPath + moreActionItem.getFileName() + "/");
                if (!b) {
                    showFolderDeleteAlert(101);
                } else {
                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),
                            Toast.LENGTH_SHORT);
                }
            }
            break;
            default:
                break;

        }
    }

    /**
     * Shows the folder delete confirmation with the given alert id. Without network nothing is
     * shown or logged.
     */
    private void showFolderDeleteAlert(int alert_id) {
        boolean networkStatus = NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext);

        if (networkStatus) {
            logService.logInfo(logger, getString(R.string.delete_file_service_is_initiated));
            logService.logInfo(logger, mContext.getString(R.string.deleting_file_from_more_actions));
            mContext.showAlertDialogOKCancel(mContext.getString(R.string.file_delete_folder_alert),
                    mContext.getString(R.string.general_delete_button_title),
                    mContext.getString(R.string.general_cancel_button_title), alert_id, mContext);
        }
    }

    /**
     * Makes the item's file available on both sides of the cache. If the local file exists, it is
     * encrypted into the profile cache. Otherwise an existing cache copy is decrypted back to the
     * local path. Either way the local path is stored so it can be removed later. If neither file
     * exists, nothing is copied and the progress dialog stays up.
     */
    private void makePreviewFileAvailable(DirectoryListItem mTempItem) {
        if (mContext.progressDialog != null) {
            if (!mContext.progressDialog.isShowing()) {
                mContext.showProgressDialog(mContext, mContext.getString(R.string.encrypting_file_message));
            }
        } else {
            mContext.showProgressDialog(mContext, mContext.getString(R.string.encrypting_file_message));
        }

        Profile currentProfile = getCurrentProfile(current_profile_ID);

        String sourcePath = mTempItem.getLocalPath();
        String currentHashID = mTempItem.getFileIdentifier();
        String destinationPath = MainNavigationActivity.mNavContext
                .getExternalFilesDir("Cache/" + currentProfile.getId()) + "/"
                + mTempItem.getFileIdentifier();
        try {

            java.io.File srcFile = new java.io.File(sourcePath);
            java.io.File distFile = new java.io.File(destinationPath);
            if (srcFile.exists()) {
                FileHelper fileHelper = new FileHelper();
                fileHelper.copyEncryptFileToInternalMemory(mContext, sourcePath, destinationPath, currentHashID);
                preferences.addOrUpdateString("USER_PREF_FILE_TO_BE_REMOVED", sourcePath);
            } else if (distFile.exists()) {
                FileHelper fileHelper = new FileHelper();
                fileHelper.decryptAndCopyFileToInternalMemory(mContext, destinationPath, sourcePath, currentHashID);
                preferences.addOrUpdateString("USER_PREF_FILE_TO_BE_REMOVED", sourcePath);
            }
        } catch (Exception e) {
            mContext.progressDialog.dismiss();
        }
    }

    /**
     * Returns false for the listed image, text and web extensions, compared case-insensitively.
     * The extension must not be null.
     */
    private boolean canSetOpenIntent(DirectoryListItem mTempItem) {
        String filetype = mTempItem.getFileExt();
        String fileUpper = filetype.toUpperCase();
        // These file types are excluded.
        return !(fileUpper.equalsIgnoreCase("PNG") || fileUpper.equalsIgnoreCase("JPEG")
                || fileUpper.equalsIgnoreCase("JPG") || fileUpper.equalsIgnoreCase("TXT")
                || fileUpper.equalsIgnoreCase("RTF") || fileUpper.equalsIgnoreCase("TIFF")
                || fileUpper.equalsIgnoreCase("HTML") || fileUpper.equalsIgnoreCase("HTM"));

    }

    /**
     * Images and web files go to the in-app preview; every other type goes to open-in.
     */
    private void launchPreview(DirectoryListItem mTempItem) {
        FileHelper.FileExt fileType = mTempItem.getFileType();
        if (fileType.toString().equals(FileHelper.FileExt.IMAGE.name())
                || fileType.toString().equals(FileHelper.FileExt.WEB_FILE.name())) {

            // The permission request is asynchronous; the preview continues without waiting for
            // the user's answer.
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);

            openIn = new OpenIn();
            // The dialog is dismissed before the two-second check, so a dropped request still
            // clears it.
            if (mContext.progressDialog != null) {
                mContext.progressDialog.dismiss();
            }
            // ignore repeated preview requests within two seconds
            if (previewTimestamp == 0) {
                previewTimestamp = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - previewTimestamp < 2000) {
                    return;
                }
                previewTimestamp = System.currentTimeMillis();
            }
            try {
                // Falls back to the activity's last fragment. That fragment must be a
                // FileListingFragment, or the cast fails inside the try and the preview is skipped
                // without notice.
                if (fileListingFragmentContext == null) {
                    fileListingFragmentContext = (FileListingFragment) MainNavigationActivity.mNavContext.lastFragment;
                }
                Log.d("BeforeLaunchePreview", "sjhka");
                // The file is prepared before its local path is handed to the preview.
                makePreviewFileAvailable(mTempItem);
                if (mTempItem.getLocalPath() != null) {
                    previewActivity.setLocalFilePath(mTempItem.getLocalPath());
                }
                previewActivity.checkPreviewFile(mTempItem, fileListingFragmentContext);
            } catch (Exception e) {
            }

        } else {
            launchOpenIn(mTempItem);
        }
    }

    /**
     * Prepares the file and hands it to OpenIn. Only ActivityNotFoundException is caught, and it
     * is shown as a no-third-party-app dialog.
     */
    private void launchOpenIn(DirectoryListItem item) {
        DirectoryListItem mTempItem = item;

        if (mContext.progressDialog != null) {
            mContext.progressDialog.dismiss();
        }
        Log.d("InOpenIn", "asjdlas");
        openIn = new OpenIn();

        try {
            AppConstants.isVaultFile = false;

            makePreviewFileAvailable(mTempItem);
            // makePreviewFileAvailable shows a progress dialog, so it is closed before handing
            // off.
            mContext.progressDialog.dismiss();
            openIn.checkOpenInFile(mTempItem, fileListingFragmentContext);

        } catch (ActivityNotFoundException e) {
            logService.logError(logger, e.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
            builder.setMessage(R.string.preview_no3rdparty);
            builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }

}
