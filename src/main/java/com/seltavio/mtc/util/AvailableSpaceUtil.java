/*
 * Static helpers read free space with StatFs, on external storage and on the data directory. The
 * external queries log any failure and return -1. The KB, MB and GB variants divide that byte
 * count, so a failure reads as 0 there (-1 / 1024 is 0 in integer division). isDiskSpaceAvailable
 * goes further and deletes one profile's cached files until enough space is free.
 */
package com.seltavio.mtc.util;

import android.os.Environment;
import android.os.StatFs;

import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.framework.exception.SpaceNotAvailableException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import java.io.File;
import java.util.List;

public class AvailableSpaceUtil {

    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;
    public static final long SIZE_GB = SIZE_KB * SIZE_KB * SIZE_KB;

    private static LoggerService logService = new LoggerService();
    private static Logger logger = LoggerFactory.getLogger(AvailableSpaceUtil.class);

    public static long getExternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Casting to long before multiplying keeps the product from overflowing int; for
            // example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes.
            availableSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return availableSpace;
    }

    public static long getExternalAvailableSpaceInKB() {
        return getExternalAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getExternalAvailableSpaceInMB() {
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    public static long getExternalAvailableSpaceInGB() {
        return getExternalAvailableSpaceInBytes() / SIZE_GB;
    }

    public static long getExternalStorageAvailableBlocks(){
        long exstorageavailableblocks = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            exstorageavailableblocks = stat.getAvailableBlocks();
        }catch (Exception e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return exstorageavailableblocks;
    }

    public boolean isDiskSpaceAvailable(long requiredLength, long profileId, String cachedFilePath) {        
    	// Free space must exceed requiredLength strictly, whereas checkAvailableSpace throws only
    	// when space is below it, so an exact match passes there.
    	if (getExternalAvailableSpaceInBytes() > requiredLength) {
			return true;
		} else {
			// delete some cached files and see again if disk is available
			boolean diskAvailable = false;
			File file = new File(cachedFilePath);
			if (file.exists()) {
				// Get list of cached file under this profile ID
				FileDAOHelper helper = new FileDAOHelper();
				List<CachedFile> filteredList = helper.getCachedFilesByProfileID(profileId);
				
				// Space is measured again before each deletion, so files are removed one at a time
				// only while space is still short; a failed delete returns false or is logged, and
				// the loop moves on.
				for (CachedFile cf : filteredList) {
					if (getExternalAvailableSpaceInBytes() > requiredLength) {
						return true;
					} else {
						try {
							// Each cached file is looked up as cachedFilePath/identifier, inside
							// the same path whose existence was checked above.
							String cachedFile = cachedFilePath + "/" + cf.getFileIdentifier();
							new File(cachedFile).delete();
						} catch (Exception e) {
							logService.logError(logger, e.getMessage());
						}
					}
				}
				diskAvailable = getExternalAvailableSpaceInBytes() > requiredLength;
			}
			
			// Returns false when the cache path is missing or space is still short after the list is exhausted.
			return diskAvailable;
		}
    }

    public static long getInternalAvailableSpaceInBytes() {
         File path = Environment.getDataDirectory();
         // Unlike the external queries, failures here are not caught and reach the caller.
         StatFs stat = new StatFs(path.getPath());
         long blockSize = stat.getBlockSize();
         long availableBlocks = stat.getAvailableBlocks();
         return availableBlocks*blockSize;
    }

    public static boolean isInternalAvailableSpaceInBytes(long requiredLength) {
        if (getInternalAvailableSpaceInBytes() > requiredLength) {
            return true;
        } else {
            return false;
        }
    }

    public static void checkAvailableSpace(long requiredLength) throws SpaceNotAvailableException {
        long availableSpace = getExternalAvailableSpaceInBytes();
        if (availableSpace < requiredLength) {
            throw new SpaceNotAvailableException();
        }
    }

}
