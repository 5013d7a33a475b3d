package com.seltavio.mtc.app.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.framework.exception.SpaceNotAvailableException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.security.conceal.Conceal;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Class is limited to helper related initialization and functionality, can be said as custom utils class.
 */

public class FileHelper {

    public enum FileType {
        FILE,
        FOLDER
    }

    public enum FileExt {
        UNKNOWN,
        ARCHIVE,
        DOC,
        DEV_FILE,
        IMAGE,
        VIDEO,
        MUSIC,
        PROG_FILE,
        WEB_FILE,
        SPREAD_SHEET,
        FOLDER,
        PRESENTATION
    }

    private static LoggerService logService = new LoggerService();
    private static Logger logger = LoggerFactory.getLogger(FileHelper.class);
    /**
     * Set to the external storage root each time a LocalFileStorage is built. It is shared by
     * every caller in the process.
     */
    public static File TempDirForProfile = null;
    /**
     * Space reserved by successful availability checks and not yet released by
     * clearActiveDownloadSizeFlag. It is subtracted from the budget so two pending transfers are
     * not both granted the same free space.
     */
    public static long ACTIVE_DOWNLOAD_SIZE = 0;

    public static String getRootPath(String urlStr) throws MalformedURLException {
        String thUrlStr = "";
        URL url = null;
        url = new URL(urlStr);
        thUrlStr = url.getPath();

        if (thUrlStr.equals("")) {
            thUrlStr = "/";
        } else if (!thUrlStr.equals("/")) {
            thUrlStr += "/";
        }

        return thUrlStr;
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is none. A dot in first
     * or last position also yields null, so ".profile" and "notes." have no extension, while
     * "Report.PDF" gives "pdf".
     */
    public static String getFileExtension(String fileName) {
        String extension = null;
        int index = fileName.lastIndexOf('.');
        if (index > 0 && index < fileName.length() - 1) {
            extension = fileName.substring(index + 1).toLowerCase(Locale.ROOT);
        }
        return extension;
    }

    /**
     * Scales by powers of 1024 and picks the unit from the power: 1536 gives "1.5 KB" and
     * 3,145,728 gives "3 MB". Zero and negative values, such as an overspent budget, print as "0
     * B".
     */
    public static String getReadableFileSize(long fileSizeInKb) {
        if (fileSizeInKb <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(fileSizeInKb) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(fileSizeInKb / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Builds text such as "<download message> 1.5 KB of 3 KB Completed" from the transfer offset
     * and the item's full size.
     */
    public static String getTransferStatusMessage(DirectoryListItem dirItem) {

        String fileTransferProcessMessage = "";
        if (FileUtils.isUploadRequest(dirItem.getTransferRequestType())) {
            fileTransferProcessMessage += TransferConstants.STATE_UPLOAD_MSG;
        } else {
            fileTransferProcessMessage += TransferConstants.STATE_DOWNLOAD_MSG;
        }
        fileTransferProcessMessage = fileTransferProcessMessage + " " + FileHelper.getReadableFileSize(dirItem.getTransferValueObject().getOffSet()) + " of " + FileHelper.getReadableFileSize(dirItem.getFileSize()) + " Completed";
        return fileTransferProcessMessage;
    }

    /**
     * Returns the text after the last '/', or the whole string when it has no '/'. A null path is
     * caught and logged, and null is returned.
     */
    public static String getSplitedFileNameFromFilePath(String fullPath) {
        String fileName = fullPath;
        try {
            fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());
        } catch (Exception e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return fileName;
    }

    public static String getFileNameWithoutExtension(String fileName) {

        return FilenameUtils.removeExtension(fileName);
    }

    /**
     * A zero-length animation held with fillAfter draws the row at 40% opacity without changing
     * the view's own alpha. The view still receives touches. enableRow replaces the animation to
     * undo the effect.
     */
    public static void disableRow(View vw) {
        AlphaAnimation alpha = new AlphaAnimation(0.4F, 0.4F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        vw.startAnimation(alpha);
    }

    public static void enableRow(View vw) {
        AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        vw.startAnimation(alpha);
    }

    /**
     * Check Whether File extension associate with attached viewer or not
     *
     * @param type FileExt
     * @param extn String
     * @return Boolean
     */
    public static boolean isAssociatedWithInAppViewer(FileExt type, String extn) {
        if (type.toString().equals(FileExt.DOC.name())) {
            if (extn.equals("pdf") || extn.equals("docx") || extn.equals("doc")) {
                return false;
            } else {
                return true;
            }
        } else if (type.toString().equals(FileExt.MUSIC.name())) {
            return true;
        } else if (type.toString().equals(FileExt.IMAGE.name())) {
            return true;
        } else if (type.toString().equals(FileExt.WEB_FILE.name())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method provide total Internal storage space in KB
     */

    public static long getTotalAvailableInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = stat.getBlockSize() * (long) stat.getBlockCount();
        return bytesAvailable / 1024;
    }

    /**
     * Grants or refuses space for a download against the user's limit. The budget is the
     * "INTERNAL_MEMORY" preference, or the current free space in bytes when that preference is 0.
     * remaining = budget - (vault + cache + ACTIVE_DOWNLOAD_SIZE). All figures are compared
     * directly, so byteRequired must use the same unit. The class-level lock keeps this method and
     * getAvailableMemoryForVault from interleaving their reservations.
     */
    public static synchronized boolean getAvailableMemory(long byteRequired, long profileID, String mtcFileAbsolutePath, Context mContext, String transferType) throws SpaceNotAvailableException {

        long totalCacheSize = 0;
        long totalVaultSize = 0;
        SettingsService settingsService = new SettingsService();
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        try {
            // If reading either usage fails, the error is logged and that usage counts as 0, which
            // makes the remaining space larger.
            totalCacheSize = settingsService.getProfileCacheUsage();
        } catch (Exception ex) {
            logService.logError(logger, ex.getMessage());
        }
        try {
            totalVaultSize = settingsService.getVaultUsage();
        } catch (Exception ex) {
            logService.logError(logger, ex.getMessage());
        }

        long savedMemorySize = MTCPreferences.getInstance(mContext).getLong("INTERNAL_MEMORY");
        //By Default if savedMemorySize is not set, assigned total availablememory to savedMemorySize..
        if (savedMemorySize == 0) {
            savedMemorySize = FileHelper.getAvailableMemoryForDownload() * 1024L;
        }
        long remainingAvailableMemory = savedMemorySize - (totalVaultSize + totalCacheSize + FileHelper.ACTIVE_DOWNLOAD_SIZE);

        Log.d("GS", "Download FileHelper getAvailableMemory Required space/Available Space " + FileHelper.getReadableFileSize(byteRequired) + " / " + FileHelper.getReadableFileSize(remainingAvailableMemory));

        // Here state if available space is more than requreid space then simply cache it..
        if (remainingAvailableMemory >= byteRequired) {
            // This reserves the space. The caller releases it through clearActiveDownloadSizeFlag.
            FileHelper.ACTIVE_DOWNLOAD_SIZE += byteRequired;
            return true;
        }

        // Warning state: available memory is less than required, so check whether flushing cache files can make enough room..
        else {
            // if first case not get satisfied and total cache size is more than our required space then flush out cache file.
            if (byteRequired < totalCacheSize + remainingAvailableMemory) {
                // Flushing is tried only when deleting every cached file could cover the gap.
                // Example: budget 10,000, vault 2,000, cache 5,000 and active 1,000 leave 2,000. A
                // 4,000 request is below 7,000, so files are deleted in list order, across all
                // profiles, until remaining reaches 4,000.
                List<CachedFile> profileCacheFileStack = fileDAOHelper.getSortedCachedFilesFromAllProfiles();
                // Files deleted before the list runs out stay deleted, even when the method then
                // throws SpaceNotAvailableException.
                for (int cacheIndex = 0; cacheIndex < profileCacheFileStack.size(); cacheIndex++) {
                    CachedFile tempCache = profileCacheFileStack.get(cacheIndex);
                    File cacheCurrentLocalFile = null;
                    long deletedCacheFileSize;
                    try {
                        // If the path lookup or the row deletion throws, that entry is skipped and
                        // its size is not counted.
                        String cachePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + tempCache.getProfileID()) + "/" + tempCache.getFileIdentifier();
                        cacheCurrentLocalFile = new File(cachePath);
                        deletedCacheFileSize = tempCache.getSize();
                        // Perform delete operation..
                        fileDAOHelper.deleteCachedFile(tempCache);
                        cacheCurrentLocalFile.delete();
                        logService.logInfo(logger, MTCApp.getResString(R.string.delete_cached_file_from_physical_memory) + " : " + tempCache.getFileName());
                        if (profileID == tempCache.getProfileID()) {
                            // Only the requesting profile's cache stack is updated. Other profiles
                            // still lose their rows and files.
                            settingsService.clearCacheFileFromStack(tempCache);
                        }
                        AppConstants.isCacheFilesDeletedBeforeDownload = true;
                    } catch (Exception ex) {
                        continue;
                    }
                    remainingAvailableMemory += deletedCacheFileSize;
                    // Like the first check, this test accepts an exact fit after flushing.
                    if (remainingAvailableMemory >= byteRequired) {
                        FileHelper.ACTIVE_DOWNLOAD_SIZE += byteRequired;
                        return true;
                    }
                }
            }
            // Not able to manage memory, throw custom exception
            throw new SpaceNotAvailableException();
        }
    }

    /**
     * Releases the reservation taken by the availability checks. An uncached item releases its
     * full size. A cached item releases only how much its file grew beyond the cache entry: a
     * 3,000 file against a 1,000 entry releases 2,000. Items with error code 1033, or a counter
     * already at 0, release nothing, and any exception is ignored.
     */
    public static synchronized void clearActiveDownloadSizeFlag(DirectoryListItem dirListItem) {
        try {
            if (!dirListItem.isCached() && dirListItem.getError_code() != 1033 && FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
                FileHelper.ACTIVE_DOWNLOAD_SIZE -= dirListItem.getFileSize();
            } else if (dirListItem.isCached() && dirListItem.getError_code() != 1033 && FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
                FileDAOHelper fileDAOHelper = new FileDAOHelper();
                CachedFile cacheItem = fileDAOHelper.getCacheFileByDirectoryListItem(dirListItem);
                if (cacheItem != null && cacheItem.getSize() != dirListItem.getFileSize() && dirListItem.getFileSize() > cacheItem.getSize()) {
                    long fileSize = dirListItem.getFileSize();
                    long cacheSize = cacheItem.getSize();
                    FileHelper.ACTIVE_DOWNLOAD_SIZE -= (fileSize - cacheSize);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the same budget and reservation as getAvailableMemory, with the differences noted at
     * the matching-entry check and at the final fallback.
     */
    public static synchronized boolean getAvailableMemoryForVault(long byteReqired, DirectoryListItem directoryListItem, Context mContext) throws SpaceNotAvailableException {
        boolean isAllowedToCache = true;
        long totalCacheSize = 0;
        long totalVaultSize = 0;
        long profileID = directoryListItem.getProfileID();
        SettingsService settingsService = new SettingsService();
        FileDAOHelper fileDAOHelper = new FileDAOHelper();
        try {
            totalCacheSize = settingsService.getProfileCacheUsage();
        } catch (Exception ex) {

        }
        try {
            totalVaultSize = settingsService.getVaultUsage();
        } catch (Exception ex) {

        }
        long savedMemorySize = MTCPreferences.getInstance(mContext).getLong("INTERNAL_MEMORY");
        //By Default if savedMemorySize is not set, assigned total availablememory to savedMemorySize..
        if (savedMemorySize == 0) {
            savedMemorySize = FileHelper.getAvailableMemoryForDownload() * 1024L;
        }
        long remainingAvailableMemory = savedMemorySize - (totalVaultSize + totalCacheSize + FileHelper.ACTIVE_DOWNLOAD_SIZE);

        Log.d("GS", "Download FileHelper getAvailableMemory Required space/Available Space " + FileHelper.getReadableFileSize(byteReqired) + " / " + FileHelper.getReadableFileSize(remainingAvailableMemory));

        // Here state if available space is more than requreid space then simply cache it..
        if (remainingAvailableMemory >= byteReqired) {
            FileHelper.ACTIVE_DOWNLOAD_SIZE += byteReqired;
            return true;
        }
        // Warning state: available memory is less than required, so check whether flushing cache files can make enough room..
        else if (remainingAvailableMemory < byteReqired) {
            // if first case not get satisfied and total cache size is more than our required space then flush out cache file.
            if (byteReqired < totalCacheSize + remainingAvailableMemory) {
                List<CachedFile> profileCacheFileStack = fileDAOHelper.getSortedCachedFilesFromAllProfiles();
                for (int cacheIndex = 0; cacheIndex < profileCacheFileStack.size(); cacheIndex++) {

                    CachedFile tempCache = profileCacheFileStack.get(cacheIndex);
                    File cacheCurrentLocalFile = null;
                    long deletedCacheFileSize;
                    try {
                        // A cache entry with the item's remote path (trimmed, case-insensitive) or
                        // the exact same file name is never deleted. If its CRC matches, the space
                        // is reserved, the item is marked uncached and the method returns at once.
                        // If the CRC differs, the entry is skipped and not counted.
                        if (tempCache.getRemotePath().trim().equalsIgnoreCase(directoryListItem.getRemotePath().trim()) || tempCache.getFileName().equals(directoryListItem.getFileName())) {
                            if (FileUtils.isCRCEquals(tempCache.getFileCRC(), directoryListItem.getFileCRC())) {
                                FileHelper.ACTIVE_DOWNLOAD_SIZE += byteReqired;
                                directoryListItem.setCached(false);
                                logService.logInfo(logger, MTCApp.getResString(R.string.delete_cached_file_from_physical_memory) + " : " + directoryListItem.getFileName());
                                return true;
                            } else {
                                // Same file with a different CRC is kept
                                continue;
                            }
                        }
                        // Here the file is deleted before its database row, the reverse of
                        // getAvailableMemory.
                        String cachePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + tempCache.getProfileID()) + "/" + tempCache.getFileIdentifier();
                        cacheCurrentLocalFile = new File(cachePath);
                        deletedCacheFileSize = tempCache.getSize();
                        // Perform delete operation..
                        cacheCurrentLocalFile.delete();
                        fileDAOHelper.deleteCachedFile(tempCache);
                        if (profileID == tempCache.getProfileID()) {
                            settingsService.clearCacheFileFromStack(tempCache);
                        }
                        logService.logInfo(logger, MTCApp.getResString(R.string.delete_cached_file_from_physical_memory) + " : " + tempCache.getFileName());
                        AppConstants.isCacheFilesDeletedBeforeDownload = true;
                    } catch (Exception ex) {
                        continue;
                    }
                    remainingAvailableMemory += deletedCacheFileSize;
                    if (remainingAvailableMemory >= byteReqired) {
                        FileHelper.ACTIVE_DOWNLOAD_SIZE += byteReqired;
                        return true;
                    }
                }
            }
            // Flushing cache cannot make enough room, but remaining available memory is not negative
            else if (remainingAvailableMemory >= 0) {
                // When flushing cannot cover the gap but remaining is not negative, the request is
                // still granted, so reservations can exceed the budget. With remaining 500 and
                // cache 1,000, a 4,000 request reserves all 4,000.
                FileHelper.ACTIVE_DOWNLOAD_SIZE += byteReqired;
                directoryListItem.setCached(false);
                logService.logInfo(logger, MTCApp.getResString(R.string.delete_cached_file_from_physical_memory) + " : " + directoryListItem.getFileName());
                return true;
            }

            // Not able to manage memory, throw custom exception
            throw new SpaceNotAvailableException();
        }
        return isAllowedToCache;
    }


    /**
     * Save Seek bar max progress limit on preference
     *
     * @param mtcPrefs,totalMemoryLimit
     */
    public static void setSeekbarMemoryLimit(MTCPreferences mtcPrefs, long totalMemoryLimit) {
        mtcPrefs.addOrUpdateLong("INTERNAL_MEMORY", totalMemoryLimit);
    }

    /**
     * Read the RAM File and return device physical memory in kb
     *
     * @return integer memory size
     */


    public static int getDeviceRAM() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // First line is "MemTotal: <size> kB"
            long ram = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() * 1024L;
            reader.close();

            Log.d("RAM", ram + "");

            return (int) (ram / 1024);
        } catch (IOException ex) {
            return -1;
        }
    }

    /**
     * Method provide available space on device in KB
     */

    public static long getAvailableMemoryForDownload() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getFreeBlocks() * (long) stat.getBlockSize();
        return bytesAvailable / 1024;
    }

    /**
     * This is the ACTUAL copy file function below.
     * This will copy bytes from one file to another and then return the new file.
     * It takes as input a file to be copied and your desired path along with filename.
     *
     * @param source
     * @param target
     * @return
     * @throws IOException
     */

    public static File copy(File source, File target) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();

            long size = in.size();
            MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);

            out.write(buf);

        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }

        return target;
    }


    /**
     * This method is responsible for encrypting file.
     * This method creates a Crypto Instance and invoke crypto to encrypt, file.
     *
     * @return Absolute Path of Encrypted file.
     * @throws IOException,CipherException
     */

    public synchronized String copyEncryptFileToInternalMemory(Context mContext, String sourceLocation, String internalDirPath, String fileName) throws IOException, CipherException {
        File from;
        File to = new File(internalDirPath);
        if (!to.exists()) {
            to.createNewFile();
        }
        from = new File(sourceLocation);
        File newFile = copy(from, to);
        if (newFile != null) {
            Conceal.encrypt(from, to, mContext);
        }
        return newFile.toString();

    }

    /**
     * With a null directory, output goes to the private app_Temp/Cache/<profileID> directory, and
     * profileID must then be non-null. Otherwise it goes to the named directory under the app's
     * external files dir. fileName must stay inside that directory.
     */
    public synchronized String copyDecryptFileToSandBox(Context mContext, String sourcePath, String directory, String fileName, Long profileID) throws IOException, CryptoInitializationException, KeyChainException, CipherException {
        File filesDir;
        Log.d("In CopyDecryptFile", "jasfhjkasnd");
        if (directory != null) {
            filesDir = mContext.getExternalFilesDir(directory);
        } else {
            File filesDirRoot = new File(mContext.getDir("Temp", Context.MODE_PRIVATE), "Cache");
            filesDir = new File(filesDirRoot, Long.toString(profileID));
        }
        if (!filesDir.exists())
            filesDir.mkdirs();
        File from = new File(sourcePath);
        File to = fileInsideDirectory(filesDir, fileName);
        to.createNewFile();
        Conceal.decrypt(from, to, mContext);
        return to.toString();
    }

    /**
     * Resolves '..' and symbolic links and requires the result to lie below dir. Under
     * ".../Vault", "../Cache/f" throws IOException while "sub/f" passes. Appending the separator
     * stops a sibling such as ".../Vault2/f" from matching the ".../Vault" prefix. It also rejects
     * a name that resolves to dir itself.
     */
    private static File fileInsideDirectory(File dir, String fileName) throws IOException {
        File target = new File(dir.toString() + File.separator + fileName);
        String basePath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * When dirName is null, the fallback uses MainNavigationActivity.mNavContext, not mContext, to
     * locate app_Temp/Vault. An existing target is reused rather than recreated.
     */
    public synchronized String copyDecryptFileToVaultSandBox(Context mContext, String sourcePath, String dirName, String fileName) throws IOException, CryptoInitializationException, KeyChainException, CipherException {
        File filesDir;
        if (dirName != null) {
            filesDir = mContext.getExternalFilesDir(dirName);
        } else {
            filesDir = new File(MainNavigationActivity.mNavContext.getDir("Temp", Context.MODE_PRIVATE), "Vault");
        }
        if (!filesDir.exists())
            filesDir.mkdirs();
        File from = new File(sourcePath);
        File to = fileInsideDirectory(filesDir, fileName);
        if (!to.exists())
            to.createNewFile();
        Conceal.decrypt(from, to, mContext);
        return to.toString();
    }

    /**
     * A null dirName uses the root of the app's external files directory.
     */
    public synchronized String copyDecryptFileToInternalMemory(Context mContext, String sourcePath, String dirName, String fileName) throws IOException, CryptoInitializationException, KeyChainException, CipherException {
        File filesDir = mContext.getExternalFilesDir(dirName);
        if (!filesDir.exists())
            filesDir.mkdirs();
        File from = new File(sourcePath);
        File to = fileInsideDirectory(filesDir, fileName);
        to.createNewFile();
        Conceal.decrypt(from, to, mContext);
        return to.toString();
    }

    /**
     * Writes to destinationPath exactly as given; fileName is not used.
     */
    public synchronized String decryptAndCopyFileToInternalMemory(Context mContext, String sourcePath, String destinationPath, String fileName) throws IOException, CryptoInitializationException, KeyChainException, CipherException {
        File from = new File(sourcePath);
        File to = new File(destinationPath);
        to.createNewFile();
        Conceal.decrypt(from, to, mContext);
        return to.toString();
    }


    /**
     * The threshold is inclusive: exactly 5,242,880 bytes (5 × 1024 × 1024) returns true.
     */
    public static boolean hasShareLimitReached(long fileSize) {
        boolean needToCache = false;
        if (fileSize >= 5242880) // 5 MB = 5242880Byte
        {
            needToCache = true;
        }
        return needToCache;
    }

    public static boolean hasTextViewLimitReached(long fileSize) {
        boolean needToCache = false;
        // 819,200 kB is 800 × 1024, so devices under 800 MB of RAM use the 2 MB limit. The -1 that
        // getDeviceRAM returns on failure also selects the 2 MB limit. /proc/meminfo is read on
        // every call.
        if (FileHelper.getDeviceRAM() < 819200) { // Total ram less then 800 MB
            if (fileSize >= 2097152) // 2 MB = 2097152Byte
            {
                needToCache = true;
            }
        } else {
            if (fileSize >= 5242880) // 5 MB = 5242880Byte
            {
                needToCache = true;
            }
        }
        return needToCache;
    }
}
