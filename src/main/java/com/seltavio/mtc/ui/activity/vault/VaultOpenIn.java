/*
 * Opens a vault file in another app. checkOpenInFile finds the stored copy under the app's "Vault"
 * files folder and, unless a decrypted copy already sits under "Temp/Vault" with the same file
 * identifier, starts VaultOpenInDecryptTask with this object as its callback. Otherwise it calls
 * onComplete directly, which builds an ACTION_VIEW intent with a FileProvider URI and a MIME type
 * picked from the item's file type, then runs OpenInTask to launch it from VaultHomeScreen with
 * request code 10. checkOpenInFile must run first because it sets the item, the screen and the
 * local path that the intent setup reads. Errors are shown as toasts through
 * MainNavigationActivity.mNavContext.
 */
package com.seltavio.mtc.ui.activity.vault;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.moreaction.DecryptCallBackClass;

import java.io.File;
import java.io.IOException;

public class VaultOpenIn extends DecryptCallBackClass
{
	  /**
	   * Screen that receives the viewer launch; replaced on each checkOpenInFile call.
	   */
	  private VaultHomeScreen mContext;
	  AlertDialog.Builder popUp;
	  /**
	   * Item being opened; one instance holds only the most recent item passed to checkOpenInFile.
	   */
	  private VaultListItem openInItem;
	  private Intent openInIntent;
	  private File destinationFolder = null;
	  private File destinationFile = null;
	  private File localFile = null;
	  /**
	   * Full path of the decrypted copy; stored so setUpOpenInIntentForLaunch can find the file
	   * after the asynchronous decrypt.
	   */
	  private String localFilePath = null;
	  private File sourceFile= null;
	  private  String destinationPath = null;
	
	  // Logger
	  private LoggerService logService;
	  public LoggingSession loggingSession;
	  private Logger logger;
	  
	  
	  public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public VaultOpenIn() {

		logService = new LoggerService();
		loggingSession = AppConstants.logsession;
		logger = LoggerFactory.getLogger(VaultOpenIn.class);
	}

