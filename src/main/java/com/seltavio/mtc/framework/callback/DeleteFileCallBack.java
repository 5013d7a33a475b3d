/*
 * Handles the outcome of a file-delete request. Success stops the activity's timer and passes
 * control to the supplied DeleteOperationCallBack. An exception shows a delete-failed alert.
 * Not-found and forbidden responses both show the same forbidden alert, built from a resource
 * string.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;

public class DeleteFileCallBack extends CallBack {

    private Context mContext;
    /**
     * Called on success, so it must be non-null or onComplete throws a NullPointerException.
     */
    private DeleteOperationCallBack deleteCompleteCallback;

    public DeleteFileCallBack(Context ctx, DeleteOperationCallBack deleteCompleteCallback) {
        this.mContext = ctx;
        this.deleteCompleteCallback = deleteCompleteCallback;
    }

    /**
     * Field initializers run before the constructor body, so each instance reads this resource
     * string once, when it is constructed.
     */
    final String request = MTCApp.getResString(R.string.delete_file_call_back_request);

    /**
     * Only this HttpResponse form reports success; the CallbackReturnObject form below does
     * nothing.
     */
    @Override
    public void onComplete(HttpResponse httpResponse) {
        ((MTCActivity) mContext).cancelTimerTask();
        deleteCompleteCallback.onDeleteOperationComplete();


    }

    @Override
    public void onComplete(CallbackReturnObject callbackReturnObject) {
    }

    @Override
    public void onError(Exception e) {
        ((MTCActivity) mContext).cancelTimerTask();
        ((MTCActivity) mContext).showAlertDeleteFailed(mContext, e.getMessage());
    }

    @Override
    public void onFilenotFound() {
        ((MTCActivity) mContext).showAlertForbidden(request, mContext);
    }

    @Override
    public void onCancelled() {

    }

    @Override

    public void onAuthenticationFailed() {
    }

    @Override

    public void onError(CallbackReturnObject callbackReturnObject) {
    }

    @Override

    public void onResetPassword() {
    }

    @Override
    public void onClientTimeOut() {
    }

    @Override
    public void onForbidden() {
        ((MTCActivity) mContext).showAlertForbidden(request, mContext);
    }

    @Override
    public void onSocketTimeoutException() {

    }
}
