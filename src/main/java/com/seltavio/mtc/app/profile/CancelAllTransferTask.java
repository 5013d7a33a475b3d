/*
 * Cancels every upload and download transfer of one profile off the main thread. The constructor
 * fixes whether a progress dialog is shown and whether per-item callbacks fire, and execute must
 * be given a Profile and then an OngoingOperationCallback, in that order. The upload service is
 * cancelled before the download service, and the shared FileTransferService cancel flag is cleared
 * afterwards. Success is reported through onCancelAllOperationComplete; any exception cancels the
 * task, so onCancelled dismisses the shared dialog and calls onError instead.
 */
package com.seltavio.mtc.app.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

/**
 * The Class CancelAllTransferTask.
 */

public class CancelAllTransferTask extends AsyncTask<Object, Profile, Profile> {

    /**
     * The ctx.
     */
    Context mContext;

    /**
     * The mtcActivity.
     */
    MTCActivity mtcActivity;

    /**
     * The logService.
     */
    private LoggerService logService = new LoggerService();

    /**
     * The logger.
     */
    private Logger logger = LoggerFactory.getLogger(CancelAllTransferTask.class);

    /**
     * The profile.
     */
    Profile profile;

    /**
     * Taken from the second execute argument. It stays null if doInBackground throws before
     * reading it, which is why both completion hooks check it for null.
     */
    OngoingOperationCallback callback;

    /**
     * This flag will be true if the process locks UI
     */
    boolean isUIBlockingProcess = true;
    boolean isEachItemCallbackRequired;

    /**
     * The context must be an MTCActivity, because it is cast here and later used to show the
     * progress dialog; any other context throws ClassCastException at construction.
     */
    public CancelAllTransferTask(Context ctx, boolean isUIBlockingProcess, boolean isEachItemCallbackRequired) {
        mContext = ctx;
        mtcActivity = (MTCActivity) ctx;
        this.isUIBlockingProcess = isUIBlockingProcess;
        this.isEachItemCallbackRequired = isEachItemCallbackRequired;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isUIBlockingProcess)
            mtcActivity.showProgressDialog(mContext, mtcActivity.getResString(R.string.file_cancel_all_progress_msg));
    }

    @Override
    protected Profile doInBackground(Object... paramsObj) {
        FileUploadService fileUploadService;
        FileDownloadService fileDownloadService;
        try {
            profile = (Profile) paramsObj[0];
            callback = (OngoingOperationCallback) paramsObj[1];
            // Cleared before any service is touched, so it is already null even if a later step
            // throws.
            FileListingFragment.uploadTransferFiles = null;
            fileDownloadService = FileDownloadService.getInstance(mContext, profile);
            fileUploadService = FileUploadService.getInstance(mContext, profile);
            logService.logInfo(logger, MTCApp.getResString(R.string.file_abort_all_transfer));
            fileUploadService.cancelAllTransfer(isEachItemCallbackRequired);
            fileDownloadService.cancelAllTransfer(isEachItemCallbackRequired);
            // Reached only when both cancellations return without throwing; on failure the flag
            // keeps its previous value.
            FileTransferService.isCancelRequestInProgress = false;
        }
        catch (Exception e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a failure
            // reaches the callback's onError rather than onCancelAllOperationComplete.
            this.cancel(true);
        }
        return profile;
    }

    @Override
    protected void onPostExecute(Profile result) {
        if (callback != null)
            callback.onCancelAllOperationComplete(result);

    }

    @Override
    protected void onCancelled() {
        if (MTCActivity.progressDialog != null)
            MTCActivity.progressDialog.dismiss();

        if (callback != null)
            callback.onError();
    }

}
