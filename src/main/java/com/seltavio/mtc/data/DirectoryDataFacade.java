/*
 * Keeps a local table of remote directory listings in step with fresh server listings, and turns
 * those rows into display items for the file list. A listing response is parsed into files and
 * folders and merged with the stored folder metadata. The result replaces the old rows and becomes
 * a map of display items keyed by file name, which the reconcile methods overlay with cache-table
 * and transfer-table state. sortDirectoryFile then orders the items into a list with folders
 * before files. Child counts are stored on each folder's own row and mirrored into the items on
 * top of FileListingFragment.directoryStack. Delete, rename and create operations edit directory
 * and cache rows through FileDAOHelper and remove cached copies from external storage.
 */
package com.seltavio.mtc.data;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.file.parser.DirectoryListResponse;
import com.seltavio.mtc.app.file.parser.DirectoryListingParser;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.dto.TransferValueObject;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class model a facade for the MTC data access for directory file.
 * This class provides methods for manipulating 
 * the data in the local cache and perform consolidation operation 
 * to update the changes with the remote files/folder 
 * 
 */
public class DirectoryDataFacade {

	/* added for logging starts*/
	LoggingSession loggingSession = AppConstants.logsession;
	/**
	 * loggingSession is read from AppConstants.logsession once, when the instance is created, so a
	 * session started later is not seen by this instance; sort logging runs only when that
	 * captured session is non-null.
	 */
	LoggerService logservice  = new LoggerService();
	Logger logger;
	/**
	 * Null after the no-argument constructor; sortDirectoryFile then takes it, and preferences,
	 * from MainNavigationActivity.mNavContext before reading string resources.
	 */
	Context ctx;
	/* added for logging ends */
	private MTCPreferences preferences;
	/** Constant value for no of child count incremented 
	 * when creating a new folder 
	 */
	public static final byte NO_OF_CHILD_COUNT_FROM_CREATE = 2;
	
	/** Constant value for no of child count set 
	 * from a directory listing
	 */
	public static final byte NO_OF_CHILD_COUNT_FROM_LIST = 1;
	
	/**
	 * Constant value for no of child count decremented 
	 * when file or folder is deleted
	 */
	public static final byte NO_OF_CHILD_COUNT_FROM_DELETE = 3;
	
	/**
     * Comparator to compare two files based on file name.
     */
	public static Comparator<DirectoryListItem> directoryNameComparator = new Comparator<DirectoryListItem>() {
		// Compares upper-cased names so case is ignored: "apple" and "Banana" become "APPLE" and
		// "BANANA", so apple sorts first, whereas plain code-point order would put "Banana" first
		// because 'B' is less than 'a'.
		public int compare(DirectoryListItem item, DirectoryListItem otherItem) {
			return item.getFileName().toUpperCase().compareTo(otherItem.getFileName().toUpperCase());
		}
	};
	
	/**
	 * Leaves ctx and preferences null; only sortDirectoryFile repairs them, and the
	 * storage-deletion helpers use MainNavigationActivity.mNavContext regardless of ctx.
	 */
	public DirectoryDataFacade(){
		 logger = LoggerFactory.getLogger(DirectoryDataFacade.class);	
	}

	/**
	 * Keeps the Context for the resource strings in sort logging, and loads the shared
	 * MTCPreferences that supply the current PROFILE_ID.
	 */
	public DirectoryDataFacade(Context ctx){   	
		/* added for logging starts*/
		 this.ctx = ctx;
		 logger = LoggerFactory.getLogger(DirectoryDataFacade.class);
		 /* added for logging ends */	 
		 preferences = MTCPreferences.getInstance(ctx);
	}


	/**
	 * Replaces the stored listing of remotePath with the server result and returns display items
	 * keyed by file name. Stored folder rows are read before the delete so their child counts and
	 * last connected times can be carried onto the new folder objects; reversing the order would
	 * lose them. Because updateFolders edits the folders list in place, the returned items carry
	 * the kept values too. The parent folder's child count is then set to the number of entries;
	 * for example, 3 folders and 5 files give 8.
	 */
	public HashMap<String, DirectoryListItem> updateFileMetaInfo(String remotePath, long profileId,
			DirectoryListResponse result) {

		long systemInilialTime = 0, fileSaveTime = 0,completedTime2;	
		
		// generate Directory file from DirectorylisiResponse;
		ArrayList<List<DirectoryFile>> filesAndFolders = DirectoryListingParser.retrieveFilesAndFoldersFromResponse(
				
				DirectoryListingParser.getlisting(result.rows, remotePath, profileId));
		
		// The parser's result holds files at index 0 and folders at index 1; these indices must
		// match that order.
		List<DirectoryFile> files = filesAndFolders.get(0);
		List<DirectoryFile> folders = filesAndFolders.get(1);

         // True only when at least one row already exists for this path and profile. A lookup
         // error also yields false, so the merge is skipped and the new rows are inserted
         // directly.
         boolean isCachedListExists = getFileMetaInfo(remotePath, profileId);
		
		if (isCachedListExists) {
			
			// get existing list of folders
			List<DirectoryFile> folders_DB = retriveFolders(retriveFilesFromDB(
					remotePath, profileId));			
			deleteDirectoryListingFromDB(remotePath, profileId);		
			insertListToDB(updateFolders(folders, folders_DB), files);
			
		} else {
			
			insertListToDB(folders, files);			
		
		}
		
		
		// The timing below covers only building the combined list, not the database work above.
		systemInilialTime = System.currentTimeMillis();
		List<DirectoryFile> displaylist = new LinkedList<DirectoryFile>();

		// Folders go in before files, so in getDisplayList a file with the same name as a folder
		// replaces the folder's entry in the map.
		displaylist.addAll(folders);
		displaylist.addAll(files);
		
		fileSaveTime = System.currentTimeMillis() - systemInilialTime;

		
		
		Log.d("TAG", "on retriveFilesFromDB  " + fileSaveTime + " milli sec");	
		
		// LIST mode overwrites the parent's stored count instead of adding to it, so earlier
		// CREATE or DELETE adjustments are replaced by the real number of entries.
		updateChildCountOfParentFolder(remotePath, profileId, displaylist
				.size(),NO_OF_CHILD_COUNT_FROM_LIST);
		 completedTime2 = System.currentTimeMillis();
		HashMap<String , DirectoryListItem> directoryListItems = getDisplayList(displaylist);	
		Log.d("TAG", "add all took " + (System.currentTimeMillis() - completedTime2) + " milli sec");
		return directoryListItems;
	}
	