	/**
	 * Both arguments are stored in fields before any work, since onComplete and the launch task
	 * read them later.
	 */
	public void checkOpenInFile(VaultListItem inst, VaultHomeScreen cont) {
		this.mContext = cont;
		openInItem = inst;
		String state = Environment.getExternalStorageState();
		// Device Storage Status
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			try {

				String DESTINATION_PATH = "Temp/Vault";
				
				destinationPath = DESTINATION_PATH;
				// The app-specific folder is created when missing so the decrypted file can be
				// written into it.
				destinationFolder = MainNavigationActivity.mNavContext.getExternalFilesDir(DESTINATION_PATH);
				if(!destinationFolder.exists())	{
					destinationFolder.mkdirs();
				}
				
				// The copy is named by the file identifier, the same name the encrypted source
				// uses under "Vault".
				destinationFile = new File(destinationFolder.toString() + File.separator + openInItem.getFileIdentifier());
				setLocalFilePath(destinationFile.getAbsolutePath());
				
				if(destinationFile == null)	{
					throw new IOException();
				}
				
				sourceFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Vault")+"/"+openInItem.getFileIdentifier());
				// Decrypt only when no decrypted copy exists yet
				if(!destinationFile.exists())
				{
					VaultOpenInDecryptTask decryptTask = new VaultOpenInDecryptTask(this,sourceFile.getAbsolutePath(), destinationPath,openInItem.getFileIdentifier());
					decryptTask.execute();					
				}
				else
				{
					// The folder path passed here is not read by onComplete.
					onComplete(destinationFolder.getAbsolutePath());
				}
				
			} catch (Exception e) {
				onErrorInOpenIn();
			}
		} else {

			// Process Error for External Storage Error.
			MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.device_storage_not_accessible), Toast.LENGTH_LONG);
		}

	}

	/**
	 * Each branch wraps the local file in a FileProvider URI whose authority is the package name
	 * plus ".provider" and adds FLAG_GRANT_READ_URI_PERMISSION so the receiving app can read it. A
	 * file type that matches no branch leaves the intent without data or type.
	 */
	public void setUpOpenInIntentForLaunch() {

		openInIntent = new Intent(Intent.ACTION_VIEW);
		FileHelper.FileExt fileType = openInItem.getFileType(); 
		String extension = openInItem.getFileExt();
		Uri localUri;
		localFile = new File(getLocalFilePath());
		
		if (fileType.toString().equals(FileHelper.FileExt.DOC.name())) 
		{
			localUri = Uri.fromFile(localFile);

			// Extension checks are case-sensitive, so "PDF" or "txt" both take the text/plain
			// branch below.
			if(extension.equals("pdf") || extension.equals("docx") || extension.equals("doc")){

				if(extension.equals("pdf")){
				
					
					localUri = FileProvider.getUriForFile(
							mContext.getActivity(), 
							mContext.getActivity().getPackageName() + ".provider", 
							localFile);
					
					openInIntent.setDataAndType(localUri, "application/pdf");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				}else if (extension.equals("docx") || extension.equals("doc")){
					
					
					localUri = FileProvider.getUriForFile(
							mContext.getActivity(), 
							mContext.getActivity().getPackageName() + ".provider", 
							localFile);
					
					openInIntent.setDataAndType(localUri, extension.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				}
			}else{
			
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				
				openInIntent.setDataAndType(localUri, "text/plain");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			}
		} 
		else if(fileType.toString().equals(FileHelper.FileExt.PRESENTATION.name())) 
		{
			
			localUri = FileProvider.getUriForFile(
					mContext.getActivity(), 
					mContext.getActivity().getPackageName() + ".provider", 
					localFile);
			
			openInIntent.setDataAndType(localUri, "application/vnd.ms-powerpoint");
			openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	
		}
		else if (fileType.toString().equals(FileHelper.FileExt.MUSIC.name())) 
		{
			Log.d("File", "isAudio");
			localUri = FileProvider.getUriForFile(
					mContext.getActivity(), 
					mContext.getActivity().getPackageName() + ".provider", 
					localFile);
			
			openInIntent.setDataAndType(localUri, "audio/*");
			openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		} 
		else if (fileType.toString().equals(FileHelper.FileExt.IMAGE.name())) 
				
		{
			Log.d("File", "isImage");
			
			localUri = FileProvider.getUriForFile(
					mContext.getActivity(), 
					mContext.getActivity().getPackageName() + ".provider", 
					localFile);
			
			openInIntent.setDataAndType(localUri, "image/*");
			openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} 
		else if (fileType.toString().equals(FileHelper.FileExt.ARCHIVE.name())) 
		{
			localUri = FileProvider.getUriForFile(
					mContext.getActivity(), 
					mContext.getActivity().getPackageName() + ".provider", 
					localFile);
			openInIntent.setDataAndType( localUri, "application/zip");
			openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	
		}
		else if (fileType.toString().equals(FileHelper.FileExt.VIDEO.name())) 
		{
			Log.d("File", "isVideo");
			localUri = FileProvider.getUriForFile(
					mContext.getActivity(), 
					mContext.getActivity().getPackageName() + ".provider", 
					localFile);
			openInIntent.setDataAndType( localUri, "video/mp4");
			openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
			
			else if (fileType.toString().equals(FileHelper.FileExt.WEB_FILE.name())) 
			{
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				openInIntent.setDataAndType( localUri, "text/html");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
			else if (fileType.toString().equals(FileHelper.FileExt.DEV_FILE.name())) 
			{
				Log.d("File", "DEV_FILE");
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				openInIntent.setDataAndType( localUri, "text/plain");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
			else if (fileType.toString().equals(FileHelper.FileExt.UNKNOWN.name())) 
			{
				Log.d("File", "UNKNOWN");
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				openInIntent.setDataAndType( localUri, "application/*");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
		}
		
			else if (fileType.toString().equals(FileHelper.FileExt.PROG_FILE.name())) {

				Log.d("File", "PROG_FILE");
				
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				
				openInIntent.setDataAndType( localUri, "application/*");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			else if (fileType.toString().equals(FileHelper.FileExt.SPREAD_SHEET.name())) {

				Log.d("File", "SPREAD_SHEET");
				
				
				localUri = FileProvider.getUriForFile(
						mContext.getActivity(), 
						mContext.getActivity().getPackageName() + ".provider", 
						localFile);
				openInIntent.setDataAndType( localUri, "application/vnd.ms-excel");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
			}

		// Logging only happens while a logging session exists.
		if (loggingSession != null) {
			logService.logInfo(logger, mContext.getString(R.string.open_in_file_assigned, openInItem.getFileName()));
			logService.logInfo(logger, mContext.getString(R.string.open_in_local_file_path, openInItem.getLocalPath()));
		}
	}

	private void onErrorInOpenIn() {
		MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.open_in_error_on_file_copy), Toast.LENGTH_SHORT);
		// File.delete removes a folder only when it is empty, so files already decrypted into it
		// stay.
		if (destinationFolder != null && destinationFolder.exists())
			destinationFolder.delete();
	}

	
	@Override
	public void onComplete(String str) {
		// The intent must be built before OpenInTask runs, because its onPostExecute launches
		// openInIntent.
		setUpOpenInIntentForLaunch();
		
		OpenInTask task = new OpenInTask();
        task.execute();
	}
	@Override
	public void onError() {
	
		// Decryption failure only shows a toast; no partial file is cleaned up here.
		MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_SHORT);
	}
	
	  
    /**
     * doInBackground does no work, so the task only shows a progress dialog and then launches the
     * intent on the UI thread.
     */
    private class OpenInTask extends AsyncTask<String, Void, Void> {
        public ProgressDialog textProgress;
        
        @Override
        protected void onPreExecute() {

        	textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
        	textProgress.setTitle(R.string.preview_progress);
        	textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
        	textProgress.show();
        }
        
        @Override
        protected Void doInBackground(String... strings) {
        	
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        
        	super.onPostExecute(result);
        	
        	textProgress.dismiss();
        	
			try{
				
				if(loggingSession != null) {
					logService.logInfo(logger, mContext.getResources().getString(R.string.open_in_menu_successfully_shown));
				}
				
				// Request code 10 lets VaultHomeScreen recognise the viewer's result.
				mContext.startActivityForResult(openInIntent,10);
				
			}catch(ActivityNotFoundException exception){
				logService.logError(logger, exception.getMessage());
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
				builder.setMessage(R.string.preview_no3rdparty);
				builder.setNeutralButton(R.string.general_ok_button_title, 
						new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int id) {
						    dialog.cancel();
						  }
				});
				builder.show();
				
			}
        }
        
    }
}
