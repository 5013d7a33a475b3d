package com.seltavio.mtc.app.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.request.FileListingHttpHeadRequest;
import com.seltavio.mtc.security.SecurityHelper;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

/*
 * Create and delete folders  
 */

public class DirectoryService {

	/**
	 * executeOnExecutor exists only from API 11, so older devices fall back to plain execute().
	 */
	private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= 11; //Honeycomb SDK
	private LoggerService logService = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(DirectoryService.class);

	/**
	 * Each create, delete, rename and vault call overwrites this field, so getMtcAsyncTask returns
	 * only the most recently started task.
	 */
	MTCAsyncTask mtcAsyncTask = null;
	MTCAsyncTask directoryListTask;

	
	
	public DirectoryService() {
		super();
	}

	public MTCAsyncTask getMtcAsyncTask() {
		return mtcAsyncTask;
	}

	public MTCAsyncTask getDirectoryListTask() {
		return directoryListTask;
	}
	/**
	 * This method is used to list the files/folder of the specific directory.
	 * @param url
	 * @param parentFolder
	 * @param profile
	 * @param id
	 * @param isFileList
	 * @param directoryListItem
	 * @throws Exception 
	 */
	public void getListing(String url, Context parentFolder,
			Profile profile, int id, boolean isFileList,DirectoryListItem directoryListItem) throws Exception {
		  
		// Decrypting profile password
		Profile profileDecrypt = decryptProfile(profile);
		// A new task is built on every call, so cancelListingTask reaches only the latest listing.
		directoryListTask = new DirectoryListTask();
		if (API_LEVEL_11) {
			// With the thread pool, the listing runs alongside other AsyncTasks instead of queuing
			// behind them on the default serial executor.
			directoryListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					url, parentFolder, profileDecrypt, id, isFileList,directoryListItem);
		} else {
			directoryListTask.execute(url, parentFolder, profileDecrypt,
					id, isFileList,directoryListItem);
		}
	}
	
	/**
	 * Cancel the directory list task
	 */
	public void cancelListingTask(){
		// Only a pending or running task is cancelled. cancel(true) may interrupt a running task's
		// thread.
		if(directoryListTask != null && (directoryListTask.getStatus() == AsyncTask.Status.RUNNING || directoryListTask.getStatus() == AsyncTask.Status.PENDING)){
			Log.d("TAG", "Directory list task is cancel should be called");
			directoryListTask.cancel(true);
		}
	}

	/**
	 * This method is used to set current time to preference .
	 * @param preference instance
	 */
	public void updateLauchedAtToCurrentTime(MTCPreferences preference) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Stored as epoch milliseconds under "LAUNCHED_AT".
		preference.addOrUpdateLong("LAUNCHED_AT", calendar.getTimeInMillis());
	}
	/**
	 * This method is used to create folder in saved profile
	 * @param parentView
	 * @param path
	 * @param selectedProfile
	 * @param folderName
	 */
	public void createFolder(Context parentView,String path,Profile selectedProfile,String folderName){
		mtcAsyncTask = new CreateFolderTask();
		mtcAsyncTask.execute(parentView,path,selectedProfile,folderName);
	}
	
	/**
	 * This method is used to delete folder in saved profile
	 * @param parentView
	 * @param listItem
	 * @param callBack
	 */
	public void deleteFolder(Context parentView,DirectoryListItem listItem,final Object callBack){
		mtcAsyncTask = new DeleteFolderTask();
		mtcAsyncTask.execute(parentView,listItem,callBack);
	}
	
	/**
	 * This method is used to rename folder in saved profile
	 * @param parentView
	 * @param profile
	 * @param listItem
	 * @param newFolderName
	 */
	public void renameFolder(Context parentView,Profile profile,DirectoryListItem listItem,String newFolderName){
		mtcAsyncTask = new RenameFolderTask();
		mtcAsyncTask.execute(parentView,profile,listItem,newFolderName);
	}	

	/**
	 * This method is used to rename file in saved profile
	 * @param parentView
	 * @param profile
	 * @param listItem
	 * @param newFileName
	 */
	public void renameFile(Context parentView,Profile profile,DirectoryListItem listItem,String newFileName){
		mtcAsyncTask = new RenameFileTask();
		mtcAsyncTask.execute(parentView,profile,listItem,newFileName);
	}
	/**
	 * This method is used to add the item to the vault
	 * @param parentView
	 * @param listItem
	 * @param profile
	 */
	public void addToVaultOperationTask(Context parentView,DirectoryListItem listItem,Profile profile) throws Exception{
		mtcAsyncTask = new AddToVaultTask();
		mtcAsyncTask.execute(parentView,listItem,profile);
	}
	/**
	 * This method is used to get the root path of the URL.
	 * @param path
	 */
	public String getRootpath(String path) throws MalformedURLException {
		return FileHelper.getRootPath(path);

	}
	/**
	 * This method returns decrypted profile
	 * @param profile
	 * @return
	 */
	public Profile decryptProfile(Profile profile){
		try {
			profile.setPassword(new SecurityHelper().decrypt(profile.getPassword()));
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}
		return profile;
	}
	public boolean isFileCachedForSelectedItem(DirectoryListItem selectedItem){
		FileDAOHelper dAOHelper = new FileDAOHelper();
		return dAOHelper.getCacheFileByDirectoryListItem(selectedItem) != null;
	}
	
	/**
	 * Delete folder from db after it has been deleted from server
	 * @param pathToFile
	 * @param parentId
	 * @param callBack
	 */
	public void deleteFromDB(String pathToFile,long parentId,DatabaseOperationCallback callBack){
		new DeleteFolderTaskFromDatabase().execute(pathToFile,parentId,callBack);
	}
	
	public void deleteFileFromServer(DirectoryListItem directoryListItem,boolean isFolder,Context context){		
		List<DirectoryListItem> listItemList = new LinkedList<DirectoryListItem>();
		// A single item is wrapped in a list so that one DeleteFileTask path handles both single
		// and batch deletes.
		listItemList.add(directoryListItem);
		new DeleteFileTask(isFolder).execute(listItemList,context);	
	}
	
	public void deleteFilesFromServer(List<DirectoryListItem> listItemList,boolean isFolder,Context context){		
		new DeleteFileTask(isFolder).execute(listItemList,context);	
	}
	
	List<DirectoryListItem> dummyList;
	public List<DirectoryListItem> getDummyList() {
		return dummyList;
	}

	public void setDummyList(List<DirectoryListItem> dummyList) {
		this.dummyList = dummyList;
	}
	
	/**
	 * This method is used to delete files in the server
	 * @param directoryList
	 * @param parentView
	 * @param callBack
	 */
	public void deleteFiles(List<DirectoryListItem> directoryList,Context parentView,final Object callBack){
		mtcAsyncTask = new DeleteFileTask();
		// callBack must be a DeleteOperationCallBack, or this cast throws ClassCastException.
		mtcAsyncTask.execute(directoryList,parentView,(DeleteOperationCallBack)callBack);
	}
	/**
	 * This method is used to search for a specific file or folder in the specified directory.
	 * @param searchString
	 * @param directoryListItems
	 * @return
	 */
	public List<DirectoryListItem> search(final String searchString,List<DirectoryListItem> directoryListItems){
		// The length check uses the trimmed query, but contains() uses the untrimmed one, so
		// surrounding spaces must match. For example, " ab " passes the length check against "ab"
		// (2 <= 2) but is not found in it. An empty query matches every item.
		int filePathLength=searchString.trim().length();
		List<DirectoryListItem> filteredList=new ArrayList<DirectoryListItem>();
		for (DirectoryListItem item : directoryListItems){
			if(filePathLength<=item.getFileName().toString().length()){
				// Locale.ENGLISH keeps case folding the same on every device, for example the
				// Turkish dotted and dotless i.
				if(item.getFileName().toString().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))){  
					filteredList.add(item);
				}
			}

		}
		return filteredList;
	}
	/**
	 * Get the file information from the server and return the response status code.
	 * @param filePath
	 * @param selectedProfile
	 * @return
	 * @throws SSLHandshakeException 
	 */
	public int getFileInfoFromServer(String filePath,Profile selectedProfile) throws SSLHandshakeException {
		// Stays 0 when an exception is not one of the mapped types, so 0 means the status is
		// unknown.
		int responseCode = 0;	  
		BasicHttpClient httpClient = null;
		try{
			String url = new ProfileService().getServerIP(selectedProfile.getServer())+filePath;
			FileListingHttpHeadRequest headRequest = new FileListingHttpHeadRequest(url, selectedProfile);
			httpClient = new BasicHttpClient();
			responseCode = httpClient.execute(headRequest).getStatus();  
		} catch (FileNotFoundException ex) {
			// Client exceptions are turned into HTTP status codes: 404 for not found, 401 for
			// authentication failure, 302 for a required password reset.
			responseCode = 404;
		} catch (AuthenticationException ex) {
			responseCode = 401;
		} catch (ResetPasswordException ex) {
			responseCode = 302;
		} catch (SSLHandshakeException e) {
			// Rethrown with a localized message; the original exception is not attached as the
			// cause.
			throw new SSLHandshakeException(MTCApp.getResString(R.string.exception_ssl_handshake));
		} catch(Exception e){
			e.printStackTrace();
		}finally {
			// Closed on every path, including when the exception is rethrown.
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return responseCode;           
	}
	
}
