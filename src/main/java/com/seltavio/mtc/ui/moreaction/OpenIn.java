/*
 * Prepares a plain copy of one profile file and hands it to another app through an ACTION_VIEW
 * intent. checkOpenInFile is the entry point: it puts the copy in a per-profile Temp/Cache folder
 * under the app's external files directory. It either copies an existing temp copy directly or
 * runs OpenInDecryptTask, which later calls onComplete or onError. onComplete builds the intent
 * from the item's type and extension, then runs OpenInTask, whose main-thread post-execute step
 * checks the profile's open-in permission before starting the other app. The fields filled in
 * checkOpenInFile are read by every later step, so it must run first.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryListTask;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.FileHelper.FileExt;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.io.File;
import java.io.IOException;

public class OpenIn extends DecryptCallBackClass{
	private LoggerService logService;
	/**
	 * Copied from AppConstants.logsession; when null, the success, file-assignment and
	 * security-error log lines are skipped.
	 */
	public LoggingSession loggingSession;
	private FileListingFragment fileListingFragmentContext;
	private Logger logger;
	private DirectoryListItem openInItem;
	private Intent openInIntent;
	private File localFile = null;
	/**
	 * Absolute path of the copy in Temp/Cache/<profileId>; setUpOpenInIntentForLaunch builds the
	 * intent from this value, not from the path passed to onComplete.
	 */
	private String localFilePath = null;
	private String destinationPath = null;
	private File sourceFile = null;
	/**
	 * The copy handed to the other app; it is deleted when copying fails or the open-in permission
	 * is refused.
	 */
	private File destinationFile = null;
	AlertDialog.Builder popUp ;
	/**
	 * Created anew in setUpOpenInIntentForLaunch and used only for the permission check in
	 * OpenInTask.
	 */
	PreviewAcitivity previewActivity;
	private final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= 11;
	
	public String getLocalFilePath() {
		return localFilePath;
	}


	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	/**
	 * Stores the item and fragment for the later callbacks, then produces the copy synchronously
	 * (direct copy) or asynchronously (decrypt task); both paths end in onComplete.
	 */
	public void checkOpenInFile(DirectoryListItem openInItem, FileListingFragment context){
		this.logService = new LoggerService();
		this.loggingSession = AppConstants.logsession;
		// Log lines from this class go out under DirectoryListTask's logger name.
		this.logger = LoggerFactory.getLogger(DirectoryListTask.class);
		this.fileListingFragmentContext = context;
		this.openInItem = openInItem;
		
		ProfileService profile = new ProfileService();
		// A null profile makes the id lookup below throw, which the catch block turns into the
		// copy-error toast.
		Profile profileObj = profile.getProfileById(openInItem.getProfileID());
		
		boolean externalStorageAvailable = false;
		// Only MEDIA_MOUNTED counts as usable; removed, read-only and every other state end in the
		// storage toast.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			externalStorageAvailable = true;
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			externalStorageAvailable = false;
		} else {
			externalStorageAvailable = false;
		}
		if (externalStorageAvailable) {

		try{
			// Example: profile id 7 and identifier "a1" give the folder Temp/Cache/7 and the file
			// .../Temp/Cache/7/a1.
			destinationPath= "Temp/Cache/"+profileObj.getId();
			// getExternalFilesDir can return null when storage is unavailable; the resulting
			// exception is handled by the catch block.
			File externalFilesDir =  MainNavigationActivity.mNavContext.getExternalFilesDir(destinationPath);
			if(!externalFilesDir.exists()){
				externalFilesDir.mkdirs();
			}
			destinationFile = new File(externalFilesDir.toString() +File.separator+ openInItem.getFileIdentifier());
			setLocalFilePath(destinationFile.getAbsolutePath());
			if(destinationFile == null) throw new IOException();
			// When the item already exists in FileHelper.TempDirForProfile, it is copied as-is and
			// no decryption runs.
			sourceFile = new File(FileHelper.TempDirForProfile+"/"+openInItem.getFileIdentifier());
			
			if(sourceFile.exists()){
				FileHelper.copy(sourceFile,destinationFile);
				onComplete(destinationFile.getAbsolutePath());
			}else{
				
				// The shared progress dialog is shown only if it is not already on screen, so
				// repeated taps don't stack dialogs; onComplete and onError dismiss it.
				if(MainNavigationActivity.progressDialog != null){	
					if(!MainNavigationActivity.progressDialog.isShowing()){
					MainNavigationActivity.mNavContext.showProgressDialog(MainNavigationActivity.mNavContext,MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
					}
				}else{
					MainNavigationActivity.mNavContext.showProgressDialog(MainNavigationActivity.mNavContext,MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
				}
				String cacheFolder = "Cache/";
				 // Decryption reads from Cache/<profileId>/<identifier> but writes to
				 // Temp/Cache/<profileId>, e.g. .../Cache/7/a1 to .../Temp/Cache/7/a1.
				 String fileDirPath =  MainNavigationActivity.mNavContext.getExternalFilesDir(cacheFolder+profileObj.getId())+"/"+ openInItem.getFileIdentifier();
				 String decryptFileDir = openInItem.getFileIdentifier();
				// Passes the relative folder, which the task resolves again with
				// getExternalFilesDir when cleaning up after a failure.
				new OpenInDecryptTask(this,fileDirPath,destinationPath,decryptFileDir).execute();
			}

			}catch(Exception e){
				{
					// Any failure in the steps above shows the copy-error toast and removes a
					// partly written copy.
					onErrorInOpenIn();
				}
			}
		}else{
			MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.device_storage_not_accessible), Toast.LENGTH_LONG);
		}	
	}
	
	/**
	 * Does no background work; it exists to show a short progress dialog and to run the permission
	 * check and launch on the main thread after onComplete.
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
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			textProgress.dismiss();
			// Permission is checked only at launch time, after the copy already exists, so the
			// refusal branch must delete it.
			if(previewActivity.hasPermissionForOpenIn(openInItem.getProfileID())){
				try {
					
					if((OpenIn.this.loggingSession != null)){
						logService.logInfo(logger, fileListingFragmentContext.getResources().getString(R.string.open_in_menu_successfully_shown));
					}		
					// Adds write access on top of the read grant set while building the intent;
					// request code 10 comes back to the fragment's onActivityResult.
					openInIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					fileListingFragmentContext.startActivityForResult(openInIntent, 10);
				} catch (ActivityNotFoundException e) {
					
					// No app handles this data and type; this log line is written even when
					// loggingSession is null.
					logService.logInfo(logger, fileListingFragmentContext.getResources().getString(R.string.could_not_show_open_in_menu));
					AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
					builder.setMessage(R.string.preview_no3rdparty);
					builder.setNeutralButton(R.string.general_ok_button_title,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

						}
					});
					builder.show();		
				}
			}else{
				// Removes the copy so a refused file is not left readable in external storage.
				if(destinationFile != null && destinationFile.exists()){
					destinationFile.delete();
				}
				OpenIn.this.showOpenInSecurityPopup(MainNavigationActivity.mNavContext);
			}
			
		}
		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

	}

	/**
	 * Precondition: checkOpenInFile has set openInItem, the fragment and localFilePath. Each
	 * branch maps the item's type to a MIME type and shares the file through a FileProvider URI
	 * whose authority is the package name plus ".provider", with a read grant.
	 */
	public void setUpOpenInIntentForLaunch() {
			openInIntent = new Intent(android.content.Intent.ACTION_VIEW);
			FileExt fileType = openInItem.getFileType();
			String fileExt = openInItem.getFileExt();
			previewActivity = new PreviewAcitivity();
			localFile = new File(localFilePath);
			// Types are matched by enum name; a type with no branch leaves the intent with an
			// action but no data or grant.
			if (fileType.toString().equals(FileExt.DOC.name())) {
							
				Uri uri = Uri.fromFile(localFile);
				// Extensions are compared case-sensitively, so "PDF", "txt" or any other DOC
				// extension falls to text/plain.
				if(fileExt.equals("pdf") || fileExt.equals("docx") || fileExt.equals("doc")){

					if(fileExt.equals("pdf")){
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "application/pdf");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					else if(fileExt.equals("docx") || fileExt.equals("doc")){
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, fileExt.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				else{
					uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
					openInIntent.setDataAndType(uri, "text/plain");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}

			} else if (fileType.toString().equals(FileExt.PRESENTATION.name())) {
				
				Uri uri;
				uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
				openInIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
				openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.MUSIC.name())) {
				Log.d("File", "isAudio");
	
					Uri uri;
					uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
					openInIntent.setDataAndType(uri, "audio/*");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.IMAGE.name())) {
				Log.d("File", "isImage");
				
					Uri uri;
					uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
					openInIntent.setDataAndType(uri, "image/*");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.ARCHIVE.name())) {
			
					Uri uri;
					uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
					openInIntent.setDataAndType(uri, "application/zip");
					openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.VIDEO.name())) {
					Log.d("File", "isVideo");
		
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "video/mp4");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.WEB_FILE.name())) {
					Log.d("File", "isWebFile");
			
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "text/html");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.DEV_FILE.name())) {
					Log.d("File", "DEV_FILE");
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "text/plain");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.UNKNOWN.name())) {
					Log.d("File", "UNKNOWN");
			
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "application/*");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.PROG_FILE.name())) {
					Log.d("File", "PROG_FILE");
					
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "application/*");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else if (fileType.toString().equals(FileExt.SPREAD_SHEET.name())) {
					Log.d("File", "SPREAD_SHEET");
			
						Uri uri;
						uri = FileProvider.getUriForFile(fileListingFragmentContext.getActivity(), fileListingFragmentContext.getActivity().getPackageName() + ".provider", localFile);
						openInIntent.setDataAndType(uri, "application/vnd.ms-excel");
						openInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);			
	
				}
			// Records the file name and the item's own local path, which is separate from
			// localFilePath.
			if(loggingSession != null){
				logService.logInfo(logger, fileListingFragmentContext.getString(R.string.open_in_file_assigned, openInItem.getFileName()));
				logService.logInfo(logger, fileListingFragmentContext.getString(R.string.open_in_local_file_path, openInItem.getLocalPath()));
			}
		}
	
	/**
	 * Shared cleanup for the synchronous path; the decrypt path deletes its partial file itself
	 * before calling onError.
	 */
	private void onErrorInOpenIn(){
		
			MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.open_in_error_on_file_copy), Toast.LENGTH_SHORT);
			if(destinationFile != null && destinationFile.exists()){
				destinationFile.delete();
			}
		
	}
	/**
	 * Called when the profile may not open files in other apps; the copy has already been deleted
	 * by the caller.
	 */
	public void showOpenInSecurityPopup(MainNavigationActivity context){
		
		if((loggingSession != null)){
			logService.logError(logger,context.getString(R.string.openIn_security_error));
		}
		context.showAlertDialogOK(context.getResString(R.string.openIn_security_title), context.getResString(R.string.open_in_cancelled_title), 0, context);
	
	}
	/**
	 * Reached directly from checkOpenInFile or from OpenInDecryptTask on the main thread; the path
	 * argument is ignored in favour of localFilePath.
	 */
	@Override
	public void onComplete(String decryptedFilePath) {
		
		if(MainNavigationActivity.progressDialog != null){
			MainNavigationActivity.progressDialog.dismiss();
		}
		setUpOpenInIntentForLaunch();
		new OpenInTask().execute();
	
	}

	/**
	 * Only dismisses the dialog and shows a toast; the partial output was already removed by
	 * OpenInDecryptTask.
	 */
	@Override
	public void onError() {
		if(MainNavigationActivity.progressDialog != null){
			MainNavigationActivity.progressDialog.dismiss();
		}
		MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_SHORT);
		
	}
}
