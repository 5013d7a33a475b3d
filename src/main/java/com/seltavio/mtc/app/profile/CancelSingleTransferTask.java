/*
 * Cancels one transfer in the background and sends it to the upload or download service for the
 * given profile, depending on the item's request type. Execute arguments are ignored, and nothing
 * is reported back when the task ends.
 */
package com.seltavio.mtc.app.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.ui.activity.MTCActivity;

public class CancelSingleTransferTask extends AsyncTask<Object, Profile, Void> {

    private DirectoryListItem directoryListItem;

    private Profile profile;

    private MTCActivity mtcActivity;

    public CancelSingleTransferTask(Context ctx, Profile profile, DirectoryListItem directoryListItem) {
        // The context must be an MTCActivity. The same object is passed when the transfer service
        // instances are fetched.
        mtcActivity = (MTCActivity) ctx;
        this.profile = profile;
        this.directoryListItem = directoryListItem;
    }

    @Override
    protected Void doInBackground(Object... param) {

        // request type 6 is an upload, everything else is handled by the download service
        if (directoryListItem.getTransferRequestType() == 6) {
            FileUploadService.getInstance(mtcActivity, profile).cancelTask(directoryListItem);
        }
        else {
            FileDownloadService.getInstance(mtcActivity, profile).cancelTask(directoryListItem);
        }

        return null;
    }
}
