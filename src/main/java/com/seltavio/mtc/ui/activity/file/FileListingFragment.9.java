package com.seltavio.mtc.ui.activity.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.CancelSingleTransferTask;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class FileListingFragment extends BaseFragment implements  View.OnClickListener,IEditAlertDialog, IAlertDialog, Handler.Callback, QuickAction.OnDismissListener
        , QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener,
        DatabaseOperationCallback,View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack, InitiateMultipleUploadCallback,
	    AbsListView.OnScrollListener 
{

	
	/**
	 * Both stacks are static and must be pushed and popped together, so each list stays paired
	 * with the map at the same depth.
	 */
	public static Stack<List<DirectoryListItem>> directoryStack = new Stack<List<DirectoryListItem>>();
	public static Stack<HashMap<String, DirectoryListItem>> directoryStackMap = new Stack<HashMap<String, DirectoryListItem>>();
	
	public List<DirectoryListItem> directoryListing;
	public HashMap<String, DirectoryListItem> directoryListingMap;


	public String sourceFilePath;
	private DirectoryListItem onItemClickItem;
    public static boolean isForeground;
	private byte transferInProgressCount; 
	
	
	private MenuItem connectDisconnect;
	private MenuItem multiSelectButton;
	private MenuItem cancelAllTransferBtn;
	private MenuItem addUploadBtn;
	private MenuItem fileSort;
	public static EditText etSearchFiles;
	
	private Logger logger;
	private LoggerService logService;
	private Handler fileListingHandler;
	
    private String currentPath;
	private ProfileService profileService;
	private long current_profile_ID=0;
	private MTCPreferences preferences;
	private HashMap<String, DirectoryListItem> toBeDeletedListingMap;
	
	private DirectoryListingAdapter lvFileAdapter;
	

	private DirectoryListItem moreActionItem;
	private AlertDialog.Builder crcPopUp;
    
    void doReconcileOnGoingDownloadWithFileListing(HashMap<String, DirectoryListItem> freshFileList){
        // Download reconciliation is skipped while the current listing is null or empty.
        if(directoryListing!=null && directoryListing.size() >= 1){ 
        	 Profile activeProfile = profileService.getProfileById(current_profile_ID);
           FileDownloadService.getInstance(getActivity(),activeProfile).reconcileAllOnGoingTransferWithFreshListing(directoryListing,freshFileList, currentPath,
                   activeProfile.getId());
        }
    }
    
    void doReconcileOnGoingUploadWithFileListing(HashMap<String, DirectoryListItem> freshFileList){
        //Check for null and initiate it to empty set
       
          if (directoryListing==null)
          {
        	  directoryListing =new LinkedList<DirectoryListItem>();
        	  directoryListingMap = new HashMap<String, DirectoryListItem>();
          }
    	Profile activeProfile = profileService.getProfileById(current_profile_ID);
    	FileUploadService.getInstance(getActivity(),activeProfile).reconcileAllOnGoingTransferWithFreshListing(directoryListing, directoryListingMap,currentPath, activeProfile.getId());
    }
  
    
	/**
	 * Types 5 and 16 with error code 404 are queued for later removal from the listing before the
	 * refresh. Types 1, 3, 4, 8 and 9 send message 22, and any other type sends nothing.
	 */
	public synchronized void onTransferError(DirectoryListItem error) {
		
		 Message msg = null;
	 
		switch(error.getTransferRequestType())
		{
		case 5:
		case 16:
            if (error.getError_code()==404)
                addItemToBeDeletedInDeleteListing(error);
            msg = fileListingHandler.obtainMessage(15, error);   
        	 break;
		case 6:
			msg = fileListingHandler.obtainMessage(15, error);
			break;
		case 1:
		case 8:
		case 3:
		case 4:
		case 9:
			msg = fileListingHandler.obtainMessage(22, error);
			break;
        default:
        	break;
		}
		if(msg != null)
			fileListingHandler.sendMessage(msg);
		
	}
    
    public void cancelAllTransfer() {
    	  if (MainNavigationActivity.progressDialog != null)	{
    	      MainNavigationActivity.progressDialog.dismiss();
    	  }
    	
              ((MainNavigationActivity)getActivity()).showProgressDialog(
                      getActivity(),
                      this.getResString(R.string.file_cancel_all_progress_msg));

              Profile activeProfile = profileService
                      .getProfileById(current_profile_ID);
             
              TransferDataFacade fileService = new TransferDataFacade();
              fileService.cancelAllOnGoingOperation(getActivity(), true,
                      activeProfile,this,true);
      }
    
    private synchronized void  displayAddAndMultiSelectBtn(){
    	cancelAllTransferBtn.setVisible(false);
    	multiSelectButton.setVisible(true);
    	addUploadBtn.setVisible(true);
    	connectDisconnect.setVisible(true);
    	fileSort.setVisible(true);
    	// Actions are disabled when a context exists but the network is down, or when the profile
    	// is not marked as connected.
    	if((mContext != null && !NetworkUtil.isNetworkAvailable(mContext)) || (!preferences.getBoolean("IS_PROFILE_CONNECTED"))){
    		disableAddAndMultiSelectBtn();
    	}
    	
    	if(lvFileAdapter==null ||  lvFileAdapter.getItems().size() < 1) 
			multiSelectButton.setVisible(true);
    	
    	// Multi-selection keeps only the multi-select toggle visible, hiding add, connect and
    	// sort.
    	if(lvFileAdapter != null && lvFileAdapter.isMultiSelctionEnabled()){
    		multiSelectButton.setVisible(true);
    		addUploadBtn.setVisible(false);
    		connectDisconnect.setVisible(false);
    		fileSort.setVisible(false);
    	}
    	
    }
    
    private synchronized void hideAddAndMultiSelectBtn(){
    	cancelAllTransferBtn.setVisible(true);
    	multiSelectButton.setVisible(true);
    	addUploadBtn.setVisible(false);
    	connectDisconnect.setVisible(false);
    	fileSort.setVisible(false);
    }
    
    private synchronized void disableAddAndMultiSelectBtn(){
    	// Drawable alpha ranges from 0 to 255, so 40 leaves the icon faint to match its disabled
    	// state.
    	addUploadBtn.getIcon().setAlpha(40);
    	multiSelectButton.getIcon().setAlpha(40);
    	addUploadBtn.setEnabled(false);
    	multiSelectButton.setEnabled(false);
    	fileSort.getIcon().setAlpha(40);
    	fileSort.setEnabled(false);
    }
	
	private synchronized boolean isAllTransferCompleted() {
	      FileDAOHelper fileService = new FileDAOHelper();
	      if (fileService.isAnyTransferInProgress()) {
	    	  return false;
		} else{
			// Resetting the counter here lets the next queued transfer of type 5, 16 or 6 send
			// message 32 again.
			transferInProgressCount = 0; 
			return true;
		}
	      
	}
    
   public void showShareSecurityPopup ( MainNavigationActivity openInContext){
      	logService.logError(logger, openInContext.getString(R.string.share_security_error));
      	openInContext.showAlertDialogOK(this.getResString(R.string.share_security_title),this.getResString(R.string.share_title) , 0, openInContext);
    }
    

	
	@Override
    public void onBackPressedCallback() {
		Log.d("TAG", "back pressed in file listing");
		// Leaving multi-selection takes priority over navigating back. With no profile id, or one
		// that no longer loads, the app exits; otherwise it returns to the last path.
		if (lvFileAdapter != null && lvFileAdapter.isMultiSelctionEnabled()) { 
				showFileListingScreen();
		}else {
					if(current_profile_ID != 0 ){
						Profile activeProfile	= new ProfileService().getProfileById(current_profile_ID);
						if(activeProfile==null || activeProfile.getId()==null)
						{
							new SettingsService().onExitMTCOperations(mContext);
				            mContext.finish();	
						}else{
							traverseToLastPathAcessed();
						}
					}else{
						new SettingsService().onExitMTCOperations(mContext);
				            mContext.finish();
					}
		}// Back Button Condition   
	
	// The search filter is reset on every back press, whichever branch ran.
	resetSearchFilter();
	} // onBackPressedCallback
	
	@Override
	public void onDestroy() {
		unRegisterForNetworkchanges();
		// Setting the shared dialog to null after dismissing it makes the null checks elsewhere
		// skip it from then on.
		if (MainNavigationActivity.progressDialog != null) {
			MainNavigationActivity.progressDialog.dismiss();
			MainNavigationActivity.progressDialog = null;
		}
		super.onDestroy();
	}

    
    public void cancelTransfer(DirectoryListItem item)
	{
	
		Profile activeProfile =profileService.getProfileById(current_profile_ID);
		CancelSingleTransferTask task = new CancelSingleTransferTask(getActivity(),activeProfile,item);
        task.execute();
	}
    
    
    public synchronized void refreshUIOnStateChange(){
    	Message msg = fileListingHandler.obtainMessage(15);
		fileListingHandler.sendMessage(msg);
    	
    }

   	public synchronized void onTransferQueued(DirectoryListItem item) {
	   if (item.getTransferValueObject()==null){
		   return;
	   }
	  
	  Message msg;
	  // Types 5, 16 and 6 refresh the listing with message 15; every other type sends message 17.
	  if(item.getTransferRequestType()!=5 &&
			  item.getTransferRequestType()!=16 && 
              item.getTransferRequestType()!=6) {
		  msg = fileListingHandler.obtainMessage(17, item);
	    } else { 
								msg = fileListingHandler.obtainMessage(15, item);
			 					   // first queued transfer of this kind shows the progress indicator
			 					   if (transferInProgressCount++==0){
		                         Message showUploadprogress = fileListingHandler.obtainMessage(32, item);
		                         fileListingHandler.sendMessage(showUploadprogress);
			                
							  }
	    	        }
	    	fileListingHandler.sendMessage(msg);
		 	
   	}
    
    
	public synchronized void onTransferStart(DirectoryListItem item) {
		if (item.getTransferValueObject()==null)
			return;
		Message msg;
		  if(item.getTransferRequestType()!=5 &&
				  item.getTransferRequestType()!=16 && 
                  item.getTransferRequestType()!=6) 
		  {
			msg = fileListingHandler.obtainMessage(17, item);
		  }else {
			msg = fileListingHandler.obtainMessage(15, item) ;
		  }
			fileListingHandler.sendMessage(msg);	

	}
	
	 private void showDownloadSingleProgressDialog(DirectoryListItem item) {
	    
	    	int progressDialogId = 106;
		   String ongoingDownloadProgressDialogMessage ;
		   if (item.isCached())
		   {
			   // A cached item shows the verifying message. The exception is type 9 while offline,
			   // which shows the copying-to-vault message.
			   ongoingDownloadProgressDialogMessage = ((item.getTransferRequestType() == 9) && !NetworkUtil.isNetworkAvailable(mContext)?TransferConstants.STATE_COPYING_TO_VAULT_MSG:TransferConstants.STATE_VERIFYING_MSG);
		   }
		   else
		   {
			   ongoingDownloadProgressDialogMessage = TransferConstants.STATE_DOWNLOAD_MSG;   
		   }
		   
		   mContext.showProgressCancelDialog(ongoingDownloadProgressDialogMessage,
					"Cancel",item.getFileName() , progressDialogId,mContext);
	   
   }
    
    
    private void updateDownloadSingleProgressDialog(DirectoryListItem item) {
	   if(item.isProgress()) {
	       // A retry message takes precedence over the percentage. With no retries and 0%
	       // progress, the dialog message is left unchanged.
	       if(item.getTransferValueObject()!=null && item.getTransferValueObject().getRetryCount()>0){
			   String ongoingDownloadProgressDialogMessage = TransferConstants.STATE_RETRYING_MSG;
			   MainNavigationActivity.progressDialog.setMessage(ongoingDownloadProgressDialogMessage);
		   }else if(item.getTransferValueObject()!=null && item.getTransferValueObject().getProgress()>0){
			   String ongoingDownloadProgressDialogMessage = TransferConstants.STATE_DOWNLOAD_MSG + " "+ item.getTransferValueObject().getProgress()+"%";
			   MainNavigationActivity.progressDialog.setMessage(ongoingDownloadProgressDialogMessage);
		   }
	   }
	}

	@Override
	public void filenotfound() {

		// The top of the stack holds the listing the clicked item came from. Popping restores it,
		// the missing item is removed, and pushing it back keeps the stack depth unchanged.
		popDirectoryListFromStack();
		// delete item from directory list
		removeItemFromListing(onItemClickItem);
		//Reset the stack again
		pushDirectoryListtoStack(directoryListing, directoryListingMap);
		
		mContext.showAlertDialogOK(
				 mContext.getString(R.string.network_error_folder_not_found_msg),
				114, mContext);

	}

	private void pushDirectoryListtoStack(List<DirectoryListItem> dlist,
			HashMap<String, DirectoryListItem> dmap) {
			directoryStack.push(dlist);
			directoryStackMap.push(dmap);
	}
		 
	 private void popDirectoryListFromStack() {
			
			// Stack.pop throws on an empty stack. Each stack is checked on its own, so a missing
			// entry leaves the current field as it was.
			if (directoryStack.size() > 0) { // this condition to be checked before calling pop as the stack gets popped out.
				directoryListing = directoryStack.pop();
			}
			if (directoryStackMap.size() > 0){ // this condition to be checked before calling pop as the stack gets popped out.
				directoryListingMap = directoryStackMap.pop();
			}
		}

	@Override
	public void onClick(DrawablePosition target) {
		if(etSearchFiles.getText()!=null)
			resetSearchFilter();
	}
   
	private synchronized void showToast(Context context, int message) {
		Toast toastMessage = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toastMessage.show();
	}


    /*Function to called when Permission is denied. 
     * Show the popup according to the type of operation
     * */
	public void onPermissionDenied(DirectoryListItem onCompleteItem) {
		Message msg = fileListingHandler.obtainMessage(28, onCompleteItem);
		fileListingHandler.sendMessage(msg);
		
	}
	
	public void showMultipleDownloadPermissionDeniedDialog ( String alertMessage){
      	mContext.supportInvalidateOptionsMenu();
		mContext.showToast(alertMessage, Toast.LENGTH_LONG);
	}
	
	
	public void showPermissionDeniedDialog(DirectoryListItem onCompleteItem) {
	if(MainNavigationActivity.progressDialog != null){
		MainNavigationActivity.progressDialog.dismiss();
	 }
		String title = null;
		String alertMessage = null;
		if(onCompleteItem.getTransferRequestType() == 3 )
			{
			 title = this.getResString(R.string.openIn_security_title);
			 alertMessage =  this.getResString(R.string.open_in_cancelled_title);
			}
		else if (onCompleteItem.getTransferRequestType() == 4 )
		{
			title = this.getResString(R.string.share_security_title);
			 alertMessage = this.getResString(R.string.share_title);
		}
		else if (onCompleteItem.getTransferRequestType() == 9 ){
			 title = this.getResString(R.string.add_to_vault_security_title);
			 alertMessage = this.getResString(R.string.add_to_vault_cancelled_title);
		}
		
      	logService.logError(logger, title);
        // Transfer parameters are cleared from the item before the alert is shown.
        new  TransferDataFacade().clearTransferParamsFromDirectoryListItem(onCompleteItem);
        mContext.showAlertDialogOK(title, alertMessage , 0, mContext);
        
      }
	
	 public synchronized void removeItemFromListing(DirectoryListItem dirItem) {
			if (directoryListing==null)
				return;
			// Lookup is by file name. The instance stored in the map is the one removed from the
			// list, and the stored directory row is deleted as well.
			if (dirItem!=null&&directoryListingMap.containsKey(dirItem.getFileName())) {
				directoryListing.remove(directoryListingMap.get(dirItem.getFileName()));
				directoryListingMap.remove(dirItem.getFileName());
				new DirectoryDataFacade().deleteDirectoryFileByDirectoryListItem(dirItem);
			}
		}
	 
	 
	 
	 public synchronized void removeItemFromListing(List<DirectoryListItem> delList) {
		 // An empty or null listing skips the whole batch, including the stored-row deletes.
		 if (directoryListing==null||directoryListing.size()<1) {
				return;
			}
		 for (DirectoryListItem delItem : delList) {
			 removeItemFromListing(delItem);
		} 
	 }
	 
	 private void addItemToBeDeletedInDeleteListing(DirectoryListItem item){
		 if(toBeDeletedListingMap==null)
		     toBeDeletedListingMap = new HashMap<String, DirectoryListItem>();
		 // Items are keyed by file name, and the first one recorded wins; later errors for the
		 // same name are ignored.
		 if(!toBeDeletedListingMap.containsKey(item.getFileName()))
		     toBeDeletedListingMap.put(item.getFileName(), item);
	 }
	 
	 /**
	  * Returns null when nothing has been recorded. Otherwise it hands back every recorded item
	  * once and sets the map to null, so a second call returns null until new items are added.
	  */
	 private LinkedList<DirectoryListItem> getItemsToBeDeletedFromListing( ){
		 
		 if(toBeDeletedListingMap ==null){
			 return null;
		 }else{
			 Iterator<String> it =   toBeDeletedListingMap.keySet().iterator();
			 LinkedList<DirectoryListItem> lst =  new LinkedList<DirectoryListItem>();
			   while(it.hasNext())
			   {
				   lst.add(toBeDeletedListingMap.get(it.next()));
			   }
			   toBeDeletedListingMap = null;
			   return lst;
		 }
	 }
	 

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			  if(event.getAction() == MotionEvent.ACTION_OUTSIDE)                      
		        {	
			    	 mContext.hideSoftInputFromWindow();
		        }
			  if (v instanceof EditText) {
		        	
				  etSearchFiles.setCursorVisible(true);
		        }
		        
			// Returning false leaves the touch unconsumed, so the view still handles it normally.
			return false;
		}
		
	
	    public void setForeground(boolean fore) {
	        isForeground = fore;
	    }
		
		
		public boolean getForegroundStatus() {
			return  isForeground;
		}
		
		private void showCRCpopUp(final DirectoryListItem uploadItem){
			crcPopUp = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
		    crcPopUp.setTitle(R.string.crc_popup_title);
		    crcPopUp.setMessage(R.string.crc_popup_message);
		    crcPopUp.setPositiveButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	    //copying the file to cache folder		      
		        	    //copying the file to vault folder
		    	
		    	String fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache") + "/" +  moreActionItem.getFileIdentifier();
		        FileHelper helper = new FileHelper();
		        try {
					helper.copyEncryptFileToInternalMemory(mContext,sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
					fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault") + "/" + moreActionItem.getFileIdentifier();
		            new FileHelper().copyEncryptFileToInternalMemory(mContext, sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
    	    } catch (Exception e) {
    	    	deleteFile(sourceFilePath);
				return;
			}
		        mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), Toast.LENGTH_SHORT);
		        
		        // The upload reads from a profile-specific Temp/Cache folder, not from either path
		        // copied above.
		        uploadItem.setLocalPath(MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Cache/"+uploadItem.getProfileID()) + "/" + uploadItem.getFileIdentifier());
		        performUploadTask(uploadItem);
		        }
		    });
		    crcPopUp.setNegativeButton(R.string.general_cancel_button_title,  new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// copy the modified file to the vault only, without uploading
		        	 String fileNewIdentifier = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault") + "/" + moreActionItem.getFileIdentifier();
					    try {
					        new FileHelper().copyEncryptFileToInternalMemory(mContext,sourceFilePath,fileNewIdentifier,uploadItem.getFileIdentifier());
					        new VaultService(mContext).addUpdateFileToVault(uploadItem);
					    } catch (Exception e) {
					    	deleteFile(sourceFilePath);
							return;
						}
					    mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), Toast.LENGTH_SHORT);
					    // The source is deleted only after the vault copy and the vault record
					    // have both succeeded.
					    deleteFile(sourceFilePath);
		           dialog.cancel();
		        }
		    });
		    crcPopUp.show();
		}
		
		private synchronized void performAddToVaultOnCompleteAction(DirectoryListItem onCompleteItem) {
		    
		       performAddUpdateFileToVault(onCompleteItem);
		        
		    }
		
}
