package com.seltavio.mtc.ui.activity.file;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.FileEncryptTask;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.RequestRetryTimerTask;
import com.seltavio.mtc.net.http.TimerUtils;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

public class FileListingFragment extends BaseFragment implements
    View.OnClickListener, IEditAlertDialog, IAlertDialog, Handler.Callback,
    QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener,
    BackPressedCallback, DrawableClickListener, DatabaseOperationCallback,
    View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback,
    DeleteOperationCallBack, InitiateMultipleUploadCallback, AbsListView.OnScrollListener
{
  public static EditText etSearchFiles;
  /**
   * True only when SDK_INT is 12 or higher. On API 11 and below, tasks go through execute().
   */
  private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT > 11;
  private Logger logger;
  private PullToRefreshListView lvFile;
  private ImageView squigglyArrow;
  public List<DirectoryListItem> directoryListing;
  private DirectoryService directoryService;
  private Handler fileListingHandler;
  private DirectoryListingAdapter lvFileAdapter;
  private LoggerService logService;
  private long current_profile_ID;
  private int selectedItemPostionInListing;
  private List<DirectoryListItem> searchListing;
  private List<DirectoryListItem> deleteItems;
  private Timer timer;
  private RequestRetryTimerTask retryTask;
  TimerUtils timerUtils;
  private MTCPreferences preferences;
  private VaultFile vaultFile = null;

  public static View mRootView;
  private boolean isFileDownloadSkipped = false;
  private MenuItem multiSelectButton;
  private boolean isAnyProfileConnected  = true;
  private DirectoryListItem moreActionItem;
  private boolean isLightThemeSelected = false;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The item chosen for more actions is kept across recreation of the fragment.
    outState.putParcelable(AppConstants.CURRENT_MOREACTION_ITEM, moreActionItem);
    super.onSaveInstanceState(outState);
  }

  /**
   * Runs after a single download finishes. It refreshes the list, then either encrypts the file
   * into the cache or deletes the plain copy, depending on request type and the skip flag.
   */
  private synchronized void performOnAllSingleDownloadTypeCompleteAction(
      DirectoryListItem item)
  {
    // indexOf gives -1 when the item is absent, so both "not found" and "first row" map to
    // position 0.
    selectedItemPostionInListing = directoryListing.indexOf(item) > 0 ? directoryListing
        .indexOf(item) : 0;
    // The flag is a one-shot. It is cleared before the full reload so later completions only
    // notify the adapter.
    if (AppConstants.isCacheFilesDeletedBeforeDownload)
    {
      AppConstants.isCacheFilesDeletedBeforeDownload = false;
      refreshListFromDB();
    } else {
      lvFileAdapter.notifyDataSetChanged();
      if (MainNavigationActivity.progressDialog != null)
      {
        MainNavigationActivity.progressDialog.dismiss();
      }
    }
    // These transfer request types leave the downloaded file as it is. Every other type is either
    // encrypted into the cache or has its plain copy removed.
    if (item.getTransferRequestType() == 1
        || item.getTransferRequestType() == 3
        || item.getTransferRequestType() == 4
        || item.getTransferRequestType() == 9
        || item.getTransferRequestType() == 16)
    {
      // do nothing
    }
    else
    {
      // When the download was skipped, the plain local file is deleted instead of being encrypted.
      if (!isFileDownloadSkipped)
      {
        startFileEncryptTask(item);
      } else {
        deleteFile(item.getLocalPath());
      }
    }

    lvFileAdapter.notifyDataSetChanged();
  }

  private synchronized void startFileEncryptTask(DirectoryListItem item, String path, String localPath)
  {
    String fileIdentifier = item.getFileIdentifier();
    // A new progress dialog is opened only when none exists or the current one is hidden, so
    // dialogs never stack.
    if (MainNavigationActivity.progressDialog != null)
    {
      if (!MainNavigationActivity.progressDialog.isShowing())
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
    } else {
      mContext.showProgressDialog(mContext,
          mContext.getString(R.string.encrypting_file_message));
    }
    if (API_LEVEL_11)
    {
      // The thread pool executor lets several encrypt tasks run at once. On newer platforms,
      // execute() alone would queue them one after another.
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
    }
  }

  private synchronized void startFileEncryptTask(DirectoryListItem item)
  {

    if (MainNavigationActivity.progressDialog != null)
    {
      if (!MainNavigationActivity.progressDialog.isShowing())
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
    } else
    {
      mContext.showProgressDialog(mContext,
          mContext.getString(R.string.encrypting_file_message));
    }
    Profile profile = getCurrentProfile(current_profile_ID);
    String path = item.getLocalPath();
    String fileIdentifier = item.getFileIdentifier();
    String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
        + profile.getId())
        + "/" + item.getFileIdentifier();
    if (API_LEVEL_11)
    {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
    }
  }
  
  /**
   * Encrypts an item into the vault directory. The progress dialog is opened only on the paths
   * that start a task.
   */
  private synchronized void startFileEncryptTaskForVault(DirectoryListItem item)
  {
    String path = item.getLocalPath();
    String fileIdentifier = item.getFileIdentifier();
    String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault")
        + "/" + item.getFileIdentifier();
    File file = new File(path);
    // If the plain file is missing and the device is offline, the encrypted cache copy is
    // decrypted back to the item's local path and then encrypted into the vault. If the file is
    // missing while online, or there is no cache copy, nothing is started and no dialog is shown.
    if (!file.exists()) {
      if (!NetworkUtil.isNetworkAvailable(mContext)) {
        // Offline: restore the file from the encrypted cache before adding it to the vault
        Profile profile = getCurrentProfile(current_profile_ID);
        file = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
            + profile.getId())
            + "/" + item.getFileIdentifier());
        String cachedPath = file.getAbsolutePath();
        try
        {
          if (file.exists())
          {
            FileHelper helper = new FileHelper();
            helper.decryptAndCopyFileToInternalMemory(mContext,
                cachedPath, path, fileIdentifier);
            if (MainNavigationActivity.progressDialog != null)
            {
              if (!MainNavigationActivity.progressDialog.isShowing())
              {
                mContext.showProgressDialog(mContext,
                    mContext.getString(R.string.encrypting_file_message));
              }
            } else
            {
              mContext.showProgressDialog(mContext,
                  mContext.getString(R.string.encrypting_file_message));
            }
            if (API_LEVEL_11)
            {
              new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
              new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
            }

          }
        } catch (IOException e)
        {
          e.printStackTrace();
        } catch (CryptoInitializationException e)
        {
          e.printStackTrace();
        }
        catch (KeyChainException e)
        {
          e.printStackTrace();
        }
        catch (CipherException e)
        {
          e.printStackTrace();
        }
      }
    } else {
      if (MainNavigationActivity.progressDialog != null)
      {
        if (!MainNavigationActivity.progressDialog.isShowing())
        {
          mContext.showProgressDialog(mContext,
              mContext.getString(R.string.encrypting_file_message));
        }
      } else
      {
        mContext.showProgressDialog(mContext,
            mContext.getString(R.string.encrypting_file_message));
      }
      if (API_LEVEL_11)
      {
        new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        new FileEncryptTask(mContext, path, localPath, fileIdentifier, item).execute();
      }
    }
  }

  /**
   * Reloads from the database only when the cache was cleared before download. Otherwise it just
   * redraws.
   */
  private synchronized void performOnAllMultipleDownloadCompleteAction()
  {

    if (AppConstants.isCacheFilesDeletedBeforeDownload)
    {
      AppConstants.isCacheFilesDeletedBeforeDownload = false;
      refreshListFromDB();
    } else {
      lvFileAdapter.notifyDataSetChanged();
    }
  }

  private void performAddUpdateFileToVault(DirectoryListItem dItem)
  {
    VaultDAOHelper helper = new VaultDAOHelper();
    VaultFile file = helper.getVaultFileByName(dItem.getFileName());
    // The vault copy is re-encrypted only when no vault entry has this file name, or the stored
    // size or CRC differs. An identical file is not encrypted again.
    if (dItem == null || file == null
        || dItem.getFileSize() != file.getSize().longValue()
        || !FileUtils.isCRCEquals(dItem.getFileCRC(), file.getFileCRC()))
    {
      startFileEncryptTaskForVault(dItem);
    }
  }

  /**
   * Adds an encrypted file to the vault, reports the result, and then removes the temporary plain
   * and cache copies.
   */
  private void onEncryptionCompleteAddToVault(DirectoryListItem directoryListItem)
  {
    VaultService vaultService;
    try
    {
      vaultService = new VaultService(mContext);
      // Request type 9 uses the single-argument overload. All other types pass null as the second
      // argument.
      if(directoryListItem.getTransferRequestType() == 9) {
        vaultFile = vaultService.addUpdateFileToVault(directoryListItem);
      }else {
        vaultFile = vaultService.addUpdateFileToVault(directoryListItem,
                    null);
      }
      // A null result is turned into DiskNotFoundException so that it follows the same failure
      // path as a thrown one.
      if (vaultFile == null)
      {
        throw new DiskNotFoundException();
      }
      else
      {
        // The vault-operation flag is flipped here. The success toast appears only when the flag
        // was already set.
        if (directoryListItem.isVaultOperation())
        {
          Toast.makeText(
              mContext,
              mContext
                  .getResString(R.string.vault_add_to_vault_success_msg),
              Toast.LENGTH_SHORT).show();
          directoryListItem.setVaultOperation(false);
        }else{
          directoryListItem.setVaultOperation(true);
        }
        logService
            .logInfo(
                logger,
                directoryListItem.getFileName()
                    + " "
                    + mContext
                        .getResString(R.string.vault_add_to_vault_success_msg));
        BaseFragment fragment =  mContext.getLastFragment();
        // Classes are compared by name so that only an open VaultHomeScreen receives the new
        // entry.
        if(fragment!=null && fragment.getClass().getName().equalsIgnoreCase(VaultHomeScreen.class.getName())){
          VaultHomeScreen vaultHomeScreen = (VaultHomeScreen) fragment;
          vaultHomeScreen.addVaultItemToList(vaultFile);
        }
      }
    }
    catch (DiskNotFoundException e)
    {
      logService.logError(logger,
          mContext.getResString(R.string.vault_add_to_vault_fail_msg));
      e.printStackTrace();
      if (directoryListItem.isVaultOperation())
      {
        Toast.makeText(
            mContext,
            mContext
                .getResString(R.string.vault_add_to_vault_fail_msg),
            Toast.LENGTH_SHORT).show();
        directoryListItem.setVaultOperation(false);
      }
    }
    // The plain local copy is deleted whether or not the vault add succeeded.
    String path = directoryListItem.getLocalPath();
    try
    {
      deleteFile(path);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    // For items that are not cached, the cache copy and its database row are both removed. The
    // stack entry is cleared only when the cache row belongs to the item's own profile.
    if(!directoryListItem.isCached()) {
      FileDAOHelper helper = new FileDAOHelper();
      CachedFile cachedFile = helper.getCacheFileByDirectoryListItem(directoryListItem);
      if (cachedFile != null) {
        String file_local_path = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
            + cachedFile.getProfileID())
            + "/" + cachedFile.getFileIdentifier();
        File file = new File(file_local_path);
        file.delete();
        helper.deleteCachedFile(cachedFile);
        if(directoryListItem.getProfileID() == cachedFile.getProfileID()) {
          //remove profile cache file from stack
          SettingsService settingsService = new SettingsService();
          settingsService.clearCacheFileFromStack(cachedFile);
        }
      }
    }
  }

  private void dismissPopUpWindow()
  {
    if (PopupWindows.mWindow != null){
      PopupWindows.mWindow.dismiss();
  }
  }
  
  @Override
  public void onCancelAllOperationComplete(Profile profile)
  {
    // Deleted items are dropped from both the listing and the stack before the stack and list are
    // refreshed from the database.
    List<DirectoryListItem> files = getItemsToBeDeletedFromListing();
    SettingsService settingsService = new SettingsService();
    if(files != null && files.size() >0) {
      removeItemFromListing(files);
      settingsService.removeDeletedDirectoryListItemsFromStack(files);
    }
    settingsService.removeUploadedDirectoryListItemsFromStack();
    settingsService.refreshDirectoryListItemFromStack();
    refreshListFromDB();
    displayAddAndMultiSelectBtn();
    // Once every transfer is finished, the transfer records are cleared and the list is reloaded a
    // second time. Any failure in that step is ignored.
    if (isAllTransferCompleted())
    {
      try
      {
        FileDAOHelper helper = new FileDAOHelper();
        helper.deleteAllTransferFile();
        refreshListFromDB();
        displayAddAndMultiSelectBtn();
      }
      catch (Exception e)
      {
      }

    }
  }

  @Override
  public void onError()
  {
    // Message 15 is posted so that the work runs on the handler's thread rather than the caller's.
    Message msg = fileListingHandler.obtainMessage(15);
    fileListingHandler.sendMessage(msg);
  }
  
  /**
   * Clears both the filtered list and the query text so the next display shows the full listing.
   */
  private void resetSearchFilter()
  {
    searchListing.clear();
    etSearchFiles.setText("");
  }
  
  @Override
  public void onMultipleDownloadForbiddenError(String errorCode)
  {
    DirectoryListItem multiDownloadFailed = new DirectoryListItem();
    multiDownloadFailed.setError_msg(errorCode);
    // The error code travels to the handler inside an otherwise empty list item.
    Message msg = fileListingHandler.obtainMessage(34);
    msg.obj = multiDownloadFailed;
    fileListingHandler.sendMessage(msg);
  }
  
  /**
   * Returns false for a null path or a missing file. Otherwise it returns the result of
   * File.delete().
   */
  private boolean deleteFile(String path)
  {
    if (path != null)
    {
      File file = new File(path);
      if (file.exists())
      {
        return file.delete();
      }
    }
    return false;
  }
  
  /**
   * A cancelled java.util.Timer cannot be scheduled again, so the old timers are cancelled and a
   * fresh TimerUtils is created. The retry task fires once after 10000 ms, which is 10 s.
   */
  public void startTimerTask()
  {
    if(timerUtils!=null){
      timerUtils.getTimer().cancel();
      timerUtils.getIdleTimer().cancel();
    }
    timerUtils = new TimerUtils();
    retryTask = timerUtils.getRequestTask();
    timer = timerUtils.getTimer();
    timer.schedule(retryTask, 10000L);
    timerUtils.trackIdleTime();
  }
  
  /**
   * This does nothing to connections unless a timer was started. When both tasks exist, only the
   * MTC task's connection is closed.
   */
  public synchronized void cancelTimerCloseConnection()
  {
    if (MainNavigationActivity.progressDialog != null){
      MainNavigationActivity.progressDialog.dismiss();
    }
    if (timerUtils != null){
      timerUtils.getTimer().cancel();
      timerUtils.getIdleTimer().cancel();

      if(directoryService.getMtcAsyncTask()!=null){
        directoryService.getMtcAsyncTask().closeConnection();
      }else if(directoryService.getDirectoryListTask() !=null){
        directoryService.getDirectoryListTask().closeConnection();
      }
    }
  }
  
  @Override
  public void onDeleteOperationComplete()
  {
    removeItemFromListing(deleteItems);
    if (directoryListing == null || directoryListing.size() < 1)
    {
      multiSelectButton.setVisible(true);
    }
    // Setting the unchanged query again fires any text watchers on the field, so the filter
    // reapplies after items are removed. The cursor is then put back at the end.
    if (etSearchFiles.getText().length() > 0)
    {
      String str = etSearchFiles.getText().toString();
      etSearchFiles.setText(str);
      etSearchFiles.setSelection(etSearchFiles.getText().length());
    }
    refreshDisplayList();
    MainNavigationActivity.progressDialog.dismiss();
  }
  
  @Override
  public void onMultipleUploadInitiateProgress()
  {
    if (lvFile != null)
    {
      lvFile.getRefreshableView().setSelection(0);
      Message message = fileListingHandler.obtainMessage(15);
      fileListingHandler.sendMessage(message);
    }
  }
  
  /**
   * The empty-list message depends on whether any profile is connected. The search-empty view is
   * hidden so only one empty view shows.
   */
  private void setFileEmptyView() {
    mRootView.findViewById(R.id.search_empty).setVisibility(View.GONE);
    mRootView.findViewById(R.id.file_empty).setVisibility(View.VISIBLE);
    TextView fileEmptyTV = (TextView) mRootView.findViewById(R.id.tv_empty_file_msg);
    UIUtils.setTextColor(fileEmptyTV, isLightThemeSelected, preferences);
    if(!isAnyProfileConnected ) {
      fileEmptyTV.setText(mContext.getString(R.string.file_no_account_msg));
    }else {
      fileEmptyTV.setText(mContext.getString(R.string.files_nofiles_description_text));
    }
    lvFile.setEmptyView(mRootView.findViewById(R.id.file_empty));
    squigglyArrow.setVisibility(View.VISIBLE);
  }

  /**
   * Builds one line per policy flag, each showing allowed or not allowed, joined by newlines. The
   * profile navigation flag is cleared after the dialog is shown.
   */
  private void showProfileSecurityPolicies(ProfilePolicie profilePolicie) {
    String securityPoliciesMessage = this.getString(R.string.profile_security_save_profile_passwords_message,
        profilePolicie.getIsAllowPWSaving() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_long_term_profile_cache_message,
        profilePolicie.getIsAllowCaching() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_save_files_offline_vault_message,
        profilePolicie.getIsAllowOfflineSave() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_open_in_third_party_message,
        profilePolicie.getIsAllowFileOpen() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message)) + "\n"
        + this.getString(R.string.profile_security_share_with_others_message,
        profilePolicie.getIsAllowSharing() ? this.getString(R.string.profile_security_permission_allowed_message) : this.getString(R.string.profile_security_permission_not_allowed_message));
    mContext.showAlertDialogForSecurityPolicies(securityPoliciesMessage,getResString(R.string.general_ok_button_title)
    ,getResString(R.string.general_dont_showagain_button_title),getString(R.string.profile_security_policies_dialog_title), 131,mContext);
    mContext.isNavigationFromProfile = false;

  }

}