	/**
	 * This method stores the number of count available
	 * for every file and folder.
	 * This method will be invoked from various scenarios like
	 * refresh file listing, folder creation, file upload, delete files etc.
	 * @param currentDirectoryPath
	 * @param profileId
	 * @param noOfFileAdded
	 * @param numberOfChildCountType
	 */
	public void updateChildCountOfParentFolder(String currentDirectoryPath,long profileId,int noOfFileAdded , byte numberOfChildCountType) {

		
		// The path must be non-empty and end with '/'. For example, "/docs/reports/" is cut to
		// "/docs/reports", giving fileName "reports" and remotePath "/docs/", which locate the
		// folder's own row in its parent listing. Root "/" has no such row and is skipped, as is
		// null.
		String fileName = "", remotePath = "";
		String lastPath = "";

		if (currentDirectoryPath != null) {

			if(!currentDirectoryPath.trim().equals("/")){
				
				lastPath = currentDirectoryPath.substring(0,
						currentDirectoryPath.length() - 1);
	
				fileName = lastPath.substring(lastPath.lastIndexOf("/") + 1);
	
				remotePath = lastPath.substring(0, lastPath.lastIndexOf("/") + 1);		
			
				FileDAOHelper fileDAOHelper = new FileDAOHelper();
				DirectoryFile directoryFile = fileDAOHelper.getDirectoryFile(profileId, fileName,remotePath);
	         
				if(directoryFile != null) {
					
					// LIST sets the count outright. CREATE adds to it, treating a missing count as
					// zero. DELETE subtracts only when the result stays non-negative: a count of 5
					// minus 2 gives 3, but 5 minus 7 leaves 5. Any other type value changes
					// nothing, though the row is still written back.
					if (numberOfChildCountType == NO_OF_CHILD_COUNT_FROM_LIST) {
						
						directoryFile.setNoOfChild(noOfFileAdded);
						
					} else if (numberOfChildCountType == NO_OF_CHILD_COUNT_FROM_CREATE) {
						
						if (directoryFile.getNoOfChild() != null) {
							 directoryFile.setNoOfChild(directoryFile.getNoOfChild() + noOfFileAdded) ;
						} else {							 
							 directoryFile.setNoOfChild(noOfFileAdded);
						}
						
					}else if(numberOfChildCountType == NO_OF_CHILD_COUNT_FROM_DELETE){
						
						if(directoryFile.getNoOfChild() != null && directoryFile.getNoOfChild() >= noOfFileAdded){
							directoryFile.setNoOfChild(directoryFile.getNoOfChild() - noOfFileAdded);
						}					
					}
					
					fileDAOHelper.updateDirectoryFile(directoryFile);
					
					// After saving, the same count is copied into the item on top of the
					// navigation stack that has the row's database id, so that listing holds the
					// new count without a reload.
					if(!FileListingFragment.directoryStack.isEmpty()){
						
						for(DirectoryListItem directoryListItem :FileListingFragment.directoryStack.peek() ){
							
							if(directoryListItem.getFileID() == directoryFile.getId().longValue() ){
								
								directoryListItem.setNoOfChild(directoryFile.getNoOfChild());
								
							}
							
						}
						
					}

				}
			}
			
		} 
		
		
	}
	
	/**
	 * This method prepares the display list from the
	 * HashMap of directory listing items
	 * @param directoryListItems
	 * @return
	 */
	public List<DirectoryListItem> getDirectoryListFromMap(
			HashMap<String, DirectoryListItem> directoryListItems) {
		// Map order is unspecified, so the values are gathered in any order; the actual ordering
		// comes from sortDirectoryFile.
		List<DirectoryListItem> folderFileList = new LinkedList<DirectoryListItem>();
		
	
		for (String key : directoryListItems.keySet()) {
			folderFileList.add(directoryListItems.get(key));
		}  		
	
		return sortDirectoryFile(folderFileList);
		
	}


