/*
 * Passes rename results to the hosting screen, so ctx must be an MTCActivity that also implements
 * IAlertDialog. On success the timer task is cancelled and the list is reloaded from the database.
 * On an exception the timer is cancelled and the message is shown with dialog id 1. When the file
 * to rename is not found, the message is shown with id 117.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.helper.IAlertDialog;

/**
 * A {@link CallBack} implementation to reflect the status of rename operation
 */
public class RenameCallBack extends CallBack {

    private Context ctx;
    /**
     * Set through setMessage but not read by any method here.
     */
    public String msg;

    public RenameCallBack(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onComplete(HttpResponse response) {

    }

    @Override
    public void onComplete(CallbackReturnObject object) {
        ((MTCActivity) ctx).cancelTimerTask();
        ((MTCActivity) ctx).refreshListFromDB();
    }

    @Override
    public void onError(CallbackReturnObject object) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
        ((MTCActivity) ctx).cancelTimerTask();
        ((MTCActivity) ctx).showAlertDialogOK(
                e.getMessage(), 1,
                (IAlertDialog) ctx);
    }


    @Override
    public void onFilenotFound() {
        super.onFilenotFound();
    }

    /**
     * Unlike onError, this path shows its alert without cancelling the timer task.
     */
    @Override
    public void onRenameFilenotFound(Exception e) {
        ((MTCActivity) ctx).showAlertDialogOK(
                e.getMessage(), 117,
                (IAlertDialog) ctx);
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }
}
