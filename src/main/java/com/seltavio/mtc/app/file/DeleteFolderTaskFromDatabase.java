/*
 * Removes a folder's stored files and its own entry from the local database on a background
 * thread, then calls onCompleteDelete on a callback. doInBackground takes the folder's remote
 * path, a boxed Long profile id and a DatabaseOperationCallback, in that order.
 */
package com.seltavio.mtc.app.file;

import android.os.AsyncTask;

import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.util.List;

public class DeleteFolderTaskFromDatabase extends AsyncTask<Object, Void, String> {
    private DatabaseOperationCallback ctx;
    private String deleteFolder;
    public DeleteFolderTaskFromDatabase() {

    }

    @Override
    protected String doInBackground(Object... params) {
        deleteFolder = (String) params[0];
        long profileID = (Long) params[1];
        ctx = (DatabaseOperationCallback) params[2];
        deleteFromDB(deleteFolder, profileID);
        return null;
    }

    private void deleteFromDB(String remotePath,long profileId) {
        FileDAOHelper daoHelper = new FileDAOHelper();
        // Every stored file whose remote path and profile match the folder's path is removed
        // first; these are the folder's contents.
        List<DirectoryFile> filesToDelete = daoHelper.getDirectoryFileByRemotePathProfile(remotePath, profileId);
        daoHelper.dleteDirectoryFiles(filesToDelete);

        // The folder's own entry is looked up by its last path segment in the current directory
        String filename = "";
        // The last segment is the folder's name: "/docs/old" splits into "", "docs", "old", giving
        // "old". split drops trailing empty strings, so "/docs/old/" also gives "old".
        String[] arr = remotePath.split("/");
        if (arr != null && arr.length > 0) {
            filename = arr[arr.length - 1];
        }
        // The name is looked up in the directory on top of FileListingFragment.currentPathInStack,
        // and only the first match is deleted.
        List<DirectoryFile> fileToDelete = daoHelper.getDirectoryFileByRemotePathProfileFilename(FileListingFragment.currentPathInStack.peek(), filename,profileId);
        if(fileToDelete != null && fileToDelete.size() > 0){
            daoHelper.deleteDirectoryFile(fileToDelete.get(0));
        }
    }

    @Override
    protected void onPostExecute(String response) {
        ctx.onCompleteDelete();
    }
}
