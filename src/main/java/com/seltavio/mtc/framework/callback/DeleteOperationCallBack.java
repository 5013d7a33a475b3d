package com.seltavio.mtc.framework.callback;

/**
 * Invoked by DeleteFileCallBack after the delete request completes.
 */
public interface DeleteOperationCallBack {
    public void onDeleteOperationComplete();
}