	/**
	 * Splits items into folders and files and sorts each with the comparator for the current
	 * profile's sort order, then returns folders followed by files; a null input returns null. The
	 * profile comes from the PROFILE_ID preference, not from the items, so the order always
	 * follows the currently selected profile's setting.
	 */
	public List<DirectoryListItem> sortDirectoryFile(List<DirectoryListItem> directoryListItems) {
		
		List<DirectoryListItem> files_List = new LinkedList<DirectoryListItem>();
		List<DirectoryListItem> folder_List = new LinkedList<DirectoryListItem>();
	
			if(directoryListItems != null){		
				
			for(DirectoryListItem directoryListItem :directoryListItems){
				
				if(directoryListItem.isDirectory()){
					folder_List.add(directoryListItem);
				} else {
					files_List.add(directoryListItem);
				}
				
			}
			
			ProfileService profileService = new ProfileService();
			
			// Instances built without a Context have neither preferences nor ctx, so both are
			// taken from the navigation activity's static context here. ctx is needed for the
			// resource strings in the log messages below.
			if(preferences == null){
				preferences = MTCPreferences.getInstance(MainNavigationActivity.mNavContext);
			}
			
			if (ctx == null) {
				ctx = MainNavigationActivity.mNavContext;
			}	
			
			Profile profile = profileService.getProfileById(preferences.getLong("PROFILE_ID"));
			
			int sortOrder = profile.getSortOrder();
			
			// 0: A-Z, 1: Z-A, 2: small-large, 3: large-small, 4: old-new, 5: new-old; other values leave the lists unsorted
			switch (sortOrder) {
			
			
			case 0:
							  // Folders and files are sorted separately, so the folders-first
							  // grouping holds for every comparator.
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparator);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparator);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_AtoZ_title)));
								  }
							  }
							  
							  break;			
			case 1:
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparatorZtoA);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparatorZtoA);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_ZtoA_title)));
								  }
							  }
							  
							  break;		
			case 4:
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparatorOldToNew);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparatorOldToNew);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_OldtoNew_title)));
								  }
							  }
							  
							  break;			
			case 5:
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparatorNewToOld);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparatorNewToOld);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_NewtoOld_title)));
								  }
							  }
							  
							  break;			
			case 2:
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparatorSmallToLarge);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparatorSmallToLarge);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_SmalltoLarge_title)));
								  }
							  }
							  
							  break;		
							  
			case 3:
							  Collections.sort(folder_List,FileDAOHelper.directoryNameComparatorLargeToSmall);
							  Collections.sort(files_List,FileDAOHelper.directoryNameComparatorLargeToSmall);
							  
							//Added log statement
							  if (loggingSession != null)
							  {
								  if(logservice != null)
								  {
									  logservice.logInfo(logger,ctx.getString(R.string.sorting_list_order,ctx.getString(R.string.context_menu_sort_LargetoSmall_title)));
								  }
							  }
							  
							  break;	
		
			}

					
			// Appending files after folders gives, for A-Z, a list such as [docs, photos, a.txt,
			// b.pdf].
			folder_List.addAll(files_List);	
			return folder_List;	
			
		}
		return null;
		
	}
	
	/**
	 * To prepare a directory list item from the directory file
	 * @param directoryFiles
	 * @return HashMap of directory list items keyed by file name
	 */
	private HashMap<String,DirectoryListItem> getDisplayList(List<DirectoryFile> directoryFiles) {

		DirectoryListItem directoryListItem;
		HashMap<String,DirectoryListItem> directoryListItems = new HashMap<String,DirectoryListItem>();
		// Caching defaults to allowed. Only a non-empty list triggers the policy lookup, and that
		// lookup uses the first row's profile for every row; both callers pass rows queried for a
		// single profile.
		boolean isAllowCaching = true;
		
		long completedTime = System.currentTimeMillis(); 
		
		ProfileService profileService = new ProfileService();
		
		
		if (directoryFiles != null && directoryFiles.size() > 0) {			
			
			//check the policy whether allow caching or not
		    isAllowCaching = profileService.getPolicieById(directoryFiles.get(0).getProfileID()).getIsAllowCaching();	
			
		}	
		
			// An empty list yields an empty map. Entries are keyed by file name, so when two rows
			// share a name only the last one remains.
			for (DirectoryFile directoryFile : directoryFiles) {

				directoryListItem = new DirectoryListItem();			
				directoryListItem.setProfileID(directoryFile.getProfileID());
				directoryListItem.setRemotePath(directoryFile.getRemotePath());
				directoryListItem.setFileID(directoryFile.getId());

				// set on / off status of the folder based on the policy
				directoryListItem.setAllowCaching(isAllowCaching);

				directoryListItem.setFileName(directoryFile.getFileName());
				directoryListItem.setModifiedAt(directoryFile
						.getFileModifiedAt());
				directoryListItem.setCreatedAt(directoryFile.getCreatedAt());
				directoryListItem.setDirectory(directoryFile.getIsDirectory());

				directoryListItem.setFileExt(directoryFile.getFileExt());
				
				// update file information 
				if (!directoryFile.getIsDirectory()) {
					directoryListItem.setFileType(MimeTypes
							.getMimeType(directoryFile.getFileExt()));
					// A size of zero is not copied, which leaves the item's default file size.
					if (!(directoryFile.getSize() == 0)) {
						directoryListItem.setFileSize(directoryFile.getSize());
					}
					
				} else {			
					directoryListItem.setFileType(FileHelper.FileExt.FOLDER);
				}
				
				// The child count is copied only when one is stored, so a folder that was never
				// counted keeps the item's default.
				if(directoryFile.getNoOfChild() != null){
					directoryListItem.setNoOfChild(directoryFile.getNoOfChild());
				}
				directoryListItems.put(directoryFile.getFileName(), directoryListItem);
				
			}
			
			Log.d("TAG", "getDisplayList took " + (System.currentTimeMillis() - completedTime) + " milli sec");
		  
		return directoryListItems;

	}
	
	/**
	 * This method updates the folder list with 
	 * the metadata information stored like no of children,
	 * last connected time ect
	 * @param NEWfolders
	 * @param OLDfolders
	 * @return
	 */
	private List<DirectoryFile> updateFolders(List<DirectoryFile> NEWfolders,List<DirectoryFile> OLDfolders) {

		// No copy is made: the incoming list is edited and returned, which is what lets
		// updateFileMetaInfo show the merged folders through its own folders variable. Each new
		// folder is checked against every stored folder by name, so the cost grows with the
		// product of the two list sizes.
		List<DirectoryFile> updatedFolders = NEWfolders;
		
		for (DirectoryFile Folder_NEW : updatedFolders) {

			for (DirectoryFile folder_old : OLDfolders) {

				if (Folder_NEW.getFileName().equals(
						folder_old.getFileName())) {
					// keep the stored child count and last refresh date
					if(folder_old.getNoOfChild() != null){
						// Only a positive stored count is carried over; a stored zero leaves
						// whatever count the new object already holds.
						if(folder_old.getNoOfChild().intValue()>0){
						Folder_NEW.setNoOfChild(folder_old.getNoOfChild());
						}
					}

					// The last connected time is copied on every name match, even when the stored
					// value is null; if several stored folders share a name, the last one wins.
					Folder_NEW.setLastConnectedTime(folder_old
							.getLastConnectedTime());
					
				}
			}
		}

		return updatedFolders;

	}	
	
	/**
	 * @param remotePath
	 * @param profileId
	 */
	private void deleteDirectoryListingFromDB(String remotePath, long profileId){
		
		long completedTime = System.currentTimeMillis();
		
		FileDAOHelper fileDAOHelper;
		
		try{
			fileDAOHelper = new FileDAOHelper();
			// Errors are logged and swallowed, so updateFileMetaInfo goes on to insert the new
			// rows even when the old ones could not be removed.
			fileDAOHelper.deleteDirectoryFilesByProfile(profileId,remotePath);
		}catch (Exception e) {  
			//Added logging statements below
			logservice.logError(logger,e.getMessage());
	    }
		
		Log.d("TAG", "deleteDirectoryListingFromDB took " + (System.currentTimeMillis() - completedTime) + " milli sec");
		
	}
	
	/**
	 * @param remotePath
	 * @param fileName
	 * @param profileId
	 */
	public void deleteDirectoryFileByRemotePathProfileFilename(String remotePath,String fileName, long profileId){		
		
		FileDAOHelper fileDAOHelper;
		DirectoryFile dirFile;
		
		fileDAOHelper = new FileDAOHelper();
		// Nothing is deleted when no row matches the path, name and profile.
		dirFile = fileDAOHelper.getDirectoryFileSingleByRemotePathProfileFilename(remotePath, fileName, profileId);
		
		if(dirFile != null){
			fileDAOHelper.deleteDirectoryFile(dirFile);
		}
		
		
	}
	
	/**
	 * @param directoryListItem
	 */
	public void deleteDirectoryFileByDirectoryListItem(DirectoryListItem directoryListItem){
		// Removes only the directory row; unlike deleteFileFromDB, cache rows and cached copies
		// are left in place.
		deleteDirectoryFileByRemotePathProfileFilename(directoryListItem.getRemotePath(),directoryListItem.getFileName(),directoryListItem.getProfileID());
		
	}
	
	/**
	 * Retrieve the folders from the cached directory file items
	 * @param directoryFiles 
	 * @return List<DirectoryFile>
	 */
	private List<DirectoryFile> retriveFolders(List<DirectoryFile> directoryFiles){
		
		List<DirectoryFile> cached_folders =  new ArrayList<DirectoryFile>();
		
		// Keeps only rows flagged as directories, in their stored order, because only folder
		// metadata is merged into a new listing.
		for(DirectoryFile file: directoryFiles){
			
			if(file.getIsDirectory()){
				
				cached_folders.add(file);
				
			}
			
		}	
		
		return cached_folders;
		
	}
	
	/**
	 * @param currentDirectoryPath
	 * @param profileId
	 * @return List<DirectoryFile>
	 */
	private List<DirectoryFile> retriveFilesFromDB(String currentDirectoryPath,long profileId){
		List<DirectoryFile> cached_files;	
		FileDAOHelper fileDAOHelper;
		long completedTime = System.currentTimeMillis();
		
		fileDAOHelper = new FileDAOHelper();
		// Returns whatever FileDAOHelper yields for the path and profile. Unlike getFileMetaInfo
		// and the cache and transfer lookups, this method does not catch errors.
		cached_files = fileDAOHelper.getDirectoryFilesByProfile(profileId,
				currentDirectoryPath);
		
		Log.d("TAG", "retriveFilesFromDB took " + (System.currentTimeMillis() - completedTime) + "milli sec");
        return cached_files;
	}
	
	/**
	 * @param folders
	 * @param files
	 */
	
	private void insertListToDB(List<DirectoryFile> folders,List<DirectoryFile> files){
		
		FileDAOHelper fileDAOHelper;
		
		long completedTime = System.currentTimeMillis();
		fileDAOHelper = new FileDAOHelper();
		
		// insert folder list
		fileDAOHelper.insertAllDirectoryFile(folders);
		// insert files list
		fileDAOHelper.insertAllDirectoryFile(files);
		
		Log.d("TAG", "insertListToDB took " + (System.currentTimeMillis() - completedTime) + "milli sec");
		
	}
	
	/**
	 * @param remotePath
	 * @param profileId
	 * @return
	 */
	private boolean getFileMetaInfo(String remotePath, long profileId){		
		
		FileDAOHelper fileDAOHelper;
		List<DirectoryFile> cached_files;
		
		try {
			fileDAOHelper = new FileDAOHelper();
			cached_files = fileDAOHelper
					.getDirectoryFilesByProfile(
							profileId,
							remotePath);

			if (cached_files != null && cached_files.size() > 0) {
				//DirectoryList Exists in DB
				return true;

			}

		} catch (Exception e) {  
		    //Added logging statements below
			logservice.logError(logger,e.getMessage());
		}
		
		return false;
		
	}
	
	/**
	 * @param currentDirectoryPath
	 * @param profileId
	 * @return
	 */
	public HashMap<String,DirectoryListItem> generateRefreshedList(String currentDirectoryPath,long profileId){
		
		// Rebuilds the display map from stored rows alone, with no server request. The result has
		// no cache or transfer state until the reconcile methods are applied to it.
		List<DirectoryFile> directoryFiles = retriveFilesFromDB(currentDirectoryPath,profileId);
		return getDisplayList(directoryFiles);
	
	}
	
	/**
	 * @param directoryListItems
	 * @param remotePath
	 * @param profileId
	 * @return
	 */
	public HashMap<String,DirectoryListItem> reconcileListWithCacheTable(HashMap<String,DirectoryListItem> directoryListItems,String remotePath,long profileId){
		
		// Cache rows for this path are matched to items by file name. A match marks the item
		// cached and gives it the local path and file identifier. A cache row with no matching
		// item is removed from the table, and its copy in the profile's cache directory is
		// deleted. The map passed in is edited and also returned.
		long completedTime = System.currentTimeMillis();
		 List<CachedFile> cachedFiles = getCachedFilesFromDB(remotePath,profileId);
		 Log.d("TAG", "time after getCachedFilesFromDB " +System.currentTimeMillis());
		if (cachedFiles != null && cachedFiles.size() > 0) {
			
			FileDAOHelper fileDAOHelper = new FileDAOHelper();
			DirectoryListItem directoryListItem;
			String fileName ;
			for(CachedFile cachedFile : cachedFiles){
				
				fileName = cachedFile.getFileName();
				// update DirectoryList Item with cache Table
				if (directoryListItems.containsKey(fileName)) {
					
					directoryListItem = directoryListItems.get(fileName);
					directoryListItem.setCached(true);
					directoryListItem.setLocalPath(cachedFile.getLocalPath());
					directoryListItem.setFileIdentifier(cachedFile.getFileIdentifier());
				
				} else {
					
					// A failure on one unmatched entry is logged, and the loop continues with the
					// next cache row.
					try{
						// Delete from CachedTable
						fileDAOHelper.deleteCachedFile(cachedFile);
						deleteCachedFilesFromSdcard(cachedFile);
					} catch (Exception e) {  
					    
						//Added logging statements below
						logservice.logError(logger,e.getMessage());
						
					}
					
				}
				
			}
			
		}
		Log.d("TAG", "reconcileListWithCacheTable took" + (System.currentTimeMillis() - completedTime) + " milli sec");
		
		return directoryListItems;	
		
	}
	
	/**
	 * @param directoryListItems
	 * @param remotePath
	 * @param profileId
	 * @return
	 */
	public HashMap<String,DirectoryListItem> reconcileListWithTransferTable(HashMap<String,DirectoryListItem> directoryListItems,String remotePath,long profileId){
		
		// Transfers are fetched by remote path alone, so profileId is used only for items built
		// from transfer rows. Each transfer whose name is in the map marks that item as in
		// progress. A name missing from the map is added as a new item when its direction is 6.
		// For any other direction the row is collected and deleted after the loop.
		long completedTime = System.currentTimeMillis();
		List<TransferFile> transferFiles = getTranferFilesByRemotePath(remotePath);
		List<TransferFile> completedTransferFiles = new ArrayList<TransferFile>();
		
		// A null result from a failed lookup is handled like an empty one, and the map comes back
		// unchanged.
		if(transferFiles != null && transferFiles.size() > 0){
				
			DirectoryListItem directoryListItem;
			TransferValueObject transferValueObject;
			String fileName ;
			
			for(TransferFile transferFile : transferFiles){
				
				fileName = transferFile.getFileName();
				// update DirectoryList Item with transfer Table
				if(directoryListItems.containsKey(fileName)){						
					directoryListItem = directoryListItems.get(fileName);
				} else {
					
					// The rows collected here are only those of directions other than 6 whose file
					// has no entry in the map.
					if(transferFile.getDirection() != 6){						
						 completedTransferFiles.add(transferFile);
						 continue;
						
					}  else{
						
						// populate from transfer file table
						directoryListItem = new DirectoryListItem();
						directoryListItem = prepareDirectoryListItemFromTransferFile(transferFile,profileId);
						
						directoryListItems.put(fileName,directoryListItem);
						
					}
					
				}
				
				directoryListItem.setProgress(true);
				
				transferValueObject = new TransferValueObject();
				
				transferValueObject.setOffSet(transferFile.getTransferOffset());	
				Log.d("GS","Transfer reconcile Transferfile "+transferFile.getTransferOffset());	
				directoryListItem.setTransferRequestType(transferFile.getDirection());
	            transferValueObject.setOperationId(transferFile.getId());
	            transferValueObject.setOperationStatus(transferFile.getState());
	            
	            // update the PROGRESS BAR INFO FOR THE INDIVIDUAL TRANSFER REQUEST
				if(transferFile.getDirection() == 6) {
					
					// Progress is a whole percentage of the offset: 2,500 of 10,000 bytes gives
					// 250,000 / 10,000 = 25. Direction 6 divides by the transfer row's size, and
					// other directions divide by the listed item's size. A size of zero leaves
					// progress unset instead of dividing.
					if(transferFile.getSize() > 0){
						long progress =  (transferFile.getTransferOffset() * 100) / transferFile.getSize();
						transferValueObject.setProgress((int) progress);	
					} 
					
					// For direction 6, the item also takes the transfer's local path.
					directoryListItem.setLocalPath(transferFile.getLocalPath());
					
				} else {		
					
					if(directoryListItem.getFileSize() > 0){
						
						long progress = (transferFile.getTransferOffset() * 100) / directoryListItem.getFileSize();					
						transferValueObject.setProgress((int) progress);
												
					}
				}
				
				directoryListItem.setTransferValueObject(transferValueObject);
				directoryListItem.setFileIdentifier(transferFile.getFileIdentifier());
			}
				
			// The collected rows are deleted in a single call after the loop.
			if(completedTransferFiles.size() > 0){				
				FileDAOHelper fileDAOHelper = new FileDAOHelper();			
				fileDAOHelper.deleteTransferFiles(completedTransferFiles);			
			}				
		}	
		
		Log.d("TAG", "reconcileListWithTransferTable took " + (System.currentTimeMillis() - completedTime) + " milli sec");
		return directoryListItems;
		
	}	
	
	/**
	 * @param directoryListItems
	 * @return
	 */
	public HashMap<String,DirectoryListItem> addFileIdentifierToDisplayList(HashMap<String,DirectoryListItem> directoryListItems){
		
		// Items with a null or empty identifier get one generated from their file name. Items
		// already given one by the cache or transfer reconcile keep it, so those steps must run
		// before this one for their identifiers to be kept.
		for(Map.Entry<String,DirectoryListItem> directoryListItem_Map: directoryListItems.entrySet()){
			
			DirectoryListItem directoryListItem = directoryListItem_Map.getValue();
			
			if(directoryListItem.getFileIdentifier() == null || directoryListItem.getFileIdentifier().length() < 1){
				String fileIdentifier = FileUtils
						.generateUniqueFileName(directoryListItem.getFileName());
				directoryListItem.setFileIdentifier(fileIdentifier);
			}
			
		}
		
		return directoryListItems;
		
	}
	
	/**
	 * @param remotePath
	 * @return
	 */
	private List<TransferFile> getTranferFilesByRemotePath(String remotePath) {

		FileDAOHelper fileDAOHelper;		
		// Stays null on a lookup error; reconcileListWithTransferTable checks for null before
		// using it.
		List<TransferFile> transferFiles = null;	
		
		try {
			fileDAOHelper = new FileDAOHelper();
			transferFiles = fileDAOHelper.getTransferFilesByRemotePath(remotePath);	

		} catch (Exception e) {  
		    
			//Added logging statements below
			logservice.logError(logger,e.getMessage());
		}
		
		return transferFiles;
		
	}	
	
	/**
	 * @param currentDirectoryPath
	 * @param profileId
	 * @return
	 */
	private List<CachedFile> getCachedFilesFromDB(String currentDirectoryPath,long profileId){	
	
		FileDAOHelper fileDAOHelper;
		// Stays null on a lookup error; reconcileListWithCacheTable checks for null before using
		// it.
		List<CachedFile> cached_files = null;		
		
		try {
			fileDAOHelper = new FileDAOHelper();
			cached_files = fileDAOHelper
					.getCachedFilesByProfile(
							profileId,
							currentDirectoryPath);

		} catch (Exception e) {  
		    
			//Added logging statements below
			logservice.logError(logger,e.getMessage());
			
		}
		
		return cached_files;
	}
	/* removal of files from folder starts*/
	//To remove the file from the table 
	public void deleteFileFromDB(DirectoryListItem itemToBeDeleted) 
	{
		FileDAOHelper fileDAOHelper;
		fileDAOHelper = new FileDAOHelper();

		if (itemToBeDeleted.isCached()) {

			// Cache rows are read before they are deleted because their file identifiers are
			// needed to build the paths of the local copies.
			List<CachedFile> cachedFiles = fileDAOHelper
					.getCacheFileByRemotePathFileNameProfile(
							itemToBeDeleted.getRemotePath(),
							itemToBeDeleted.getFileName(),
							itemToBeDeleted.getProfileID());

			if (cachedFiles != null && cachedFiles.size() > 0) {

				deleteCachedFilesFromSdcard(cachedFiles);

			}

			fileDAOHelper.deleteCacheFileByProfilePathFileName(itemToBeDeleted
					.getRemotePath(), itemToBeDeleted.getFileName(),
					itemToBeDeleted.getProfileID());

		}

		// The directory row is removed by database id whether or not the file was cached.
		fileDAOHelper.deleteDirectoryFileByFileID(itemToBeDeleted.getFileID());
	}

	// Removing Folders from table
	public void deleteFolderFromDB(DirectoryListItem itemToBeDeleted) 
	{
		
		FileDAOHelper fileDAOHelper;
		fileDAOHelper = new FileDAOHelper();

		// Rows stored under the folder's child path are removed first; for folder "reports" under
		// "/docs/", that path is "/docs/reports/".
		List<DirectoryFile> recursiveDirectoryFilesPerPath = fileDAOHelper
				.getDirectoryFileByRemotePathProfile(itemToBeDeleted
						.getRemotePath()
						+ itemToBeDeleted.getFileName()
						+ "/", itemToBeDeleted
						.getProfileID());

		fileDAOHelper.dleteDirectoryFiles(recursiveDirectoryFilesPerPath);

		// Next the folder's own row in its parent listing is removed; only the first match is
		// deleted.
		List<DirectoryFile> getDirectoryFileByRemotePath = fileDAOHelper
				.getDirectoryFileByRemotePathProfileFilename(itemToBeDeleted
						.getRemotePath(), itemToBeDeleted.getFileName(),
						itemToBeDeleted.getProfileID());

		if (getDirectoryFileByRemotePath != null
				&& getDirectoryFileByRemotePath.size() > 0) {

			fileDAOHelper
					.deleteDirectoryFile(getDirectoryFileByRemotePath.get(0));

		}

		// Cached copies under the child path are deleted from storage before their rows, because
		// the rows supply the identifiers for the file paths.
		List<CachedFile> getCacheFileByRemotePath = fileDAOHelper
				.getCacheFileByRemotePathProfile(itemToBeDeleted
						.getRemotePath()
						+ itemToBeDeleted.getFileName()
						+ "/", itemToBeDeleted
						.getProfileID());

		deleteCachedFilesFromSdcard(getCacheFileByRemotePath);

		fileDAOHelper.deleteCacheFiles(getCacheFileByRemotePath);
	}

	// Method to remove all cached files from SD card
	private void deleteCachedFilesFromSdcard(List<CachedFile> cachedFiles) {

		if (cachedFiles != null && cachedFiles.size() > 0) {

			String filePath = "";

			for (CachedFile cachedFile : cachedFiles) {

				// The path is the app's external files directory for "Cache/<profile id>", then
				// "/" and the identifier; profile 7 with identifier "f1" gives <external files
				// dir>/Cache/7/f1. Files that do not exist are skipped.
				filePath = MainNavigationActivity.mNavContext
						.getExternalFilesDir(
								"Cache/" + cachedFile.getProfileID())
								+ "/" + cachedFile.getFileIdentifier();

				if (cachedFile != null && filePath != null) {

					File localFile = new File(filePath);
					if (localFile.exists()) {
						localFile.delete();
					}
				}

			}

		}

	}
	
	//To remove the file form sdcard once file has been deleted
	public void deleteCachedFilesFromSdcard(CachedFile cachedFile) 
	{
		
		// Same path rule as the list version. It relies on the static navigation context, so that
		// context must be set before this runs.
		String filePath = MainNavigationActivity.mNavContext.getExternalFilesDir(
				"Cache/" + cachedFile.getProfileID())
				+ "/" + cachedFile.getFileIdentifier();

		if (cachedFile != null && filePath != null) 
		{

			File localFile = new File(filePath);
			if (localFile.exists()) 
			{
				localFile.delete();
			}
		}
	}
	/* removal of files from folder ends*/
	
	public void renameFile(String remotePath, String fileName, long profileId,String newFileName) {

		// Only the first matching cache row is renamed. Its file identifier is unchanged, so the
		// local copy stays at the same path.
		FileDAOHelper fileDAOHelper = new FileDAOHelper();

		List<CachedFile> cachedFiles = fileDAOHelper
		.getCacheFileByRemotePathFileNameProfile(
				remotePath,
				fileName,
				profileId);
		//Logic to rename file that is cached yet
		if (cachedFiles != null && cachedFiles.size() > 0) {

			CachedFile cachedFile = cachedFiles.get(0);

			cachedFile.setFileName(newFileName);

			fileDAOHelper.updateCachedFile(cachedFile);

		}
		
		//Logic to rename file that is not cached yet
		List<DirectoryFile> directoryFilesList = fileDAOHelper
		.getDirectoryFileByRemotePathProfileFilename(
				remotePath,
				fileName,
				profileId);
		if (directoryFilesList != null && directoryFilesList.size() > 0) 
		{
		// The extension is derived again from the new name, so the row's extension matches the
		// renamed file.
		DirectoryFile directoryFile = directoryFilesList.get(0);
		directoryFile.setFileName(newFileName);
		directoryFile.setFileExt(FileHelper.getFileExtension(newFileName));
		
		fileDAOHelper.updateDirectoryFile(directoryFile);
		
		}
	}

	public void renameFolder(DirectoryListItem directoryListItem, String newFileName, long profileId) {

		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		// Child paths are rewritten with their trailing slash, so "/docs/reports/" becomes
		// "/docs/archive/" and a sibling "/docs/reports2/" keeps its rows. Children are renamed with
		// the profileId argument, while the folder's own row is looked up with the item's profile ID.
		String oldRemotePath=directoryListItem.getRemotePath()+directoryListItem.getFileName()+"/";
		String newRemotePath=directoryListItem.getRemotePath()+newFileName+"/";
		fileDAOHelper.renameAllChilds(oldRemotePath,newRemotePath,profileId);

		//Logic to rename file that is not cached yet
		List<DirectoryFile> directoryFilesList = fileDAOHelper
		.getDirectoryFileByRemotePathProfileFilename(
				directoryListItem.getRemotePath(),
				directoryListItem.getFileName(),
				directoryListItem.getProfileID());
		if (directoryFilesList != null && directoryFilesList.size() > 0) 
		{
			// Only the first matching row is renamed, and unlike renameFile no extension is
			// recomputed.
			DirectoryFile directoryFile = directoryFilesList.get(0);
			directoryFile.setFileName(newFileName);		
			fileDAOHelper.updateDirectoryFile(directoryFile);
		}
	}

	/**
	 * This method saves a new folder entry in the local directory table
	 * @param remotePath
	 * @param fileName
	 * @param profileId
	 */
	public void createFolder(String remotePath, String fileName, long profileId) {
		// Stores a folder row with creation and modification times set to now; the parent's child
		// count is not changed here.
		DirectoryFile directoryFile = new DirectoryFile();
		directoryFile.setRemotePath(remotePath);
		directoryFile.setFileName(fileName);
		directoryFile.setProfileID(profileId);
		directoryFile.setIsDirectory(true);
		directoryFile.setCreatedAt(new Date());
		directoryFile.setFileModifiedAt(new Date());
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		fileDAOHelper.saveDirectoryFile(directoryFile);
		
	}
	
