/*
 * Relays download lifecycle events for one directory item to the "FILES" listing fragment of the
 * main navigation activity, and to the transfer service when a task ends. The item, the service
 * and the fragment are fixed in the constructor, so every later event reaches the same fragment
 * instance. Pause, resume and cancel first record a localized message through the log service via
 * showDBLog, then write a debug line. Cancel, completion and not-required also call onTaskFinish
 * on the service. Debug and log text always names the constructor's item, while the fragment and
 * service receive each event's dirItem argument.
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

public class FileDownloadCallback extends FileTransferCallback {
    DirectoryListItem directoryItem;
    FileListingFragment fileListing;
    /**
     * These are compile-time constants, which is what lets showDBLog use them as case labels; they
     * are private, so their values matter only to that switch.
     */
    private final byte PAUSE_TRANSFER = 1;
    private final byte RESUME_TRANSFER = 2;
    private final byte CANCEL_TRANSFER = 3;
    private FileTransferService transferServiceInstance;
    private LoggerService logservice;

    private Logger logger;

    public FileDownloadCallback(DirectoryListItem dirItem,
                                Context cntx, FileTransferService transferServiceInstance) {
        this.directoryItem = dirItem;
        this.transferServiceInstance = transferServiceInstance;
        // The context must be a MainNavigationActivity or this cast throws ClassCastException; the
        // fragment is looked up once here under the key "FILES".
        fileListing = (FileListingFragment) ((MainNavigationActivity) cntx).getFragmentInstance("FILES");
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(FileDownloadCallback.class);
    }

    @Override
    public void onComplete(HttpResponse response) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onTransferQueued(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer Queued file: " + directoryItem.getFileName());
        fileListing.onTransferQueued(dirItem);

    }

    @Override
    public void onTransferStarted(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer Queued file: " + directoryItem.getFileName());
        fileListing.onTransferStart(dirItem);
    }

    @Override
    public void onTransferProgress(DirectoryListItem dirItem) {
        // Progress is read from the constructor's item and appended directly after the file name
        // with no separator.
        Log.d(" Transfer ", "Transfer Download  on Progress file: " + directoryItem.getFileName() + directoryItem.getTransferValueObject().getProgress());
        fileListing.onTransferProgress(dirItem);

    }

    @Override
    public void onTransferPause(DirectoryListItem dirItem) {
        // Logging runs before the fragment is told, and showDBLog swallows any exception, so a
        // logging failure cannot keep the pause from reaching the fragment.
        showDBLog(dirItem, PAUSE_TRANSFER);
        Log.d(" Transfer ", "Transfer FileDownloadCallback on Pause file: " + directoryItem.getFileName());
        fileListing.onTransferPause(dirItem);
    }

    @Override
    public void onTransferResume(DirectoryListItem dirItem) {
        showDBLog(dirItem, RESUME_TRANSFER);
        Log.d(" Transfer ", "Transfer FileDownloadCallback on Resume file: " + directoryItem.getFileName());
    }

    @Override
    public void onTransferCancel(DirectoryListItem dirItem) {
        showDBLog(dirItem, CANCEL_TRANSFER);
        Log.d(" Transfer ", "Transfer FileDownloadCallback on Cancel file: " + directoryItem.getFileName());
        // The service ends the task before the fragment is notified of the cancel.
        transferServiceInstance.onTaskFinish(dirItem);
        fileListing.onCancelTransfer(dirItem);
    }

    @Override
    public void onTransferError(DirectoryListItem dirItem) {
        // An error is reported only to the fragment; unlike cancel and completion, it makes no
        // onTaskFinish call on the service.
        fileListing.onTransferError(dirItem);
        Log.d(" Transfer ", "Transfer FileDownloadCallback on Error file: " + directoryItem.getFileName());
    }

    @Override
    public void onTransferCompleted(DirectoryListItem dirItem) {
        Log.d(" Transfer ", "Transfer FileDownloadCallback on Complete file: " + directoryItem.getFileName());
        // As on cancel, the service hears of the finished task before the fragment is notified.
        transferServiceInstance.onTaskFinish(dirItem);
        fileListing.onTransferCompleted(dirItem);
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onComplete(CallbackReturnObject provData) {

    }

    @Override
    public void onError(CallbackReturnObject provData) {

    }

    @Override
    public void onTransferPermissionDenied(DirectoryListItem dirItem) {
        fileListing.onPermissionDenied(dirItem);

    }

    @Override
    public void onTransferNotRequired(DirectoryListItem dirItem) {
        // Here the order is reversed: the fragment is notified first, then the service ends the
        // task.
        fileListing.onTransferNotRequired(dirItem);
        transferServiceInstance.onTaskFinish(dirItem);
    }

    @Override
    public void refreshOnTransferStateChange(DirectoryListItem dirItem) {
        // Ignores dirItem and asks the fragment to refresh for any state change.
        fileListing.refreshUIOnStateChange();
    }

    /**
     * Maps a state constant to the matching download string resource and logs it with the
     * constructor's file name. For example, CANCEL_TRANSFER logs the cancel-download text, then "
     * : ", then the name. Any other value falls to default and logs nothing.
     */
    private void showDBLog(DirectoryListItem subItem,
                           byte transferState) {
        try {
            switch (transferState) {
                case PAUSE_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_pause_download)
                            + " : " + directoryItem.getFileName());
                    break;
                case RESUME_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_resume_download)
                            + " : " + directoryItem.getFileName());
                    break;
                case CANCEL_TRANSFER:
                    logservice.logInfo(logger, MTCApp.getResString(R.string.file_cancel_download)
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
