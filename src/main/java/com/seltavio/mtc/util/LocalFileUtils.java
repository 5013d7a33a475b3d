/*
 * Deletes a single local file by path and reports whether the deletion took place.
 */
package com.seltavio.mtc.util;

import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import java.io.File;

public class LocalFileUtils {
    
    private static LoggerService logService = new LoggerService();
    private static Logger logger = LoggerFactory.getLogger(LocalFileUtils.class);

	public static boolean deleteLocalFiles(String cacheLocalPath) {
		boolean isDeleted = false;
		if (cacheLocalPath != null) {
			try {
				File f = new File(cacheLocalPath);
				// File.delete returns false instead of throwing for a missing file or a non-empty
				// directory, so false covers those cases as well as a null path.
				isDeleted = f.delete();
			} catch (Exception e) {
				logService.logError(logger, e.getMessage());
				e.printStackTrace();
			}
		}
		return isDeleted;
	}

}
