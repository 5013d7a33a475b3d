/*
 * Measures and clears the app's local file storage, and resets in-memory listing state around app
 * start, exit and profile switch. Cache rows come from FileDAOHelper and vault rows from
 * VaultDAOHelper. Their files live under the external Cache/<profileId> and Vault folders and are
 * removed either by File.delete or by running rm -r through Runtime.exec, with the matching rows
 * deleted as well. The partial clears keep any cached file still tied to a pending transfer or a
 * shown listing. They also unset the cached flag on matching items in
 * FileListingFragment.directoryStack, a shared static stack of listing pages that the upload,
 * delete and refresh helpers also edit. onExitMTCOperations, which also runs at start, ties these
 * steps together in a fixed order driven by MTCPreferences and AppConstants.
 */
package com.seltavio.mtc.settings;

import android.content.Context;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsService {


    /**
     * Shared by every static and instance method here; each caught error's message is written
     * through this service with the class logger below.
     */
    private static LoggerService logService = new LoggerService();
    private static Logger logger = LoggerFactory.getLogger(SettingsService.class);

    /**
     * Sums the size of every cached file row, across all profiles, read through FileDAOHelper; an
     * empty table gives 0. A row whose size read throws is logged and left out, so the method
     * itself does not fail, but the total can come out lower.
     */
    public long getProfileCacheUsage() {


        long size = 0;
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        List<CachedFile> files = fileDAOHelper.getAllCachedFiles();


        for (CachedFile file : files) {
            try {
                size = size + file.getSize();
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }


        return size;

    }

    /**
     * Same summing as getProfileCacheUsage, but over every vault file row; for example, sizes 100
     * and 250 give 350, and no rows give 0.
     */
    public long getVaultUsage() {
        long size = 0;
        VaultDAOHelper vaultDAOHelper = new VaultDAOHelper();
        List<VaultFile> files = vaultDAOHelper.getAllVaultFiles();

        for (VaultFile file : files) {
            try {
                size = size + file.getSize();
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }
        return size;
    }

    /**
     * Computes the same total as getProfileCacheUsage and turns it into display text with
     * FileUtils.formatSize, so both values agree for the same rows.
     */
    public String getProfileCacheUsageMemory() {
        long size = 0;
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        List<CachedFile> files = fileDAOHelper.getAllCachedFiles();
        for (CachedFile file : files) {
            try {
                size += file.getSize();
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }
        return FileUtils.formatSize(size);

    }

    /**
     * Display-text form of getVaultUsage, built from the same vault rows and formatted by
     * FileUtils.formatSize.
     */
    public String getVaultUsageMemory() {
        long size = 0;
        VaultDAOHelper vaultDAOHelper = new VaultDAOHelper();
        List<VaultFile> files = vaultDAOHelper.getAllVaultFiles();

        for (VaultFile file : files) {
            try {
                size += file.getSize();
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }
        return FileUtils.formatSize(size);
    }



    /**
     * Removes the whole disk cache and every cache row of one profile. Returns true only when the
     * profile had at least one cached row, and false when it had none. When isClearCacheStack is
     * set, the listing items for those rows also lose their cached flag.
     */
    public boolean clearCacheUsageMemoryByProfileId(long profileId, boolean isClearCacheStack)
    {
        // Remove data from database
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        List<CachedFile> cachedFiles = fileDAOHelper.getCachedFilesByProfileID(profileId);
        // Remove files from actual file system according to the file identifier

        for (CachedFile cachedFile : cachedFiles) {
            try {
                // For profile 7 and identifier abc this builds .../Cache/7/abc;
                // deleteFilesForSingleProfile then removes its parent, .../Cache/7, so one
                // existing file is enough to remove every file of the profile.
                String pathName = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + cachedFile.getProfileID()) + "/" + cachedFile.getFileIdentifier();
                if (!new File(pathName).exists()) {
                    continue;
                }
                deleteFilesForSingleProfile(pathName);
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
                // If the file is missing, or building the path or deleting throws, the next cached
                // file is tried. After the first call that does not throw, the loop stops.
                continue;
            }
            // The whole profile cache folder is removed by the first successful delete
            break;

        }
       // Rows are deleted even when no file was found on disk, so this profile's rows are gone
       // whether or not the loop deleted anything.
       fileDAOHelper.deleteAllCachedFiles(cachedFiles);

       if (cachedFiles != null && cachedFiles.size() > 0) {
          if(isClearCacheStack)
          {
            clearCacheFilesFromStack(cachedFiles);
          }
        return true;
       }
       else
       {
           return false;
       }
    }

    /**
     * Clears one profile's cache but keeps every cached file whose identifier matches a transfer
     * file. A null list is replaced by all transfer rows; if that lookup also yields null, the
     * full clear with stack update runs instead. Example: cached identifiers a and b with a
     * transfer for b delete only a and return true; with transfers for both, nothing is deleted
     * and false is returned.
     */
    public boolean clearCacheUsageMemoryByProfileIdAtTheTimeOfSingleTransfer(long profileId, List<TransferFile> transferFiles)
    {

        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        List<CachedFile> cachedFiles = fileDAOHelper.getCachedFilesByProfileID(profileId);

        boolean result=false;
        if(transferFiles == null)
        {
            transferFiles = fileDAOHelper.getAllTransferFiles();
        }
        if (transferFiles!= null) {
            for (CachedFile cachedFile : cachedFiles) {
                try {
                    String pathName = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + cachedFile.getProfileID()) + "/" + cachedFile.getFileIdentifier();
                    boolean isPending = false;
                    // Scans the whole transfer list without stopping at a match; any match marks
                    // the cached file as kept.
                    for(TransferFile transferFile : transferFiles) {
                        if(transferFile.getFileIdentifier().equals(cachedFile.getFileIdentifier())) {
                            isPending = true;
                        }
                    }
                    // Unlike the full clear, each file is removed on its own with File.delete,
                    // then its row, then its cached flag on listing items, so kept files stay in
                    // the same folder.
                    if(!isPending) {
                            new File(pathName).delete();
                            // Remove data from database
                            fileDAOHelper.deleteCachedFile(cachedFile);

                            // Remove from the stack
                            clearCacheFileFromStack(cachedFile);
                            result=true;
                    }
                } catch (Exception e) {
                    // A failure for one cached file is logged and the loop goes on with the next
                    // one.
                    logService.logError(logger, e.getMessage());
                }
            }
        }
        else
        {
            result=clearCacheUsageMemoryByProfileId(profileId,true);
        }
        return result;
    }

    /**
     * Same partial clear as the single-transfer variant, but a cached file is kept when a
     * directory listing item has its identifier. A null list means there is no listing to keep, so
     * the full clear of the profile with stack update runs and its result is returned.
     */
    public boolean clearCacheUsageMemoryByProfileIdAtTheTimeOfMultipleTransfer(long profileId, List<DirectoryListItem> directoryListItems)
    {
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        boolean result=false;

        if (directoryListItems != null) {
            List<CachedFile> cachedFiles = fileDAOHelper.getCachedFilesByProfileID(profileId);
            for (CachedFile cachedFile : cachedFiles) {
                try {
                    String pathName = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + cachedFile.getProfileID()) + "/" + cachedFile.getFileIdentifier();
                    boolean isListed = false;
                    for (DirectoryListItem directoryListItem : directoryListItems) {
                        if (directoryListItem.getFileIdentifier().equals(cachedFile.getFileIdentifier())) {
                            isListed = true;
                        }
                    }
                    if (!isListed) {
                            new File(pathName).delete();
                            // Remove data from database
                            fileDAOHelper.deleteCachedFile(cachedFile);
                            // Remove from the stack
                            clearCacheFileFromStack(cachedFile);
                            result=true;
                    }

                } catch (Exception e) {
                    logService.logError(logger, e.getMessage());
                }
            }
        }
        else
        {
            result=clearCacheUsageMemoryByProfileId(profileId,true);
        }
        return result;
    }

    /**
     * Clears the cache of every profile and returns only the result for the profile found by
     * profileId. Other profiles are fully cleared without touching the listing stack. If no
     * transfer rows exist, that profile keeps the files listed in directoryListItems; otherwise it
     * keeps the files with pending transfers.
     */
    public boolean clearCacheUsageMemoryOfAllProfile(long profileId, List<DirectoryListItem> directoryListItems)
    {
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        List<TransferFile> transferFiles = new ArrayList<TransferFile>();
        ProfileService profileService = new ProfileService();
        List<Profile> profiles = profileService.getAllProfiles();
        boolean isCheckedLastConnectedProfile=false;

        Profile lastConnectedProfile=profileService.getProfileById(profileId);
        // When getProfileById finds nothing, as with the 0 passed from onExitMTCOperations, every
        // profile takes the plain full clear below and false is returned.
        if(lastConnectedProfile!=null) {
             transferFiles = fileDAOHelper.getAllTransferFiles();
            if (transferFiles.isEmpty()) {

                for (Profile profile : profiles) {
                    if (!profile.getId().equals(lastConnectedProfile.getId())) {
                        clearCacheUsageMemoryByProfileId(profile.getId(),false);
                    }
                    else{
                        // With a null directoryListItems this falls through to the full clear with
                        // stack update, so the last connected profile is then cleared completely.
                        isCheckedLastConnectedProfile=clearCacheUsageMemoryByProfileIdAtTheTimeOfMultipleTransfer(lastConnectedProfile.getId(), directoryListItems);
                    }
                }

            }
            else {
                for (Profile profile : profiles) {
                    if (!profile.getId().equals(lastConnectedProfile.getId())) {
                        clearCacheUsageMemoryByProfileId(profile.getId(),false);
                    }
                }
                // The non-empty transfer list just read is passed on, so the files kept are
                // exactly those with a transfer row.
                isCheckedLastConnectedProfile= clearCacheUsageMemoryByProfileIdAtTheTimeOfSingleTransfer(lastConnectedProfile.getId(),transferFiles);
            }
        }
        else
        {
            for (Profile profile : profiles) {
                clearCacheUsageMemoryByProfileId(profile.getId(),false);
            }
        }
        return isCheckedLastConnectedProfile;
    }

/**
 * Writes one info line for each profile other than lastConnectedProfile, using the message
 * resource followed by the profile name; a null profile means every profile is logged. Any
 * exception, including from resource lookup, is swallowed, so logging never stops the caller.
 */
public void logOfClearCacheAllProfileExceptCurrentProfile(Profile lastConnectedProfile) {
    try {
        ProfileService profileService = new ProfileService();

        List<Profile> profiles = profileService.getAllProfiles();
        if (profiles != null && profiles.size() > 0) {
            for (Profile profile : profiles) {
                if (lastConnectedProfile == null || !profile.getId().equals(lastConnectedProfile.getId())) {
                    logService.logInfo(logger, MTCApp.getResString(R.string.msg_before_clearing_cache_current_profile) + " " + profile.getProfileName());
                }
            }

        }
    } catch (Exception e) {

    }

}

    /**
     * Logs the same message for every profile, one line each; a null or empty profile list logs
     * nothing.
     */
    public void logOfClearCacheAllProfile() {
        try {
            ProfileService profileService = new ProfileService();

            List<Profile> profiles = profileService.getAllProfiles();
            if (profiles != null && profiles.size() > 0) {
                for (Profile profile : profiles) {
                        logService.logInfo(logger, MTCApp.getResString(R.string.msg_before_clearing_cache_current_profile) + " " + profile.getProfileName());
                    }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Logs the message once for the given profile; null logs nothing and failures are swallowed.
     */
    public void logOfClearCacheCurrentProfile(Profile currentProfile) {
        if (currentProfile != null) {
            try {
                logService.logInfo(logger, MTCApp.getResString(R.string.msg_before_clearing_cache_current_profile) + " " + currentProfile.getProfileName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes vault files. With no transfer rows, the whole vault folder and every vault row go.
     * Otherwise, only vault files whose file name is not named by a transfer row are removed from
     * disk and from the table.
     */
    public void clearVaultUsageMemory()
    {
        VaultDAOHelper vaultDAOHelper = new VaultDAOHelper();
        FileDAOHelper fileDAOHelper=new FileDAOHelper();
        List<VaultFile> vaultFiles = vaultDAOHelper.getAllVaultFiles();
        List<TransferFile> transferFiles = fileDAOHelper.getAllTransferFiles();
        if(transferFiles.isEmpty()){

            // The first pass deletes every vault row. Files missing on disk are skipped, and the
            // first one found takes the whole Vault folder, its parent, with it. With no vault
            // files, nothing is deleted and VAULT_FOLDER_PATH keeps its value.
            for (VaultFile vaultFile : vaultFiles) {
                vaultDAOHelper.deleteAllVaultFiles(vaultFiles);
                String pathName = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + vaultFile.getFileIdentifier();
                if (!new File(pathName).exists()) {
                    continue;
                }
                deleteFilesForSingleProfile(pathName);
                AppConstants.VAULT_FOLDER_PATH = null;
                break;
            }

        }
        else {
            for (VaultFile vaultFile : vaultFiles) {
                try {
                    String pathName = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + vaultFile.getFileIdentifier();
                    // Vault files are matched to transfers by file name here, whereas the cache
                    // clears match by file identifier.
                    boolean isFileExists = fileDAOHelper.isTransferFileExistsByFileName(vaultFile.getFileName());
                    if (!isFileExists) {
                        // File.delete removes just this file, so kept vault files stay in place; a
                        // failure for one file is logged and the rest are still processed.
                        new File(pathName).delete();
                        // Remove data from database
                        vaultDAOHelper.deleteVaultFile(vaultFile);

                    }

                } catch (Exception e) {
                    logService.logError(logger, e.getMessage());
                }
            }
        }
    }


    /**
     * Removes filePath recursively by running rm -r, and only when the path exists. The array form
     * of exec passes filePath as one argument, so spaces do not split it. exec starts the process
     * and returns without waiting, so the path may still exist right after this returns.
     */
    public static void deleteFiles(String filePath) {
        File dirFile = new File(filePath);

        if (dirFile.exists()) {
            String[] deleteCommand = {"rm", "-r", filePath};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCommand);
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }

    }

    /**
     * Takes the path of a file and removes its whole parent folder, for example /a/Cache/7 for
     * /a/Cache/7/abc. Nothing runs when the given file itself does not exist.
     */
    public static void deleteFilesForSingleProfile(String filePath) {
        File fileDir = new File(filePath);
        String file = fileDir.getAbsolutePath();
        String startPath = file.substring(0, file.lastIndexOf(File.separator));

        // Removes the parent folder of the given file
        if (fileDir.exists()) {
            // The single-string form of exec splits the command on whitespace, and, as in
            // deleteFiles, the call does not wait for rm to finish.
            String deleteCommand = "rm -r " + startPath;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCommand);
            } catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }

    }

    /**
     * Counts cache rows across all profiles, not files on disk.
     */
    public int getTotalProfileCacheFileCount() {
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        return fileDAOHelper.getAllCachedFiles().size();
    }

    /**
     * Counts vault rows, not files on disk.
     */
    public int getTotalProfileVaultFileCount() {
        VaultDAOHelper vaultDAOHelper = new VaultDAOHelper();
        return vaultDAOHelper.getAllVaultFiles().size();
    }


    /**
     * Calls ProfileService.updatePassword once per stored profile. A DataValidationException for
     * one profile is printed and the loop moves on, so the other profiles are still processed; a
     * null or empty list does nothing.
     */
    public void removeAllPasswordFromProfile() {
        ProfileService profileService = new ProfileService();
        List<Profile> profiles = profileService.getAllProfiles();
        if (profiles != null && profiles.size() > 0) {
            for (Profile profile : profiles) {
                try {
                    profileService.updatePassword(profile);
                } catch (DataValidationException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Runs in this order: the temp and log folders are removed, logging flags are reloaded from
     * preferences, a log session may be opened, the cache is cleared by preference or profile
     * policy, passwords are updated, logs may be purged, and the launch mode may be reset.
     */
    public void onExitMTCOperations(Context context) {

        ///temp delete
        deleteTempFiles(context);
        MTCPreferences preferences = MTCPreferences.getInstance(context);

        // The log flags are reloaded on each run, so the session check and the purge below follow
        // the stored settings rather than values left from an earlier run.
        AppConstants.LOG_OPERATIONS = preferences.getBoolean("LOG_OPERATIONS");
        AppConstants.LOG_COMMUNICATIONS = preferences.getBoolean("LOG_COMMUNICATIONS");
        AppConstants.PURGE_LOGS = preferences.getBoolean("PURGE_LOGS");
        long lastConnectedProfileId = preferences.getLong("PROFILE_ID");
        ProfileService profileService = new ProfileService();
        Profile lastConnectedProfile = profileService.getProfileById(lastConnectedProfileId);

        // If the toggle button is "OFF" (false), do not start the session.
        if (!AppConstants.APP_SESSION && (AppConstants.LOG_COMMUNICATIONS || AppConstants.LOG_OPERATIONS)) {
            // Once APP_SESSION is true this block is skipped; it stays false when
            // getNewLoggerSession returns null, so a later call tries again.
            AppConstants.logsession = LoggerFactory.getNewLoggerSession(lastConnectedProfile);
            if (AppConstants.logsession != null) {
                AppConstants.APP_SESSION = true;
            }

        }

        // The profile policy tells whether caching is allowed for the last connected profile
        ProfilePolicie profilePolicie = profileService.getPolicieById(lastConnectedProfileId);
        // Value 108 clears all profiles whatever their policy. Any other value clears only the
        // last connected profile, and only when its policy forbids caching. With no stored policy
        // and a value other than 108, no cache is cleared.
        int profileCacheValue = preferences.getInt("CLEAR_PROFILE_CACHE");
        if (profileCacheValue == 108)
        {
            clearCacheUsageMemoryOfAllProfile(0, null);
            // The all-profile log runs after the clear and lists every profile by name.
            logOfClearCacheAllProfile();

        } else if (profilePolicie!=null && !profilePolicie.getIsAllowCaching()) {
            clearCacheUsageMemoryByProfileId(lastConnectedProfileId,false);
            logOfClearCacheCurrentProfile(lastConnectedProfile);

        }

        // Global settings value for save password
        AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE = preferences.getBooleanForSavePassword("IS_SAVE_PASSWORD_DISABLED");
        // Remove the saved password of every profile
        removeAllPasswordFromProfile();


        // PURGE_LOGS was just reloaded from preferences, so the purge follows the stored setting.
        if (AppConstants.PURGE_LOGS) {
            LoggerService loggerService = new LoggerService();
            loggerService.deleteAllLogs();
        }

        // A nonzero launch mode is set to 1 unless SETTINGS_NAVIGATE_TO_LAST_CONNECTED is set; a
        // zero mode is left as it is. Example: mode 2 with the setting off becomes 1, and with it
        // on stays 2.
        if(preferences.getInt("APP_LAUNCH_MODE")!= 0) {
            if(!preferences.getBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED")){
                preferences.addOrUpdateInt("APP_LAUNCH_MODE",1);
            }

        }

    }

    /**
     * Start-up runs exactly the exit routine, so every step of onExitMTCOperations also happens at
     * launch.
     */
    public void onStartMTCOperations(Context context) {
        onExitMTCOperations(context);
    }

    /**
     * Removes the temp folders. When the last connected profile has a policy, this also clears its
     * cache if the policy forbids caching or if CLEAR_PROFILE_CACHE is neither 0 nor 109. Example:
     * with caching allowed, value 108 clears it and value 109 keeps it; with no policy, nothing is
     * cleared. Unlike exit, no other profile is touched and the listing stack is left as is.
     */
    public void  onProfileSwitchMTCOperations(Context context)
    {
        deleteTempFiles(context);

        ProfileService profileService = new ProfileService();

        MTCPreferences preferences = MTCPreferences.getInstance(context);

        long lastConnectedProfileId = preferences.getLong("PROFILE_ID");

        ProfilePolicie profilePolicie = profileService.getPolicieById(lastConnectedProfileId);
        if (profilePolicie!=null&&(!profilePolicie.getIsAllowCaching() || (preferences.getInt("CLEAR_PROFILE_CACHE")!=0&& preferences.getInt("CLEAR_PROFILE_CACHE")!=109)))
        {
            clearCacheUsageMemoryByProfileId(lastConnectedProfileId,false);
            Profile lastConnectedProfile = profileService.getProfileById(lastConnectedProfileId);
            logOfClearCacheCurrentProfile(lastConnectedProfile);
        }
        }



    /**
     * Unsets the cached flag for each file in turn; the list must not be null.
     */
    public void clearCacheFilesFromStack(List<CachedFile>  cachedFiles)
    {
        for (CachedFile cachedFile :  cachedFiles) {
            clearCacheFileFromStack(cachedFile);
        }


    }


    /**
     * Walks every list on the directory stack and sets cached to false on each item with the same
     * remote path, profile ID and file name as cachedFile. A null or empty stack, or a null file,
     * does nothing; any exception is swallowed, so the listing never makes a clear fail.
     */
    public void clearCacheFileFromStack(CachedFile cachedFile) {

        try {
            if (FileListingFragment.directoryStack != null && !FileListingFragment.directoryStack.isEmpty() && cachedFile != null) {
                for (int i = 0; i < FileListingFragment.directoryStack.size(); i++) {

                    // Each pass takes the list at index i, so the items of every list are changed.
                    List<DirectoryListItem> list = FileListingFragment.directoryStack.get(i);
                    for (DirectoryListItem item : list) {
                            if (item.getRemotePath().equals(cachedFile.getRemotePath()) && (item.getProfileID() == cachedFile.getProfileID()) && (item.getFileName().equals(cachedFile.getFileName()))) {
                                item.setCached(false);
                            }
                    }

                }
            }
        }catch (Exception ex){
        }
    }

    public void clearCacheFileFromDirectoryListMap(CachedFile cachedFile) {
    }

    /**
     * Takes the items for uploads in FileListingFragment.uploadTransferFiles out of the listing.
     * It first scans the stack in index order for the first list holding an item whose remote
     * path, local path and file name match any upload. Only that list is edited, so matches in
     * other lists stay.
     */
    public void removeUploadedDirectoryListItemsFromStack() {
        if (FileListingFragment.uploadTransferFiles != null&& FileListingFragment.uploadTransferFiles.size()>=1) {
            List<DirectoryListItem> copiedList = null;
            loop:
            for (TransferFile transferFile : FileListingFragment.uploadTransferFiles) {
                if (FileListingFragment.directoryStack != null && !FileListingFragment.directoryStack.isEmpty() && transferFile != null) {
                    for (int i = 0; i < FileListingFragment.directoryStack.size(); i++) {

                        List<DirectoryListItem> list = FileListingFragment.directoryStack.get(i);
                        for (DirectoryListItem item : list) {
                            try {
                                if (item.getRemotePath().equals(transferFile.getRemotePath()) && item.getLocalPath().equals(transferFile.getLocalPath()) && (item.getFileName().equals(transferFile.getFileName()))) {
                                    copiedList = list;
                                    // The labelled break leaves both the transfer loop and the
                                    // stack loop at the first match, fixing copiedList to that
                                    // list.
                                    break loop;
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            // Holds the indices of every item in the chosen list that matches any upload; for
            // matches at 1 and 3 the list gets [1, 3], which is sorted to [3, 1] below.
            List<Integer> removableList = new ArrayList<Integer>();
            if (copiedList != null && FileListingFragment.uploadTransferFiles != null) {
                int index ;
                for (TransferFile transferFile : FileListingFragment.uploadTransferFiles) {
                    index = 0;
                    for (DirectoryListItem item : copiedList) {

                        // The local path null check keeps equals from throwing here, since this
                        // pass has no try block.
                        if (item.getRemotePath().equals(transferFile.getRemotePath()) && item.getLocalPath()!=null && item.getLocalPath().equals(transferFile.getLocalPath()) && (item.getFileName().equals(transferFile.getFileName()))) {
                            removableList.add(index);
                        }
                        index = index + 1;
                    }
                }
            }

            if (copiedList != null) {
                // Remove from the highest index down so earlier removals do not shift later ones
                Collections.sort(removableList, Collections.<Integer>reverseOrder());
                for (Integer removableIndex : removableList) {
                    copiedList.remove(removableIndex.intValue());
                }
            }
        }
    }


    /**
     * Same three steps as the upload removal, but the key is the remote path, profile ID and file
     * name of each deleted item. Only the first stack list containing a deleted item is edited; a
     * null or empty input does nothing.
     */
    public void removeDeletedDirectoryListItemsFromStack(List<DirectoryListItem> deletedDirectoryListItems) {

        if (deletedDirectoryListItems != null && deletedDirectoryListItems.size()>=1) {
            List<DirectoryListItem> copiedList = null;
            loop:
            for (DirectoryListItem directoryListItem : deletedDirectoryListItems) {
                if (FileListingFragment.directoryStack != null && !FileListingFragment.directoryStack.isEmpty() && directoryListItem != null) {
                    for (int i = 0; i < FileListingFragment.directoryStack.size(); i++) {

                        List<DirectoryListItem> list = FileListingFragment.directoryStack.get(i);
                        for (DirectoryListItem item : list) {
                            if (item.getRemotePath().equals(directoryListItem.getRemotePath()) && (item.getProfileID() == directoryListItem.getProfileID()) && (item.getFileName().equals(directoryListItem.getFileName()))) {
                                copiedList = list;
                                break loop;
                            }
                        }
                    }
                }
            }
            // Collects positions to remove; for a list [x, d1, y, d2] with d1 and d2 deleted this
            // yields [1, 3], and removing from 3 down leaves [x, y].
            List<Integer> removableList = new ArrayList<Integer>();
            if (copiedList != null && deletedDirectoryListItems != null) {
                int index ;
                for (DirectoryListItem directoryListItem : deletedDirectoryListItems) {
                    index = 0;
                    for (DirectoryListItem item : copiedList) {

                        if (item.getRemotePath().equals(directoryListItem.getRemotePath()) && (item.getProfileID() == directoryListItem.getProfileID()) && (item.getFileName().equals(directoryListItem.getFileName()))) {
                            removableList.add(index);
                        }
                        index = index + 1;
                    }
                }
            }

            if (copiedList != null) {

                // Remove from the highest index down so earlier removals do not shift later ones
                Collections.sort(removableList, Collections.<Integer>reverseOrder());
                for (Integer removableIndex : removableList) {
                    copiedList.remove(removableIndex.intValue());
                }


            }
        }
    }

    /**
     * Resets transfer state on listing items: progress off, request type 0, no transfer object,
     * error code 0 and empty error text. Any exception is swallowed.
     */
    public void refreshDirectoryListItemFromStack() {

        try {
            if (FileListingFragment.directoryStack != null && !FileListingFragment.directoryStack.isEmpty()) {
                for (int i = 0; i < FileListingFragment.directoryStack.size(); i++) {

                    // peek reads the top of the stack on every pass, so only the top list is
                    // reset; repeating this for each stack entry sets the same values again.
                    List<DirectoryListItem> list = FileListingFragment.directoryStack.peek();
                    if(list!=null) {
                        for(DirectoryListItem directoryListItem: list){

                            directoryListItem.setProgress(false);
                            directoryListItem.setTransferRequestType((byte)0);
                            directoryListItem.setTransferValueObject(null);
                            directoryListItem.setError_code(0);
                            directoryListItem.setError_msg("");

                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }



    /**
     * Removes five folders with rm -r: the external Temp/Cache and Temp/Vault, the internal
     * Temp/Cache and Temp/Vault under getDir, and the external Logs. Each has its own try block,
     * so a failure or a missing folder in one does not stop the others.
     */
    public void deleteTempFiles(Context context)
    {

        // clean the cache folder of temp path
        try {
            File dirFile = context.getExternalFilesDir("Temp/Cache");
            // getExternalFilesDir can return null when external storage is not available, hence
            // the check.
            if (dirFile != null && dirFile.exists())
            {
                String filePath = dirFile.getAbsolutePath();
                String deleteCommand = "rm -r " + filePath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(deleteCommand);
            }
        } catch (Exception ex) {
        }

        //clean the vault folder of temp path
        try {
            File dirFile2 = context.getExternalFilesDir("Temp/Vault");
            if (dirFile2 != null && dirFile2.exists()) {
                String filePath2 = dirFile2.getAbsolutePath();
                String deleteCommand2 = "rm -r " + filePath2;
                Runtime runtime2 = Runtime.getRuntime();
                runtime2.exec(deleteCommand2);

            }
        } catch (Exception ex) {
        }

        // clean the cache folder of the internal temp path
        try {
            // getDir creates the Temp directory if it does not exist yet, so only the Cache folder
            // inside it may be missing.
            File dir = context.getDir("Temp", Context.MODE_WORLD_READABLE);
            File dirFile = new File(dir, "Cache");
            if (dirFile != null && dirFile.exists()) {
                String filePath = dirFile.getAbsolutePath();
                String deleteCommand = "rm -r " + filePath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(deleteCommand);

            }
        } catch (Exception ex) {
        }

        //clean the vault folder of the internal temp path
        try {
            File dir = context.getDir("Temp", Context.MODE_WORLD_READABLE);
            File dirFile = new File(dir, "Vault");
            if (dirFile != null && dirFile.exists()) {
                String filePath = dirFile.getAbsolutePath();
                String deleteCommand = "rm -r " + filePath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(deleteCommand);

            }
        } catch (Exception ex) {
        }

        //clean the logs folder
        try {
            // The Logs folder is removed along with the temp folders, and this runs at every
            // start, exit and profile switch.
            File dirFile3 = context.getExternalFilesDir("Logs");
            if (dirFile3 != null && dirFile3.exists()) {
                String filePath3 = dirFile3.getAbsolutePath();
                String deleteCommand3 = "rm -r " + filePath3;
                Runtime runtime3 = Runtime.getRuntime();
                runtime3.exec(deleteCommand3);

            }
        } catch (Exception ex) {
        }

    }
}
