package com.seltavio.mtc.app.file.parser;

import android.util.Log;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.framework.util.DateUtil;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class is used for extracting directories and files from the response
 * retrieved from the server.
 */
public class DirectoryListingParser implements Parser {

    private static LoggerService logService = new LoggerService();

    private static Logger logger = LoggerFactory.getLogger(DirectoryListingParser.class);

    @Override
    public DirectoryListResponse parse(String objToConvert) {
        long st = System.currentTimeMillis();
        Gson gson = new Gson();

        // Gson fills the fields by their SerializedName keys "page", "total", "records" and
        // "rows".
        DirectoryListResponse response = gson.fromJson(objToConvert, DirectoryListResponse.class);
        Log.d("TAG", "DirectoryListResponse took " + (((System.currentTimeMillis() - st))) + " sec");
        return response;
    }

    /**
     * Retrieve list of directories and files separately.
     * 
     * @param list Raw list of directory and file
     * @return ArrayList separate list of directory and file
     */
    public static ArrayList<List<DirectoryFile>> retrieveFilesAndFoldersFromResponse(List<DirectoryFile> list) {
        List<DirectoryFile> files = new ArrayList<DirectoryFile>();
        List<DirectoryFile> dir = new ArrayList<DirectoryFile>();
        // The result always holds two lists: index 0 has the files and index 1 has the
        // directories. Both lists are present even when empty.
        ArrayList<List<DirectoryFile>> arr = new ArrayList<List<DirectoryFile>>(2);

        for (DirectoryFile tempFile : list) {
            if (!tempFile.getIsDirectory())
                files.add(tempFile);
            else
                dir.add(tempFile);
        }
        arr.add(files);
        arr.add(dir);
        return arr;
    }

    /**
     * The Method is used for extracting directories and files from the retrieved
     * objectList.
     * 
     * @param objectList the rows of the listing response
     * @param currentPath the remote path the listing belongs to
     * @param profileID the id of the profile
     * @return the parsed directories and files
     */
    public static List<DirectoryFile> getlisting(List<DirectoryListingRows> objectList, String currentPath, long profileID) {
        long st = System.currentTimeMillis();
        List<DirectoryFile> list = new ArrayList<DirectoryFile>();
        DirectoryFile file;
        // Cell layout per row: cell[0] is the name, cell[1] is the size or "-1" for a directory,
        // and cell[2] is the modified date text.
        for (DirectoryListingRows row : objectList) {
            // A failure in one row is logged and only that row is dropped. This covers a
            // non-String cell, a size that is not a number, or a date error. The other rows are
            // still parsed.
            try {
                // Rows with a null or empty cell array are skipped without logging.
                if (row.cell != null && row.cell.length > 0) {
                    file = new DirectoryFile();
                    file.setProfileID(profileID);
                    file.setRemotePath(currentPath);
                    // The creation time is the moment of parsing, not a value sent by the server.
                    file.setCreatedAt(Calendar.getInstance().getTime());
                    if (row.cell.length > 0) {
                        String tempFileName = ((String) row.cell[0]).trim();
                        // Only the final trailing slash is removed: "docs/" becomes "docs" and
                        // "a//" becomes "a/".
                        if (tempFileName.endsWith("/")) {
                            int lastIndex = tempFileName.lastIndexOf("/");
                            tempFileName = tempFileName.substring(0, lastIndex) + tempFileName.substring(lastIndex + 1);
                        }

                        file.setFileName(tempFileName);
                    }
                    if (row.cell.length > 1) {

                        // "-1" in the size column marks a directory. Directories get no size and
                        // no extension.
                        if (((String) row.cell[1]).trim().equals("-1")) {
                            file.setIsDirectory(true);

                        }
                        else {
                            file.setIsDirectory(false);
                            // A size that is not numeric throws NumberFormatException here, so the
                            // row is dropped by the catch.
                            file.setSize((Long.parseLong(((String) row.cell[1]).trim())));
                            file.setFileExt(FileHelper.getFileExtension(((String) row.cell[0]).trim()));

                        }

                    }
                    if (row.cell.length > 2) {
                        file.setFileModifiedAt(DateUtil.convertStingToDate(((String) row.cell[2]).trim()));
                    }

                    list.add(file);
                }
            }
            catch (Exception e) {
                logService.logError(logger, e.getMessage());
            }
        }
        Log.d("TAG", "getlisting took " + (((System.currentTimeMillis() - st))) + " milli sec");
        return list;
    }

}
