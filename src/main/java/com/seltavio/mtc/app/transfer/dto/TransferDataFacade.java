/*
 * Links directory list items to the local transfer, cache and directory tables through
 * FileDAOHelper. It finds or creates TransferFile records for an item, inserts or updates
 * CachedFile and DirectoryFile rows, and raises a parent folder's child count. Each method builds
 * its own FileDAOHelper, so the facade keeps no database state between calls. The shared state it
 * touches is static: FileHelper.ACTIVE_DOWNLOAD_SIZE, FileListingFragment.directoryStack and
 * uploadTransferFiles, and FileTransferService.isCancelRequestInProgress. The clear methods remove
 * partial local downloads, ask DirectoryService to delete partial uploads from the server, and
 * then delete the transfer records.
 */
package com.seltavio.mtc.app.transfer.dto;

import android.content.Context;

import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.LocalFileStorageUpload;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.CancelAllTransferTask;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.ProfilePolicieDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.LocalFileUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TransferDataFacade {
	private LoggerService logService = new LoggerService();
	/**
	 * Used together with logService by the catch blocks below, which log only the exception
	 * message.
	 */
	private Logger logger = LoggerFactory.getLogger(LocalUploadFileInfo.class);

	public TransferFile getTranferFileByOperationId(DirectoryListItem item) {
		TransferFile file = null;
		try {
			FileDAOHelper dao = new FileDAOHelper();
			// A missing transfer value object on the item throws inside the try, so the error is
			// logged and null is returned instead of propagating.
			file = dao.getTransferFileById(item.getTransferValueObject()
					.getOperationId());
		} catch (Exception e) {
			logService.logError(logger, e.getMessage());
		}
		return file;
	}

	public TransferFile getTransferFileFromDB(DirectoryListItem item) {
		FileDAOHelper dao = new FileDAOHelper();
		// An existing record is returned as is; only a miss falls through to create and persist a
		// new one.
		TransferFile file = dao.getTransferFileByDirectoryListItem(item);

		if (file != null) {

			return file;
		}

		TransferValueObject tInfo = item.getTransferValueObject();
		file = new TransferFile();

		// Writes a generated identifier back into the item when it has none, so the item and the
		// new record share the same identifier and later lookups by item can find the row.
		if (item.getFileIdentifier() == null
				|| item.getFileIdentifier().length() < 1)
			item.setFileIdentifier(FileUtils.generateUniqueFileName(item
					.getFileName()));

		file.setFileIdentifier(item.getFileIdentifier());

		file.setFileName(item.getFileName());
		file.setIsSystemAction(false);
		file.setIsSystemAction(item.isSystemAction());
		// A new record always starts at offset 0 with the current time as its last transfer time.
		file.setTransferOffset(0L);
		file.setSize(item.getFileSize());
		file.setRemotePath(item.getRemotePath());
		file.setLocalPath(item.getLocalPath());
		file.setLastTransferedAt(Calendar.getInstance().getTime());

		// Direction and state are copied only when the item carries transfer info; otherwise they
		// keep the entity defaults.
		if (tInfo != null) {
			file.setDirection(item.getTransferRequestType());
			file.setState(tInfo.getOperationStatus());
		}

		dao.saveTransferFile(file);

		// Re-reads the row by the same item after saving, so the caller gets the stored record
		// rather than the in-memory object built above.
		file = dao.getTransferFileByDirectoryListItem(item);

		return file;
	}

	public void updateTransferData(TransferFile transferFile) {
		FileDAOHelper dao = new FileDAOHelper();
		dao.updateTransferFile(transferFile);
	}

	/**
	 * Inserts three fixed cache rows at the root path under profile ID 1, without checking for
	 * existing rows.
	 */
	public void insertDummyDataTocache() {
		FileDAOHelper dao = new FileDAOHelper();
		CachedFile cachedFile1 = new CachedFile();
		cachedFile1.setFileName("ChendutiyaPakadali.mp3");
		cachedFile1.setRemotePath("/");
		cachedFile1.setProfileID(1l);

		CachedFile cachedFile2 = new CachedFile();
		cachedFile2.setFileName("IMG_3697.JPG");
		cachedFile2.setRemotePath("/");
		cachedFile2.setProfileID(1l);

		CachedFile cachedFile3 = new CachedFile();
		cachedFile3.setFileName("KumarSanu.mp3");
		cachedFile3.setRemotePath("/");
		cachedFile3.setProfileID(1l);

		dao.saveCachedFile(cachedFile1);
		dao.saveCachedFile(cachedFile2);
		dao.saveCachedFile(cachedFile3);
	}

	/**
	 * Upserts the cache row matching the item for the given profile and returns its row ID: the
	 * new ID on insert, the existing ID on update.
	 */
	public long updateCachedFileByDirectoryListItem(DirectoryListItem item,
			Profile profile) {
		FileDAOHelper dao = new FileDAOHelper();
		CachedFile cachedFile = dao.getCacheFileByDirectoryListItem(item);
		long tID = 0l;
		// Keeps the previous cached size so an update can adjust the active download counter by
		// the difference.
		long size = 0L;
		if (cachedFile == null) {
			cachedFile = new CachedFile();
		} else {
			size = cachedFile.getSize();
		}
		cachedFile.setFileCRC(item.getFileCRC());
		cachedFile.setCreatedAt(Calendar.getInstance().getTime());
		cachedFile.setFileIdentifier(item.getFileIdentifier());
		cachedFile.setFileName(item.getFileName());
		cachedFile.setLocalPath(item.getLocalPath());
		cachedFile.setProfileID(profile.getId());
		cachedFile.setRemotePath(item.getRemotePath());
		cachedFile.setSize(item.getFileSize());
		// if cachedFile record already exist then update it else insert it
		if (cachedFile.getId() == null || cachedFile.getId() == 0) {
			tID = dao.saveCachedFile(cachedFile);
		} else {
			if (FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
				// Subtracts only the growth of the file. For example, with an old size of 100 and
				// a new size of 150, the counter drops by 50. This happens only while the counter
				// is positive.
				FileHelper.ACTIVE_DOWNLOAD_SIZE -= item.getFileSize() - size;
			}
			dao.updateCachedFile(cachedFile);
			tID = cachedFile.getId();
		}
		return tID;
	}

	/**
	 * Looks up the row by profile, file name and remote path, overwrites it with the item's data
	 * as a non-directory, saves it, and stores the resulting ID back into the item.
	 */
	public long updateDirectoryFileByDirectoryListItem(DirectoryListItem item,
			Profile profile) {
		FileDAOHelper dao = new FileDAOHelper();
		long tID = 0l;
		DirectoryFile dirFile = new FileDAOHelper().getDirectoryFile(
				profile.getId(), item.getFileName(), item.getRemotePath());
		if (dirFile == null) {
			dirFile = new DirectoryFile();
		}
		// Both the created and the modified times are set to now, even when an existing row is
		// updated.
		dirFile.setCreatedAt(Calendar.getInstance().getTime());
		dirFile.setFileExt(item.getFileExt());
		dirFile.setFileModifiedAt(Calendar.getInstance().getTime());
		dirFile.setFileName(item.getFileName());
		dirFile.setIsDirectory(false);
		dirFile.setProfileID(profile.getId());
		dirFile.setRemotePath(item.getRemotePath());
		dirFile.setSize(item.getFileSize());

		// if DirectoryFile record already exist then update it else insert it
		if (dirFile.getId() == null || dirFile.getId() == 0) {
			tID = dao.saveDirectoryFile(dirFile);
		} else {
			dao.updateDirectoryFile(dirFile);
			tID = dirFile.getId();
		}
		item.setFileID(tID);
		return tID;
	}

	/**
	 * function to update child count of parent folder
	 * 
	 * @param remotePath
	 *            - from where to upload files to server
	 */
	public void updateChildCountOfParentFolder(String remotePath,
			long profileID) {
		// update parent folder noOfChild count
		if (remotePath == null || remotePath.trim().equals("/"))
			return;

		// Assumes a non-root path ending with a slash. For example, "/photos/2020/" gives
		// remotePathTemp "/photos/2020", parentFolderName "2020" and parentRemotePath "/photos/".
		String remotePathTemp = remotePath.substring(0,
				remotePath.length() - 1);
		String parentFolderName = remotePathTemp.substring(remotePathTemp
				.lastIndexOf("/") + 1);
		String parentRemotePath = remotePathTemp.substring(0,
				remotePathTemp.lastIndexOf("/") + 1);

		// get the parent folder
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		DirectoryFile dirFile = fileDAOHelper.getDirectoryFile(profileID,
				parentFolderName, parentRemotePath);
		// If the parent folder row is not found, nothing is updated, including the in-memory
		// listing.
		if (dirFile == null)
			return;

		// update the count accordingly
		if (dirFile.getNoOfChild() != null) {
			dirFile.setNoOfChild(dirFile.getNoOfChild() + 1);
		} else {
			dirFile.setNoOfChild(1);
		}
		fileDAOHelper.updateDirectoryFile(dirFile);
		// Mirrors the new count into the listing on top of the directory stack, so the visible
		// folder row matches the database without a reload.
		if (!FileListingFragment.directoryStack.empty()) {
			List<DirectoryListItem> tempList = FileListingFragment.directoryStack
					.peek();
			for (DirectoryListItem directoryListItem : tempList) {
				if (directoryListItem.getFileID() == dirFile.getId()) {
					directoryListItem.setNoOfChild(dirFile.getNoOfChild());
				}
			}
		}
	}

	public void deleteTransferFileFromDB(TransferFile file) {
		try {

			FileDAOHelper dao = new FileDAOHelper();

			dao.deleteTransferFile(file);

		} catch (Exception e) {
			logService.logError(logger, e.getMessage());
		}
	}

	public void deleteTransferFilesFromLocal(TransferFile file) {
		if (file.getLocalPath() != null) {
			File localPath = new File(file.getLocalPath().toString());
			if (localPath.exists()) {
				// Only an existing file at a non-null path is deleted; a missing file is a no-op.
				localPath.delete();
			}
		}
	}

	/**
	 * Prepare {@link DirectoryListItem} for upload
	 * 
	 * @param localPath
	 * @param ucfn
	 * @param profile
	 * @param context
	 * @return
	 */
	protected DirectoryListItem prepareDirectoryListItemForUpload(
			String localPath, String ucfn, Profile profile, Context context) {
		// Fills the item from the name and path only; the size and CRC are taken last, from a
		// LocalFileStorageUpload built with this already filled item.
		DirectoryListItem item = new DirectoryListItem();
		item.setProfileID(profile.getId());
		item.setFileName(ucfn);
		item.setModifiedAt(Calendar.getInstance().getTime());
		item.setCreatedAt(Calendar.getInstance().getTime());
		item.setDirectory(false);
		item.setFileExt(FileHelper.getFileExtension(ucfn));
		item.setCached(false);
		item.setLocalPath(localPath);
		item.setFileExt(FileHelper.getFileExtension(ucfn));
		item.setFileType(MimeTypes.getMimeType(item.getFileExt()));
		item.setFileType(MimeTypes.getMimeType(item.getFileExt()));
		// set file size and crc
		LocalFileStorageUpload localFileStorage = new LocalFileStorageUpload(
				context, item, profile);
		item.setFileSize(localFileStorage.getLocalFileSize());
		item.setFileCRC(localFileStorage.getLocalFileCRC());
		return item;
	}

	/**
	 * Get existing {@link TransferFile} for upload and return as
	 * Map<fileIdentifier, {@link TransferFile}>
	 * 
	 * @param remotePath
	 * @return
	 */
	protected Map<String, TransferFile> getTransferFilesUploadIdentifierMapByRemotePath(
			String remotePath) {
		// Keyed by file identifier; a later record with the same identifier replaces the earlier
		// one. Hashtable rejects null keys and values, so each record needs a non-null identifier.
		Map<String, TransferFile> transferFileUploadIdentifierMap = new Hashtable<String, TransferFile>();
		List<TransferFile> transferFilesUpload = new FileDAOHelper()
				.getTransferFilesUploadByRemotePath(remotePath);
		for (TransferFile tfu : transferFilesUpload) {
			transferFileUploadIdentifierMap.put(tfu.getFileIdentifier(), tfu);
		}
		return transferFileUploadIdentifierMap;
	}

	/**
	 * Synchronized on this facade instance, so only calls made through the same instance are
	 * serialized. This resets the item to a no-transfer state with no error.
	 */
	public synchronized void clearTransferParamsFromDirectoryListItem(
			DirectoryListItem item) {
		item.setTransferValueObject(null);
		item.setTransferRequestType((byte) 0);
		item.setProgress(false);
		item.setError_code(0);
		item.setError_msg("");
	}

	public synchronized void clearTransferParamsFromDirectoryListItemOnDownloadComplete(
			DirectoryListItem item) {
		item.setTransferValueObject(null);
		// TransferRequestType is left unchanged here
		item.setProgress(false);
		item.setError_code(0);
		item.setError_msg("");
	}

	/**
	 * delete partially downloaded local files and clear all records from the
	 * transferFile Database Table
	 */
	public void clearPartialDownloadData(Context context) {
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		ProfilePolicieDAOHelper policieDAOHelper = new ProfilePolicieDAOHelper();
		List<TransferFile> transferFiles = fileDAOHelper
				.getTransferFilesMultipleDownloadInNonQueuedState();
		if (transferFiles != null && transferFiles.size() > 0) {
			TransferFile firstTransfered = transferFiles.get(0);
			// The branch is chosen from the first record's direction only, and applies to every
			// record in the list.
			if (firstTransfered.getDirection() == 16) {
				long profileId = MTCPreferences.getInstance(context).getLong(
						"PROFILE_ID");
				List<CachedFile> listCachedFiles = fileDAOHelper
						.getCacheFileByRemotePathProfile(
								firstTransfered.getRemotePath(), profileId);
				ProfilePolicie profilePolicie = policieDAOHelper.get(profileId);
				// When offline saving is disallowed, the policy exists and cached rows were found,
				// a downloaded file that has a cache entry with the same identifier is kept. Every
				// other partial file is deleted.
				if (listCachedFiles != null && profilePolicie != null
						&& !profilePolicie.getIsAllowOfflineSave()) {
					Map<String, CachedFile> mapCachedFile = new HashMap<String, CachedFile>();
					for (CachedFile cachedFile : listCachedFiles) {
						mapCachedFile.put(cachedFile.getFileIdentifier(),
								cachedFile);
					}

					for (TransferFile transferFile : transferFiles) {
						CachedFile file = mapCachedFile.get(transferFile
								.getFileIdentifier());
						if (file == null) {
							LocalFileUtils.deleteLocalFiles(transferFile
									.getLocalPath());
						}
					}
				} else {
					for (TransferFile transferFile : transferFiles) {
						LocalFileUtils.deleteLocalFiles(transferFile
								.getLocalPath());
					}
				}
			} else {
				for (TransferFile transferFile : transferFiles) {
					LocalFileUtils.deleteLocalFiles(transferFile.getLocalPath());
				}
			}
		}
		// Runs even when there were no partial downloads, so every transfer record is removed,
		// uploads included.
		fileDAOHelper.deleteAllTransferFile();
	}

	/**
	 * delete partially uploaded files from the server and clear upload
	 * records from the transferFile Database Table
	 */
	public void clearPartialUploadData(Context context) {
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		long profileId = MTCPreferences.getInstance(context).getLong(
				"PROFILE_ID");
		List<TransferFile> transferFiles = fileDAOHelper
				.getTransferFilesMultipleUploadInNonQueuedState();
		// Server-side deletion needs a stored profile ID above zero; without one, the upload
		// records are still removed below.
		if (transferFiles != null && transferFiles.size() > 0 && profileId > 0) {
			List<DirectoryListItem> directoryListItems = new LinkedList<DirectoryListItem>();
			DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();
			for (TransferFile transferFile : transferFiles) {
				DirectoryListItem directoryListItem = directoryDataFacade
						.getDirectoryListItemFromTransferFile(transferFile,
								profileId);
				directoryListItems.add(directoryListItem);
			}
			new DirectoryService().deleteFilesFromServer(directoryListItems,
					false, context);
		}
		List<TransferFile> transferFilesUpload = fileDAOHelper
				.getAllUploadFiles();
		// Publishes the upload records to the listing fragment before they are deleted from the
		// database.
		FileListingFragment.uploadTransferFiles = transferFilesUpload;
		if (transferFilesUpload != null && transferFilesUpload.size() > 0) {
			fileDAOHelper.deleteTransferFiles(transferFilesUpload);
		}
		VaultService.clearPendingVaultUploadData();
	}

	/**
	 * Returns true when any transfer record of either direction remains.
	 */
	public boolean isPartialTransferDataExists() {
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		long count = fileDAOHelper.getTransferFilesCount();
		if (count > 0)
			return true;
		return false;
	}

	/**
	 * delete partially uploaded files from the server and partially
	 * downloaded local files, then clear all records from the transferFile
	 * Database Table
	 */
	public void clearPartialTransferData(Context context) {
		// Unlike clearPartialDownloadData, this method ignores cache entries and offline-save
		// policy and deletes every partial download's local file.
		FileDAOHelper fileDAOHelper = new FileDAOHelper();
		long profileId = MTCPreferences.getInstance(context).getLong(
				"PROFILE_ID");
		// For Upload Data
		List<TransferFile> transferFiles = fileDAOHelper
				.getTransferFilesMultipleUploadInNonQueuedState();
		if (transferFiles != null && transferFiles.size() > 0 && profileId > 0) {
			List<DirectoryListItem> directoryListItems = new LinkedList<DirectoryListItem>();
			DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();
			for (TransferFile transferFile : transferFiles) {
				DirectoryListItem directoryListItem = directoryDataFacade
						.getDirectoryListItemFromTransferFile(transferFile,
								profileId);
				directoryListItems.add(directoryListItem);
			}
			if (directoryListItems.size() > 0) {
				new DirectoryService().deleteFilesFromServer(
						directoryListItems, false, context);
			}
		}
		// For Download
		List<TransferFile> transferFiles2 = fileDAOHelper
				.getTransferFilesMultipleDownloadInNonQueuedState();
		if (transferFiles2 != null && transferFiles2.size() > 0) {
			for (TransferFile transferFile : transferFiles2) {
				LocalFileUtils.deleteLocalFiles(transferFile.getLocalPath());
			}
		}
		// Removes all transfer records after both passes, then clears pending vault upload data.
		fileDAOHelper.deleteAllTransferFile();
		VaultService.clearPendingVaultUploadData();
	}

	public void clearDownloadUploadServiceInstance() {
		FileDownloadService.clearInstance();
		FileUploadService.clearInstance();
	}

	public void cancelAllOnGoingOperation(Context context, boolean isVault,
			Profile selectedProfile, OngoingOperationCallback callback,
			boolean isExit) {
		// The flag is set before the task is started, so it is already raised when the task runs
		// and when its callback is invoked.
		FileTransferService.isCancelRequestInProgress = true;
		new CancelAllTransferTask(context, isVault, isExit).execute(
				selectedProfile, callback);
	}
}
