/*
 * Manages files in the app's private vault folder. The Context constructor creates or finds a
 * "Temp" folder under the app's "Vault" directory, publishes its path with a trailing slash in
 * AppConstants.VAULT_FOLDER_PATH, and saves the same path in MTCPreferences. The copy, move and
 * delete methods take full paths, report success as a boolean and log exceptions through
 * LoggerService instead of throwing them. The batch methods pair lists by index and ignore the
 * result for each file.
 */
package com.seltavio.mtc.app.vault;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VaultFileUtility {

	/**
	 * These fields are overwritten on each call instead of being locals, so they hold the file and
	 * streams from the most recent operation.
	 */
	private File file;
	private InputStream inStream;
	private OutputStream outStream;
	private File targetFile;
	private LoggerService logService = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(VaultFileUtility.class);
	
	public VaultFileUtility() {

	}

	
	/**
	 * 
	 * Contructor will initialize vault directory if does not exist and also
	 * sets application constant VAULT_FOLDER_PATH to local Vault directory path.
	 */
	public VaultFileUtility(Context context) throws DiskNotFoundException {
		File vaultDirectory = new File(context.getDir("Vault", Context.MODE_PRIVATE),"Temp");
        // mkdir returns false when the folder already exists, so the isDirectory check counts that
        // case as success; only a path that could not be made into a directory logs an error.
        if (!vaultDirectory.mkdir() && !vaultDirectory.isDirectory())
		{
			Log.e("GS", " Directory creation fail: VaultDirectory Path is " +vaultDirectory.getAbsolutePath());
		}
        else
        {
            Log.i("GS", " VaultDirectory Path is " + vaultDirectory.getAbsolutePath()) ;
        }
		// The path is published and saved even when creation failed.
		AppConstants.VAULT_FOLDER_PATH = vaultDirectory.getAbsolutePath()+"/";
		MTCPreferences.getInstance(context).addOrUpdateString(
				"VAULT_FOLDER_PATH",
				AppConstants.VAULT_FOLDER_PATH);
	}

	
	/**
	 * Copies the local file at the given path to the given vault file path,
	 * creating the target file if it does not exist.
	 */
	public boolean copyFileToVault(String filePath, String fileName) {
		// Copies in 1024-byte chunks until read returns -1 at end of stream; FileOutputStream
		// truncates an existing target. Any exception, such as a missing source, is logged and the
		// method returns false.
		boolean bRetVal = false;
		try {
			file = new File(filePath);
			targetFile = new File(fileName);
			if (!targetFile.exists())
				targetFile.createNewFile();
			inStream = new FileInputStream(file);
			outStream = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];

			int length;
			// copy the file content in bytes
			while ((length = inStream.read(buffer)) > 0) {

				outStream.write(buffer, 0, length);

			}

			inStream.close();
			outStream.close();
			
			bRetVal = true;
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
			ex.printStackTrace();
		} finally {
			try {
				if(inStream != null)
				inStream.close();
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}
			try {
				if(outStream != null)
				outStream.close();
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}

		}
		return bRetVal;
	}
	
	
	/**
	 * Works like the path-based copy, but reads from a stream the caller supplies and closes that
	 * stream whether or not the copy succeeds, so the caller cannot reuse it afterwards.
	 */
	public boolean copyFileToVault(InputStream innerInStream, String fileName) {
		boolean bRetVal = false;
		InputStream inputStream = innerInStream;
		
		try {
			targetFile = new File(fileName);
			if (!targetFile.exists())
				targetFile.createNewFile();
			outStream = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];

			int length;
			// copy the file content in bytes
			while ((length = inputStream.read(buffer)) > 0) {

				outStream.write(buffer, 0, length);

			}

			inputStream.close();
			outStream.close();
			
			bRetVal = true;
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
			ex.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}
			try {
				outStream.close();
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}

		}
		return bRetVal;
	}
	

	
	/**
	 * Pairs the two lists by index, so fileNameList must be at least as long as filePathList or
	 * get throws IndexOutOfBoundsException; a failed copy is logged and skipped.
	 */
	public void copyMultipleFilesToVault(List<String> filePathList, List<String> fileNameList) {
		int iCount = 0;

		for (String filePath : filePathList) {
			copyFileToVault(filePath, fileNameList.get(iCount));
			iCount++;
		}

	}

	
	/**
	 * Returns the result of File.delete, which is false when the file is missing or cannot be
	 * removed.
	 */
	public boolean deleteFileFromVault(String filePath) {
		boolean bRetVal = false;

		try {
			file = new File(filePath);
			bRetVal = file.delete();
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}

		return bRetVal;

	}

	
	public void deleteMultipleFilesFromVault(List<String> filePathList) {

		for (String filePath : filePathList) {
			deleteFileFromVault(filePath);
		}

	}

	/**
	 * Moves the file only by renaming it, and returns the result of renameTo; there is no
	 * copy-and-delete fallback when the rename fails.
	 */
	public boolean moveFileToVault(String oldFileName, String newFileName) {
		
		boolean bRetVal = false;
		try {
			file = new File(oldFileName);
			bRetVal = file.renameTo(new File(newFileName));
			
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}
		return bRetVal;
		
	}
	

	/**
	 * Uses the same index pairing and length requirement as copyMultipleFilesToVault.
	 */
	public void moveMultipleFilesToVault(List<String> oldFileNamesList, List<String> newFileNamesList) {
		int iCount = 0;

		for (String oldFilePath : oldFileNamesList) {
			moveFileToVault(oldFilePath, newFileNamesList.get(iCount));
			iCount++;
		}

	}
	
	
}
