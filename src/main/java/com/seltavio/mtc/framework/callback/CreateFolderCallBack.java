/*
 * Handles the result of a folder-creation request. On success it stops the activity's timer and
 * reloads the list from the local database; on an exception it stops the timer and shows the
 * exception message in an OK alert.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class CreateFolderCallBack extends CallBack {
    private Context mContext;

    public CreateFolderCallBack(Context context) {
        this.mContext = context;
    }

    /**
     * Success arrives only through this CallbackReturnObject form; the HttpResponse form below
     * ignores its input.
     */
    @Override
    public void onComplete(CallbackReturnObject callbackReturnObject) {
        ((MTCActivity) mContext).cancelTimerTask();
        ((MTCActivity) mContext).refreshListFromDB();
    }

    @Override
    public void onComplete(HttpResponse httpResponse) {
    }

    @Override
    public void onError(Exception e) {
        ((MTCActivity) mContext).cancelTimerTask();
        ((MTCActivity) mContext).showAlertDialogOK(e.getMessage(), 1, (IAlertDialog) mContext);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(CallbackReturnObject callbackReturnObject) {
    }

}
