/*
 * Forwards upload lifecycle events for one directory item to the "FILES" listing fragment. When a
 * task ends by cancel, completion or not-required, it also calls onTaskFinish on the transfer
 * service. Item, service and fragment are fixed at construction, so all events for this upload
 * reach the same fragment instance. Pause, resume and cancel record a localized upload message
 * through the log service before the debug line. Log text is built from the constructor's item,
 * while the fragment and service get the event's dirItem.
 */
package com.seltavio.mtc.app.transfer.callback;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

public class FileUploadCallback extends FileTransferCallback {

    DirectoryListItem directoryItem;
    FileListingFragment fileListing;
    private Context mContext;
    /**
     * These are compile-time constants, so showDBLog can switch on them; being private, their
     * values matter only inside that switch.
     */
    private final byte PAUSE_TRANSFER = 1;
    private final byte RESUME_TRANSFER = 2;
    private final byte CANCEL_TRANSFER = 3;
    private FileTransferService transferServiceInstance;
    private LoggerService logservice;
    private Logger logger;

    public FileUploadCallback(DirectoryListItem dirItem,
                              Context cntx, FileTransferService transferServiceInstance) {
        this.directoryItem = dirItem;
        mContext = cntx;
        this.transferServiceInstance = transferServiceInstance;
        // The context must be a MainNavigationActivity or this cast throws ClassCastException; the
        // fragment is resolved once here under the key "FILES".
        fileListing = (FileListingFragment) ((MainNavigationActivity) cntx).getFragmentInstance("FILES");
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(FileUploadCallback.class);
    }

    @Override
    public void onTransferQueued(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer Queued file: " + directoryItem.getFileName());
        fileListing.onTransferQueued(dirItem);

    }

    @Override
    public void onTransferStarted(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer Starts file: " + directoryItem.getFileName());
        fileListing.onTransferStart(dirItem);
    }

    @Override
    public void onTransferProgress(DirectoryListItem dirItem) {
        // The progress value comes from the constructor's item and follows the file name with no
        // separator.
        Log.d(" Transfer ", "Transfer Upload  on Progress file: " + directoryItem.getFileName() + directoryItem.getTransferValueObject().getProgress());
        fileListing.onTransferProgress(dirItem);
    }

    @Override
    public void onTransferPause(DirectoryListItem dirItem) {
        // showDBLog catches every exception, so a failure while logging does not stop the pause
        // from reaching the fragment.
        showDBLog(dirItem, PAUSE_TRANSFER);
        Log.d(" Transfer ", "Transfer on Pause file: " + directoryItem.getFileName());
        fileListing.onTransferPause(dirItem);
    }

    @Override
    public void onTransferResume(DirectoryListItem dirItem) {
        showDBLog(dirItem, RESUME_TRANSFER);
        Log.d(" Transfer ", "Transfer on Resume file: " + directoryItem.getFileName());
    }

    @Override
    public void onTransferCancel(DirectoryListItem dirItem) {
        showDBLog(dirItem, CANCEL_TRANSFER);
        Log.d(" Transfer ", "Transfer on Cancel file: " + directoryItem.getFileName());
        // The service ends the task before the fragment is told of the cancel.
        transferServiceInstance.onTaskFinish(dirItem);
        fileListing.onCancelTransfer(dirItem);
    }

    @Override
    public void onTransferCompleted(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer on Complete file: " + directoryItem.getFileName());
        // Completion follows the same order as cancel: the service first, then the fragment.
        transferServiceInstance.onTaskFinish(dirItem);
        fileListing.onTransferCompleted(dirItem);
    }

    @Override
    public void onTransferError(DirectoryListItem dirItem) {
        // Errors go only to the fragment; no onTaskFinish call is made, so the service is not told
        // the task ended.
        fileListing.onTransferError(dirItem);
        Log.d(" Transfer ", "Transfer on Error file: " + directoryItem.getFileName());
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onComplete(HttpResponse response) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onComplete(CallbackReturnObject provData) {

    }

    @Override
    public void onError(CallbackReturnObject provData) {

    }

    @Override
    public void onTransferPermissionDenied(DirectoryListItem dirItem) {

    }

    @Override
    public void onTransferNotRequired(DirectoryListItem dirItem) {
        // The order is reversed here: the fragment first, then the service ends the task.
        fileListing.onTransferNotRequired(dirItem);
        transferServiceInstance.onTaskFinish(dirItem);
    }

    @Override
    public void refreshOnTransferStateChange(DirectoryListItem dirItem) {
        // The dirItem argument is not used; the fragment refreshes for any state change.
        fileListing.refreshUIOnStateChange();
    }

    /**
     * Chooses the upload-specific string resource for the state and logs it with " : " and the
     * constructor's file name. For example, PAUSE_TRANSFER logs the pause-upload text followed by
     * the name. Unknown states log nothing.
     */
    private void showDBLog(DirectoryListItem subItem,
                           byte transferState) {
        try {
            switch (transferState) {
                case PAUSE_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_pause_upload)
                            + " : " + directoryItem.getFileName());
                    break;
                case RESUME_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_resume_upload)
                            + " : " + directoryItem.getFileName());
                    break;
                case CANCEL_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_cancel_upload)
                            + " : " + directoryItem.getFileName());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // logging failures are ignored
        }
    }

}
