/*
 * Keeps vault records in the database in step with the vault files on external storage.
 * VaultDataFacade turns DirectoryListItem values into VaultFile records, VaultDAOHelper finds and
 * saves them by name or ID, and VaultFileUtility and Conceal copy, encrypt or delete the matching
 * files. Storage paths come from the external files directory of
 * MainNavigationActivity.mNavContext, or of a passed Context, under Temp/Vault,
 * Temp/Cache/<profile>, Cache/<profile> and Vault, each ending in the item's file identifier. Only
 * the two add-or-update overloads are synchronized, so two such calls on one instance do not
 * interleave. The lookup, delete and rename methods catch exceptions and report false or NOT_EXIST
 * instead of throwing.
 */
package com.seltavio.mtc.app.vault;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.security.conceal.Conceal;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VaultService {
    private VaultDataFacade vaultDataFacade;
    private VaultDAOHelper vaultDAOHelper;
    private VaultFileUtility vaultFileUtility;
    /**
     * Return codes of isFileExistInVault: no row with the name, name and CRC both match, or name
     * matches but CRC differs.
     */
    public static final byte NOT_EXIST = 0, EXIST_NAME_CRC_MATCH = 1, EXIST_NAME_MATCH_CRC_DIFFERENT = 2;
    private Logger logger;
    private LoggingSession logSession;
    private LoggerService logservice;

    /**
     * Copies the AppConstants.logsession reference once here, so a later reassignment of that
     * static is not seen by this instance.
     */
    public VaultService() {
        vaultDataFacade = new VaultDataFacade();
        vaultDAOHelper = new VaultDAOHelper();
        vaultFileUtility = new VaultFileUtility();
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(VaultService.class);
        logSession = AppConstants.logsession;
    }

    /**
     * Only this constructor passes a Context to VaultFileUtility; it does not set the log session.
     */
    public VaultService(Context context) throws DiskNotFoundException {
        vaultDataFacade = new VaultDataFacade();
        vaultDAOHelper = new VaultDAOHelper();
        vaultFileUtility = new VaultFileUtility(context);
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(VaultService.class);
    }

    /**
     * Records the file at the item's local path against the path Temp/Vault/<identifier>, without
     * moving any data. It returns null when the local path is null or, once trimmed, already
     * equals that Temp/Vault path. Otherwise it returns the record, either written over the row
     * with the same name or newly saved with its generated ID.
     */
    public synchronized VaultFile addUpdateFileToVault(DirectoryListItem directoryListItemDTO, String crcValue) {
        String listItemVaultPath = directoryListItemDTO.getLocalPath();
        String vaultPath = MainNavigationActivity.mNavContext.getExternalFilesDir
                ("Temp/Vault") + "/" + directoryListItemDTO.getFileIdentifier();
        VaultFile vaultFile = null;
        VaultFile existingFile = null;

        long size = 0;
        if (listItemVaultPath == null) {
            return vaultFile;
        }
        File file = new File(listItemVaultPath);
        // File.length() gives 0 for a missing file, so a stale local path yields size 0 rather
        // than an error.
        size = file.length();

        if (!listItemVaultPath.trim().equals(vaultPath.trim())) {
            vaultFile = vaultDataFacade.getVaultFileFromDirectoryListItem(directoryListItemDTO, vaultPath);
            existingFile = vaultDAOHelper.getVaultFileByName(vaultFile.getFileName());

            if (existingFile != null) {
                // A same-named row with a different identifier points at another stored file, so
                // that file is removed, and the row is then reused by taking over its ID.
                if (!vaultFile.getFileIdentifier().trim().equals(existingFile.getFileIdentifier().trim())) {
                    // deleting existing file
                    vaultFileUtility.deleteFileFromVault(existingFile.getLocalPath());
                }
                // A null CRC leaves the new record with whatever CRC the facade gave it, instead
                // of clearing it.
                if (crcValue != null) {
                    vaultFile.setFileCRC(crcValue);
                }
                vaultFile.setVaultFileID(existingFile.getVaultFileID());
                vaultFile.setSize(size);
                // UPDATING THIS FILE TO DB
                vaultDAOHelper.updateVaultFile(vaultFile);
            } else {
                if (crcValue != null) {
                    vaultFile.setFileCRC(crcValue);
                }
                vaultFile.setSize(size);
                long fileId = vaultDAOHelper.saveVaultFile(vaultFile, MainNavigationActivity.mNavContext);
                vaultFile.setVaultFileID(fileId);
            }


        }
        return vaultFile;
    }

    /**
     * Moves a cached download into the vault. The record is built for Temp/Vault/<identifier> and
     * sized from Temp/Cache/<profile>/<identifier>, and a row is saved. The Temp/Vault file is
     * then passed to copyFileToVault with Vault/<identifier> as the target and deleted afterwards.
     * Unlike the other overload it never updates an existing row: a name clash either adds a
     * renamed row or writes nothing.
     */
    public synchronized VaultFile addUpdateFileToVault(DirectoryListItem directoryListItem) {
        String cachePath = MainNavigationActivity.mNavContext.getExternalFilesDir
                ("Cache/" + directoryListItem.getProfileID()) + "/" + directoryListItem.getFileIdentifier();
        String vaultCRCFilePathTemp = MainNavigationActivity.mNavContext.getExternalFilesDir
                ("Temp/Vault") + "/" + directoryListItem.getFileIdentifier();
        String vaultFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir
                ("Vault") + "/" + directoryListItem.getFileIdentifier();
        VaultFile vaultFile = null;
        VaultFile existingFile = null;

        long size = 0;
        if (cachePath == null) {
            return vaultFile;
        }
        String cacheTempPathFile = MainNavigationActivity.mNavContext.getExternalFilesDir
                ("Temp/Cache/" + directoryListItem.getProfileID()) + "/" + directoryListItem.getFileIdentifier();
        File cacheFile = new File(cacheTempPathFile);
        // The size comes from the Temp/Cache copy, not from the file at cachePath.
        size = cacheFile.length();

        if (!cachePath.trim().equals(vaultCRCFilePathTemp.trim())) {
            vaultFile = vaultDataFacade.getVaultFileFromDirectoryListItem(directoryListItem, vaultCRCFilePathTemp);
            existingFile = vaultDAOHelper.getVaultFileByName(vaultFile.getFileName());

            if (existingFile != null) {
                // On a name clash with a different identifier, a new row is saved under a name
                // with a millisecond timestamp, so "report.pdf" becomes "report_<millis>.pdf". A
                // name without a dot just gets "_<millis>" appended. When the identifiers match, no
                // row is written and the returned record has no ID set.
                if (!vaultFile.getFileIdentifier().trim().equals(existingFile.getFileIdentifier().trim())) {
                    // deleting existing file
                    vaultFileUtility.deleteFileFromVault(existingFile.getLocalPath());
                    vaultFile.setSize(size);
                    String baseName = directoryListItem.getFileName();
                    int dotIndex = baseName.lastIndexOf(".");
                    vaultFile.setFileName(dotIndex >= 0
                            ? baseName.substring(0, dotIndex) + "_" + System.currentTimeMillis() + "." + directoryListItem.getFileExt()
                            : baseName + "_" + System.currentTimeMillis());
                    long fileId = vaultDAOHelper.saveVaultFile(vaultFile, MainNavigationActivity.mNavContext);
                    vaultFile.setVaultFileID(fileId);
                }
            } else {
                // The size is set only when the temp cache file exists; otherwise the record keeps
                // the size the facade gave it.
                if (cacheFile.exists()) {
                    vaultFile.setSize(size);
                }
                long fileId = vaultDAOHelper.saveVaultFile(vaultFile, MainNavigationActivity.mNavContext);
                vaultFile.setVaultFileID(fileId);
            }

            // Runs after every branch above, including a name clash with the same identifier where
            // no row was written.
            vaultFileUtility.copyFileToVault(vaultCRCFilePathTemp, vaultFilePath);
            // The boolean from delete() is ignored, so a temp file that stays behind does not
            // change the returned record.
            if (vaultCRCFilePathTemp != null && (new File(vaultCRCFilePathTemp).exists())) {
                File file = new File(vaultCRCFilePathTemp);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return vaultFile;
    }

    /**
     * The stream is encrypted into Vault/<identifier> before the database row is written. If
     * encryption fails, the CipherException goes to the caller and no row is written. The local
     * path must be non-null, since trim() is called on it.
     */
    public void addUpdateContentProviderFileToVault(DirectoryListItem directoryListItem, InputStream sharedFile, Context contextC) throws CipherException {
        String listItemVaultPath = directoryListItem.getLocalPath();
        // The stored record points at AppConstants.VAULT_FOLDER_PATH plus the identifier, while
        // the encrypted bytes go to the Vault directory of the passed Context; both paths end in
        // the identifier.
        String vaultPath = AppConstants.VAULT_FOLDER_PATH + directoryListItem.getFileIdentifier();
        Log.d("Context", "" + MainNavigationActivity.mNavContext);
        Log.d("Folder", "Vault");
        Log.d("Folder", "/");
        Log.d("List Item", directoryListItem.getFileIdentifier());
        String encryptedFilePath = contextC.getExternalFilesDir("Vault") + "/" + directoryListItem.getFileIdentifier();
        VaultFile vaultFile = null;
        VaultFile existingFile = null;
        if (!listItemVaultPath.trim().equals(vaultPath.trim())) {
            vaultFile = vaultDataFacade.getVaultFileFromDirectoryListItem(directoryListItem, vaultPath);
            Conceal.encrypt(sharedFile, new File(encryptedFilePath), MTCApp.getContext());
            existingFile = vaultDAOHelper.getVaultFileByName(vaultFile.getFileName());
            if (existingFile != null) {
                if (!vaultFile.getFileIdentifier().trim().equals(existingFile.getFileIdentifier().trim())) {
                    // deleting existing file
                    vaultFileUtility.deleteFileFromVault(existingFile.getLocalPath());
                }

                vaultFile.setVaultFileID(existingFile.getVaultFileID());
                vaultDAOHelper.updateVaultFile(vaultFile);
            } else {
                // The ID generated by saveVaultFile is not kept, and the method returns nothing to
                // the caller.
                vaultDAOHelper.saveVaultFile(vaultFile, contextC);
            }
        }
    }

    public void updateVaultFile(VaultFile existingFile) {
        vaultDAOHelper.updateVaultFile(existingFile);
    }

    public List<VaultFile> getAllVaultFilesFromDB() {
        return vaultDAOHelper.getAllVaultFiles();
    }

    /**
     * Looks up the row by the item's file name, then compares the two names again, trimmed and
     * upper-cased. Example: item "Report.pdf" against a returned row "report.pdf " gives
     * EXIST_NAME_CRC_MATCH when FileUtils.isCRCEquals accepts the two CRCs, and
     * EXIST_NAME_MATCH_CRC_DIFFERENT when it does not. No row, a null name or any exception gives
     * NOT_EXIST.
     */
    public byte isFileExistInVault(DirectoryListItem directoryListItem, String crcValue) {
        String listItemFileName, vaultFileName, vaultCRCValue;
        VaultFile existingFile = null;

        try {
            listItemFileName = directoryListItem.getFileName();
            existingFile = vaultDAOHelper.getVaultFileByName(listItemFileName);
            if (existingFile != null) {
                vaultFileName = existingFile.getFileName();
                vaultCRCValue = existingFile.getFileCRC();
                if (listItemFileName != null && vaultFileName != null && listItemFileName.trim().toUpperCase().equals(vaultFileName.trim().toUpperCase())
                        && FileUtils.isCRCEquals(crcValue, vaultCRCValue)) {
                    return EXIST_NAME_CRC_MATCH;
                } else if (listItemFileName != null && vaultFileName != null && listItemFileName.trim().toUpperCase().equals(vaultFileName.trim().toUpperCase())) {
                    return EXIST_NAME_MATCH_CRC_DIFFERENT;
                }
            }
        } catch (Exception e) {
            logservice.logError(logger, e.getMessage());
            return NOT_EXIST;
        }

        return NOT_EXIST;
    }

    /**
     * True only when a row with the item's file name is found; a lookup exception is logged and
     * counted as not existing.
     */
    public boolean isFileNameExistInVault(DirectoryListItem directoryListItem) {
        String listItemFileName;
        VaultFile existingFile = null;

        try {
            listItemFileName = directoryListItem.getFileName();
            existingFile = vaultDAOHelper.getVaultFileByName(listItemFileName);
        } catch (Exception e) {
            logservice.logError(logger, e.getMessage());
            return false;
        }
        return existingFile == null ? false : true;
    }

    /**
     * Deletes Vault/<identifier> and then the row fetched by the item's ID. The result reports
     * only the file deletion, and the row is removed even when that delete returns false. Any
     * exception gives false and is not logged.
     */
    public boolean deleteVaultFile(VaultListItem vaultListItem) {

        boolean result = false;

        try {

            Long fileId = vaultListItem.getFileID();
            String vaultFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir
                    ("Vault") + "/" + vaultListItem.getFileIdentifier();
            VaultFile existingFile = vaultDAOHelper.getVaultFileById(fileId);
            result = vaultFileUtility.deleteFileFromVault(vaultFilePath);
            vaultDAOHelper.deleteVaultFile(existingFile);

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Deletes each item's vault file first and collects its row, then removes all collected rows
     * in one deleteAllVaultFiles call after the loop. The result is false if any file delete
     * returned false or anything threw. If an exception occurs, that batch row deletion is not
     * reached.
     */
    public boolean deleteMultipleVaultFiles(List<VaultListItem> vaultListItems) {

        boolean isAllFilesDeleted = true;
        List<VaultFile> toDeleteVaultFiles = new ArrayList<VaultFile>();
        try {

            Long fileId = 0L;
            String vaultFilePath;
            VaultFile existingFile;
            boolean isDeleted;
            for (VaultListItem vaultListItem : vaultListItems) {
                fileId = vaultListItem.getFileID();
                vaultFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir
                        ("Vault") + "/" + vaultListItem.getFileIdentifier();
                existingFile = vaultDAOHelper.getVaultFileById(fileId);
                isDeleted = vaultFileUtility.deleteFileFromVault(vaultFilePath);
                // The row is queued even when its file was not deleted, so it still leaves the
                // database with the rest.
                toDeleteVaultFiles.add(existingFile);
                if (!isDeleted) {
                    isAllFilesDeleted = false;
                }
            }
            vaultDAOHelper.deleteAllVaultFiles(toDeleteVaultFiles);
        } catch (Exception e) {
            isAllFilesDeleted = false;
            logservice.logError(logger, e.getMessage());
        }

        return isAllFilesDeleted;
    }

    /**
     * Refuses the new name only when a row with a different ID already has it, so renaming a file
     * to its own current name passes. The extension is taken from the new name and is stored as an
     * empty string when FileHelper returns null.
     */
    public boolean renameVaultFile(VaultListItem vaultListItem, String vaultListToRenameName) {

        boolean result = false;
        String ext = null;
        try {
            VaultFile existingFile = vaultDAOHelper.getVaultFileByName(vaultListToRenameName);
            Long fileId = vaultListItem.getFileID();
            if (existingFile != null) {
                if (!existingFile.getVaultFileID().equals(fileId)) {
                    return false;
                }
            }
            ext = FileHelper.getFileExtension(vaultListToRenameName);
            existingFile = vaultDAOHelper.getVaultFileById(fileId);
            if (vaultListToRenameName != null) {
                existingFile.setFileName(vaultListToRenameName);
            }
            if (ext != null) {
                existingFile.setFileExt(ext);
            } else {
                existingFile.setFileExt("");
            }
            vaultDAOHelper.updateVaultFile(existingFile);
            result = true;
        } catch (Exception e) {
            logservice.logError(logger, e.getMessage());
            if (logSession != null) {
                // This info line is logged only when a log session was captured, which happens
                // only in the no-argument constructor.
                logservice.logInfo(logger, MainNavigationActivity.mNavContext.getString(R.string.check_for_already_existing_profile_before_connection));
            }
        }
        return result;
    }

    /**
     * Resets the static multi-select list and upload flag held by VaultHomeScreen; since they are
     * static, any code reading them sees the reset.
     */
    public static void clearPendingVaultUploadData() {
        VaultHomeScreen.mMultiSelectVaultList = null;
        VaultHomeScreen.isVaultUploadRequired = false;
    }
}