/**
 * This method deletes the cached files by profile
 * @param profile
 */
	public void deleteCacheFileByProfile(Profile profile) {
		
		// Stored copies are deleted from storage before their rows, while the identifiers are
		// still available.
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		List<CachedFile> cachedFiles = fileDAOHelper
				.getCachedFilesByProfileID(profile.getId());

		if (cachedFiles != null && cachedFiles.size() > 0) {

			deleteCachedFilesFromSdcard(cachedFiles);

		}

		fileDAOHelper.deleteAllCachedFile(cachedFiles);
	}
	
	/**
	 * Delete all the directory files by profile id
	 * @param profile
	 */
	public void deleteDirectoryFilesByProfileId(Profile profile) {
		FileDAOHelper fileDaoHelper = new FileDAOHelper();
		fileDaoHelper.deleteDirectoryFilesByProfileId(profile.getId());		
	}
	
	/**
	 * This method retrieves all the transfer files.
	 * @return
	 */
	public List<TransferFile> getTransferFileByProfile(){
		// Returns every transfer row from getAllTransferFiles; no profile filter is applied here.
		List<TransferFile> transferFiles;
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		transferFiles = fileDAOHelper.getAllTransferFiles();
		
		return transferFiles;
		
	}
	
	
	/**
	 * Retrive the directoryFile from the directoryList Item
	 * @param profile
	 * @param directoryListItem
	 * @return
	 */
	public DirectoryFile getDirectoryFileFromDB(Profile profile,DirectoryListItem directoryListItem){
		

		// Returns the stored row for the item's name and path. If there is none, it creates a
		// plain-file row with times set to now and the item's size, saves it, and sets its id from
		// the save result so later updates target that row.
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		DirectoryFile directoryFile = fileDAOHelper.getDirectoryFile(profile.getId(), directoryListItem.getFileName(),directoryListItem.getRemotePath());		
		if(directoryFile != null) {			
			return directoryFile;	
		} else {
			
			directoryFile = new DirectoryFile();
			directoryFile.setFileExt(directoryListItem.getFileExt());	
			directoryFile.setCreatedAt(Calendar.getInstance().getTime());
			directoryFile.setFileModifiedAt(Calendar.getInstance().getTime());
			directoryFile.setFileName(directoryListItem.getFileName());
			directoryFile.setIsDirectory(false);
			directoryFile.setProfileID(profile.getId());
			directoryFile.setRemotePath(directoryListItem.getRemotePath());
			
			directoryFile.setSize(directoryListItem.getFileSize());			
			directoryFile.setId(fileDAOHelper.saveDirectoryFile(directoryFile));
			
		}
		
		return directoryFile;
		
	}
	
	/**
	 * @param transferFile
	 * @param profileId
	 * @return
	 */
	public DirectoryListItem getDirectoryListItemFromTransferFile(TransferFile transferFile,long profileId) {	
		
		// Holds only profile, path and name; prepareDirectoryListItemFromTransferFile also fills
		// in type, size, dates and local path.
		DirectoryListItem directoryListItem = new DirectoryListItem();
		directoryListItem.setProfileID(profileId);
		directoryListItem.setRemotePath(transferFile.getRemotePath());
		directoryListItem.setFileName(transferFile.getFileName());
		
		return directoryListItem;
		
	}
	
	/**
	 * @param transferFile
	 * @param profileId
	 * @return
	 */
	public DirectoryListItem prepareDirectoryListItemFromTransferFile(TransferFile transferFile,long profileId){
		
		// Builds a non-cached file item for a transfer that has no listing entry yet. Dates are
		// set to now, the extension comes from the name and the MIME type from the extension, and
		// size and local path come from the transfer row.
		DirectoryListItem directoryListItem = new DirectoryListItem();
		directoryListItem.setProfileID(profileId);
		directoryListItem.setRemotePath(transferFile.getRemotePath());
		directoryListItem.setFileName(transferFile.getFileName());
		directoryListItem.setModifiedAt(Calendar.getInstance().getTime());
		directoryListItem.setCreatedAt(Calendar.getInstance().getTime());
		directoryListItem.setDirectory(false);
		directoryListItem.setCached(false);
		directoryListItem.setLocalPath(transferFile.getLocalPath());
		directoryListItem.setFileExt(FileHelper.getFileExtension(transferFile.getFileName()));
		directoryListItem.setFileType(MimeTypes.getMimeType(directoryListItem.getFileExt()));
		directoryListItem.setFileType(MimeTypes.getMimeType(directoryListItem.getFileExt()));
		directoryListItem.setFileSize(transferFile.getSize());
			
		return directoryListItem;
		
		
	}
	/**
	 * Update last refresh date for current directory folder
	 * @param currentTime
	 * @param currentDirectoryPath
	 * @param profileId
	 */
	public void updateLastRefreshedTime(Date currentTime,
			String currentDirectoryPath, long profileId) {

		// The folder's own row gets the time. When no row exists, as for the root, the time is
		// stored on the profile instead.
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		DirectoryFile currentDirectoryFile = fileDAOHelper
				.getDirectoryFileInstance(profileId, currentDirectoryPath);

		if (currentDirectoryFile != null) {
			currentDirectoryFile.setLastConnectedTime(currentTime);
			fileDAOHelper.updateDirectoryFile(currentDirectoryFile);
		} else { // rootDirectory
			ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
			Profile profile = profileDAOHelper.getProfileById(profileId);
			if (profile != null) {
				profile.setLastConnectedTime(currentTime);
				profileDAOHelper.update(profile);
			}
		}

	}
	
	/**
	 * This method retrieves the last refreshed time that is available.
	 * @param directoryPath
	 * @param profileId
	 * @return
	 */
		public Date getLastRefreshedTime(String directoryPath, long profileId){
			
			// Mirrors updateLastRefreshedTime: returns the folder row's time, or else the
			// profile's. The result is null when neither exists or no time was stored.
			FileDAOHelper fileDAOHelper = new FileDAOHelper();
			DirectoryFile currentDirectoryFile = fileDAOHelper
					.getDirectoryFileInstance(profileId, directoryPath);
			
			Date date = null;
			if(currentDirectoryFile != null){		
				date = currentDirectoryFile.getLastConnectedTime();		
			} else {
				ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
				Profile profile = profileDAOHelper.getProfileById(profileId);
				if(profile != null){
					date = profile.getLastConnectedTime();
				}
			}
			
			return date;
			
		}
		
		
}
