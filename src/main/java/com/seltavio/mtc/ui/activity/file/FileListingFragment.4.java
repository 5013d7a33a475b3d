package com.seltavio.mtc.ui.activity.file;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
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
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment in which the file list is displayed
 *
 */
public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog,
        IAlertDialog, Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener,
        BackPressedCallback, DrawableClickListener,DatabaseOperationCallback,View.OnTouchListener,OngoingOperationCallback,InitiateMultipleDownloadCallback,DeleteOperationCallBack,InitiateMultipleUploadCallback,AbsListView.OnScrollListener{

    private TextView                       tvbreadCrumb;

    private TextView                       tvbreadCrumbDisplay;

    private DirectoryListItem                renameItem;

    public List<DirectoryListItem>          directoryListing;

    DirectoryListItem                      longClickItem;

    private MTCPreferences preferences;

    private DirectoryListingAdapter               lvFileAdapter;

    private QuickReturnFrameLayout searchFrame;

    private ProfileService                 profileService;

    private DirectoryService               directoryService;

    private LoggerService                  logService;

    private NetworkConnectivityListener    networkListner;

    private PullToRefreshListView                  lvFile;

    private MenuItem                       connectDisconnect;

    private MenuItem                       fileSort;

    private MenuItem                       addUploadBtn;

    private MenuItem                       cancelAllTransferBtn;

    private MenuItem                       multiSelectButton;

    private ImageView                      squigglyArrow;

    private long                           current_profile_ID;

    private String                         currentPath;

    private DirectoryListItem                moreActionItem;

    /**
     * Static, so it is shared by every instance. updateListItem sets it to the first entry, or to
     * null when the listing is empty.
     */
    public static DirectoryListItem         firstListItem;

    private Handler                        fileListingHandler;

    private int                            selectedItemPostionInListing;

    private boolean                        menuOptionState;

    private Logger                         logger;

    public boolean                        isRefreshing;

    private int                            networkConnectionReTry;

    private boolean                        isonetimepass                = false;

    private boolean                        isUploadRequestFromVault     = false;

    private boolean                        isProfileConnected           = true;

    private boolean                        isAnyProfileConnected        = true;

    public HashMap<String,DirectoryListItem>                 directoryListingMap;

    private String createFolderPath;


    /**
     * Returns early until all three menu items have been assigned, so it is safe to call before
     * the options menu exists.
     */
    private synchronized void updateMenuButtonsVisibility(){
        if(cancelAllTransferBtn == null || multiSelectButton == null || addUploadBtn == null){
            return;
        }
        if(isAllTransferCompleted()){
            displayAddAndMultiSelectBtn();
        }else{
            hideAddAndMultiSelectBtn();
        }

    }




    /**
     * updated menu button state
     *
     * @param menu
     */

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Alpha runs 0 to 255, and 40 greys the icons out. connectDisconnect is not touched in the
        // disabled branch, so it keeps whatever state it already had.
        if (menuOptionState) {
            connectDisconnect.getIcon().setAlpha(255);
            fileSort.getIcon().setAlpha(255);
            addUploadBtn.getIcon().setAlpha(255);
            multiSelectButton.getIcon().setAlpha(255);
            connectDisconnect.setEnabled(true);
            fileSort.setEnabled(true);
            addUploadBtn.setEnabled(true);
            multiSelectButton.setEnabled(true);
        } else {
            fileSort.getIcon().setAlpha(40);
            addUploadBtn.getIcon().setAlpha(40);
            multiSelectButton.getIcon().setAlpha(40);
            fileSort.setEnabled(false);
            addUploadBtn.setEnabled(false);
            multiSelectButton.setEnabled(false);
        }

        // A NOT_CONNECTED network forces the stored flag to false before the check below, so the
        // icon shows disconnected even if the flag was still true.
        if (null != networkListner) {
            NetworkConnectivityListener.NetworkState state = networkListner.getState();
            if (null != state && state == NetworkConnectivityListener.NetworkState.NOT_CONNECTED) {
                preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", false);
                setConnectDisconnectIcon(false);
            }
        }

        // Either the stored flag or isAnyProfileConnected being false is enough to show the
        // disconnected icon.
        if (!preferences.getBoolean("IS_PROFILE_CONNECTED") || isAnyProfileConnected == false) {
            setConnectDisconnectIcon(false);
        }

        updateMenuButtonsVisibility();

        super.onPrepareOptionsMenu(menu);
    }


    /***
     * fetch file listing
     */

    private void fetchFileListing() {
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        connect(currentProfile, tvbreadCrumb.getText().toString().trim(), null);
    }

    /***
     * reset the refresh state when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Clears any unfinished pull-to-refresh, so the list and menu are usable again when the
        // fragment returns.
        resetRefreshValue();
    }

    /**
     * updated all children view there current state
     */

    private void updateListItem() {

        if (isRefreshing) {
            resetRefreshValue();

        }

        logService.logInfo(logger, getString(R.string.current_remote_path) + " " + currentPath);
        updateBreadCrumbDisplay(currentPath);
        final ListView actualListView = lvFile.getRefreshableView();
        registerForLongClick(actualListView);
        registerForNetworkchanges();
        updateMenuButtonsVisibility();
        // Ongoing downloads and uploads are reconciled against the listing map before the adapter
        // receives the items.
        doReconcileOnGoingDownloadWithFileListing(directoryListingMap);
        doReconcileOnGoingUploadWithFileListing(directoryListingMap);
        // A null or empty listing shows the empty view. The arrow appears only in portrait.
        if (directoryListing == null || directoryListing.size() < 1) {
            setFileEmptyView();
            firstListItem = null;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                squigglyArrow.setVisibility(View.GONE);
            } else {
                squigglyArrow.setVisibility(View.VISIBLE);
            }

        }
        if (directoryListing != null && directoryListing.size() > 0) {
            firstListItem = directoryListing.get(0);
        }

        if (lvFileAdapter != null) {
            lvFileAdapter.setItems(directoryListing);
            lvFileAdapter.notifyDataSetChanged();
        } else {
            // The adapter is created on a later pass of this thread's message queue, so
            // lvFileAdapter stays null until the runnable runs. Code that touches it must check
            // for null, as resetRefreshValue does.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lvFileAdapter = new DirectoryListingAdapter(getActivity(),
                            directoryListing);
                    actualListView.setAdapter(lvFileAdapter);
                }
            });

        }

        // This only confirms a stored true flag, never turns false into true. It requires
        // any-profile-connected and a network state of CONNECTED or UNKNOWN.
        isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
        if (isProfileConnected) {
            if (null != networkListner && isAnyProfileConnected == true) {
                NetworkConnectivityListener.NetworkState state = networkListner.getState();
                if (state == NetworkConnectivityListener.NetworkState.CONNECTED
                        || state == NetworkConnectivityListener.NetworkState.UNKNOWN) {
                    preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
                }
            }
        }

        showSearchFrame();
        // A saved position is applied once and then reset to 0. Positions outside the current
        // listing are not applied.
        if (selectedItemPostionInListing > 0 && directoryListing != null
                && selectedItemPostionInListing < directoryListing.size()){
            actualListView.setSelection(selectedItemPostionInListing);
            selectedItemPostionInListing = 0;
        }
    }

    /***
     * listview footer is responsible for hide the onclick and long click of invisible available view of list view.
     */
    private void setFooterViewForRefreshableListView() {
        final ListView refreshableView =  lvFile.getRefreshableView();
        TextView tv = new TextView(mContext);
        tv.setText("");
        tv.setTextSize(40);
        // Returning true consumes every touch on the footer, so taps on the blank area below the
        // last item never reach the list's click handlers.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        refreshableView.addFooterView(tv);
    }

    private void showSearchFrame() {
        // Re-attached on every list update so the search frame follows the current list view.
        searchFrame.setOnScrollListener(this);
        searchFrame.attach(lvFile.getRefreshableView());
    }


    /***
     * reset refresh value
     */
    private void resetRefreshValue() {
        // Both flags are set before the menu is invalidated, so the following onPrepareOptionsMenu
        // sees the enabled state.
        isRefreshing = false;
        menuOptionState = true;
        mContext.supportInvalidateOptionsMenu();
        lvFile.onRefreshComplete();
        lvFile.setScrollingWhileRefreshingEnabled(true);
        if (lvFileAdapter != null) {
            lvFileAdapter.setRefreshingState(false);
        }
    }

    /***
     * re set items into the pull to refresh list view.
     */
    private void reCreateList() {
        final ListView actualListView = lvFile.getRefreshableView();
        if (lvFileAdapter == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    lvFileAdapter = new DirectoryListingAdapter(getActivity(),
                            directoryListing);
                    actualListView.setAdapter(lvFileAdapter);
                }
            });
        } else {
            lvFileAdapter.setItems(directoryListing);
            lvFileAdapter.notifyDataSetChanged();

        }
    }

    /***
     * register for long click on list item.
     *
     * @param actualListView
     *            the actualListView
     */
    private void registerForLongClick(final ListView actualListView) {

        actualListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // A network status of 1 means no network, as in renameFile. Long click is
                        // also ignored while multi-select is on. Returning false lets the list
                        // handle the touch normally.
                        if (NetworkUtil.getNetworkStatus(mContext) != 1 && lvFileAdapter.isMultiSelctionEnabled() == false) {
                            longClickItem = (DirectoryListItem) actualListView.getItemAtPosition(position);
                            if(longClickItem.isDirectory()){
                                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                                boolean isTransferWithInFolderAndSubFolders;
                                // The folder path is built as currentPath plus name plus "/", so
                                // currentPath is expected to end with "/". For example "/docs/"
                                // and "photos" give "/docs/photos/". A folder with a transfer
                                // running anywhere beneath it gets a toast instead of the delete
                                // alert.
                                isTransferWithInFolderAndSubFolders = fileDAOHelper.isTransferInProgressInsideFolderAndSubFolders(currentPath + longClickItem.getFileName() +"/");
                                if(isTransferWithInFolderAndSubFolders){
                                    mContext.showToast(mContext.getResString(R.string.files_transfer_in_progress_inside_folder),Toast.LENGTH_SHORT);
                                    return true;
                                }
                                // These dialog ids are handed back to the alert callbacks to tell
                                // the folder delete, abort and file delete dialogs apart.
                                showFolderDeleteAlert(109);
                            } else if(longClickItem.isProgress()){
                                showAbortAlert(112);
                            } else{
                                showDeleteAlert(108);
                            }
                            return true;
                        }
                        return false;
                    }
                });

    }

    /***
     * Register for network changes.
     */
    private void registerForNetworkchanges() {
        // Any previous listener is stopped first, because updateListItem calls this on every
        // refresh and would otherwise leave several listeners posting to the same handler.
        unRegisterForNetworkchanges();
        networkListner = new NetworkConnectivityListener();
        networkListner.startListening(mContext);
        // Network changes arrive on fileListingHandler tagged 56, and the handler callback must
        // check that same value.
        networkListner.registerHandler(fileListingHandler,
                (byte) 56);
        Log.d("GS", "NetworkListener Registered.... for FileListingFragment");
    }

    /**
     * For unregistering with the network changes
     */
    private void unRegisterForNetworkchanges() {
        if (null != networkListner) {
            networkListner.stopListening();
            networkListner.unregisterHandler(fileListingHandler);
            Log.d("GS", "NetworkListener UnRegistered.... for FileListingFragment");
        }
    }

    /**
     * Update bread crumb display.
     *
     * @param path
     *            the path
     */
    private void updateBreadCrumbDisplay(String path) {
        tvbreadCrumb.setText(path);
        // Drops the trailing separator for display, for example "/docs/" shows as "/docs". A
        // single "/" or an empty path is shown unchanged. The full path stays in tvbreadCrumb,
        // which fetchFileListing reads back.
        if (path.length() > 1) {
            tvbreadCrumbDisplay.setText(path.substring(0, path.length() - 1));
        } else {
            tvbreadCrumbDisplay.setText(path);
        }
    }

    /**
     * Shows the server connection failure alert, offering a retry while retries remain
     */
    public void fileListing() {
        // While fewer than 3 retries have been used, the alert offers Retry and Cancel under id 4.
        // After that only OK is offered, under id 1.
        if (networkConnectionReTry < 3) {
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_connection_toserver_failed_alertmsg),
                    getResString(R.string.general_retry_button_title),
                    getResString(R.string.general_cancel_button_title),
                    4, mContext);
        } else {
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_connection_toserver_failed_alertmsg),
                    1, mContext);
        }
    }

    /**
     * Handle method for positive callback for alert dialog
     */
    @Override
    public void onClickPositiveButtonDialog(int dialogId, String str) {
        switch (dialogId) {

            case 100:
                mContext.hideSoftInputFromWindow();
                // Folder names and one-time passwords are passed through removeSpace and trimmed
                // before use.
                createFolder(profileService.removeSpace(str).trim(), createFolderPath);
                break;
            case 105:
                mContext.hideSoftInputFromWindow();
                logService.logInfo(logger,
                        mContext.getString(R.string.renaming_a_file_service_call_initiated_the_new_file_name)
                                + " " + str);
                logService.logInfo(logger, getString(R.string.renaming_file_from_more_actions));
                renameFile(str);
                break;


            case 104:
                mContext.hideSoftInputFromWindow();
                logService.logInfo(logger,
                        mContext.getString(R.string.renaming_a_folder_service_call_initiated, str));
                renameFolder(profileService.removeSpace(str).trim());
                break;

            case 34:
                connectWithOneTimePass(profileService.removeSpace(str).trim());
                break;

            default:
                break;
        }
    }

    /**
     * Rename file operation
     *
     * @param newfileName
     *            the newfile name
     */
    private void renameFile(String newfileName) {
        // Airplane mode (status 11) is checked before plain no-network (status 1). The progress
        // dialog only appears once both checks pass.
        if (NetworkUtil.getNetworkStatus(mContext) == 11) {
            logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_airplane_mode_settings_launch),
                    getResString(R.string.general_device_settings),
                    getResString(R.string.general_ok_button_title),
                    2, mContext);
            return;
        }

        if (NetworkUtil.getNetworkStatus(mContext) == 1) {
            dismissRefreshing();
            logService.logError(logger, mContext.getString(R.string.network_error_not_available));
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_nonetwork_access_alertmsg),
                    1, mContext);
            return;
        }
        mContext.showProgressDialog(mContext, "");
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        // The item is copied to renameItem so the rename keeps its own reference, separate from
        // moreActionItem.
        renameItem = moreActionItem;
        directoryService.renameFile(mContext, currentProfile, moreActionItem, newfileName);
        startTimerTask();
    }

    /**
     * Rename folder operation
     *
     * @param newFolderName
     *            the new folder name
     */
    private void renameFolder(String newFolderName) {
        if (NetworkUtil.getNetworkStatus(mContext) == 11) {
            logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
            mContext.showAlertDialogOKCancel(
                    getResString(R.string.network_error_airplane_mode_settings_launch),
                    getResString(R.string.general_device_settings),
                    getResString(R.string.general_ok_button_title),
                    2, mContext);
            return;
        }

        if (NetworkUtil.getNetworkStatus(mContext) == 1) {
            dismissRefreshing();
            logService.logError(logger, mContext.getString(R.string.network_error_not_available));
            mContext.showAlertDialogOK(
                    getResString(R.string.network_error_nonetwork_access_alertmsg),
                    1, mContext);
            return;
        }

        mContext.showProgressDialog(mContext, "");
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        renameItem = moreActionItem;

        directoryService.renameFolder(mContext, currentProfile, moreActionItem,
                newFolderName);
        startTimerTask();
    }

    /**
     * Connection operation
     *
     * @param onetimePassword
     *            the onetime password
     */
    private void connectWithOneTimePass(String onetimePassword) {
        Profile currentProfile = profileService.getProfileById(current_profile_ID);
        // The flag and shared credentials are set before either connect path runs. A
        // pull-to-refresh in progress reloads the listing; otherwise a plain connect is made.
        isonetimepass = true;
        AppConstants.IS_CONNECT_WITH_ONETIME_PASS = true;
        AppConstants.CURRENT_USERNAME = currentProfile.getUsername();
        AppConstants.CURRENT_PASSWORD = onetimePassword;
        if (isRefreshing) {
            getRefreshedListing(currentProfile, currentPath);
        } else {
            connect(currentProfile, currentPath, null);
        }
    }

    /**
     * Handles the results of launched activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result; only request 19 sets it true again.
        isUploadRequestFromVault = false;
        if (MainNavigationActivity.progressDialog != null){
            MainNavigationActivity.progressDialog.dismiss();
        }
        resetSearchFilter();
        // Requests 10, 189 and 190 are handled whatever the resultCode. The cached copy lives at
        // Cache/<profileID>/<fileIdentifier> in app external storage. If it exists a CRC task
        // runs; otherwise the file is encrypted again.
        if (requestCode == 10) {
            File cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) + "/" + moreActionItem.getFileIdentifier());
            if (cacheFile.exists()) {
                    new OnResultCRCTask().execute();
            } else {
                startFileEncryptTask(moreActionItem);
            }
        }

        if (requestCode == 189 || requestCode == 190) {
            File file = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + moreActionItem.getProfileID()) + "/" + moreActionItem.getFileIdentifier());
            if (file.exists()) {
                // Request 189 removes the copy under Temp/Cache/<profileID>, while 190 removes the
                // item's local path.
                if(requestCode == 189){
                    String Temp_CACHE_FOLDER_PATH = "Temp/Cache/" + moreActionItem.getProfileID();
                    File tempCacheFile = MainNavigationActivity.mNavContext.getExternalFilesDir(Temp_CACHE_FOLDER_PATH);
                    File toDelete = new File(tempCacheFile.toString() + File.separator + moreActionItem.getFileIdentifier());
                    deleteFile(toDelete.getAbsolutePath());
                } else{
                    deleteFile(moreActionItem.getLocalPath());
                }
                lvFileAdapter.notifyDataSetChanged();
            } else {
                startFileEncryptTask(moreActionItem);
            }
        }

            // The remaining request codes are acted on only for RESULT_OK. Request 19 is the
            // exception and is handled for any result.
            if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 13:
                    String localPath = null;
                    Uri selectedFileUri = null;
                    if (data != null && data.getData() != null) {
                        selectedFileUri = data.getData();
                        // Content URIs are resolved through the MediaStore DATA column. Other
                        // schemes use the decoded URI path, so "/sdcard/a%20b.jpg" becomes
                        // "/sdcard/a b.jpg".
                        if (selectedFileUri != null
                                && selectedFileUri.getScheme() != null
                                && selectedFileUri.getScheme().trim()
                                .equalsIgnoreCase("content")) {
                            Cursor cursor = mContext.getContentResolver().query(
                                    selectedFileUri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                                    null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                localPath = cursor.getString(index);
                                cursor.close();
                            }

                        } else {
                            String encodedPath = selectedFileUri.getEncodedPath();
                            if (encodedPath != null) {
                                localPath = Uri.decode(encodedPath);
                            }
                        }
                        // With no local path there is nothing to upload, so only a toast is shown.
                        if (localPath != null) {
                            DirectoryListItem item = null;
                            item = prepareDirectoryListItemForUpload(item, localPath);
                            performUploadTask(item);
                        } else {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.file_listing_toast_msg),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

                case 14:
                    String localFilePath = data.getStringExtra("FILE_EXPLORER_LOCAL_PATH");
                    String localFileName = data.getStringExtra("FILE_EXPLORER_LOCAL_FILE_NAME");
                    localFilePath.substring(localFilePath.lastIndexOf((".")));
                    DirectoryListItem item = null;
                    item = prepareDirectoryListItemForUpload(item, localFilePath, localFileName);
                    performUploadTask(item);
                    break;

                case 15:
                    Uri uri = data.getData();
                    String filePathToUpload = uri.getPath();
                    System.out.println("filePathToUpload ===> " + filePathToUpload);

                    break;

                case 3:
                    String enteredPassword = data.getStringExtra("PASSWORD");
                    // A password result continues a one-time-password connect if that flow is
                    // pending. Otherwise it updates the stored password.
                    if (isonetimepass) {
                        isonetimepass = false;
                        connectWithOneTimePass(enteredPassword);
                    } else {
                        updatePassword(enteredPassword);
                    }
                    break;

                case 1:
                    Log.d("TAG", "On rest password Activity result");
                    String resetpasssword = data.getStringExtra("CONFIRM_PASSWORD");
                    resetPassword(resetpasssword);
                    break;

                case 19:
                    isUploadRequestFromVault = true;
                    setLaunchMode();
                    checkLaunchMode();
                    break;

                case 10:
                    Log.d("File Listing Activity", "Open In");
                    break;


                default:
                    break;
            }
        } else {
            if (requestCode == 19) {
                isUploadRequestFromVault = true;
                setLaunchMode();
                checkLaunchMode();
            }
        }
        // The list is reloaded from the database after every result, including cancelled ones.
        refreshListFromDB();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
