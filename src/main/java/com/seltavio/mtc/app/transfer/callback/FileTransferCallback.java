/*
 * Declares the transfer lifecycle hooks that the upload and download callbacks implement on top of
 * TransferCallBack. Each hook takes the DirectoryListItem the event concerns.
 */
package com.seltavio.mtc.app.transfer.callback;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.framework.callback.TransferCallBack;

public abstract class FileTransferCallback extends TransferCallBack {
    public abstract void onTransferQueued(DirectoryListItem dirItem);

    public abstract void onTransferStarted(DirectoryListItem dirItem);

    public abstract void onTransferProgress(DirectoryListItem dirItem);

    public abstract void onTransferPause(DirectoryListItem dirItem);

    public abstract void onTransferResume(DirectoryListItem dirItem);

    public abstract void onTransferCancel(DirectoryListItem dirItem);

    public abstract void onTransferError(DirectoryListItem dirItem);

    public abstract void onTransferCompleted(DirectoryListItem dirItem);

    public abstract void onTransferPermissionDenied(DirectoryListItem dirItem);

    public abstract void onTransferNotRequired(DirectoryListItem dirItem);

    /**
     * Unlike the other hooks, this one requests a general view refresh; the download and upload
     * callbacks ignore its argument.
     */
    public abstract void refreshOnTransferStateChange(DirectoryListItem dirItem);

}
