/*
 * Reports the result of a forgot-password request on the profile settings screen. The HttpResponse
 * completion, the exception error and the cancellation each first dismiss the screen's progress
 * dialog if one is present. Completion then shows a confirmation alert, and an error shows one of
 * two connection messages. The context is cast to ProfileSettingsActivity, MTCActivity and
 * IAlertDialog, so it must be all three at once.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.R;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class ForgotPasswordCallback extends CallBack {

    public String msg;
    private Context ctx;

    public ForgotPasswordCallback(Context ctx) {
        this.ctx = ctx;

    }

    /**
     * Success is reported only through this HttpResponse form; the CallbackReturnObject form below
     * does nothing.
     */
    @Override
    public void onComplete(HttpResponse httpResponse) {
        if (((ProfileSettingsActivity) ctx).progressDialog != null) {
            ((ProfileSettingsActivity) ctx).progressDialog.dismiss();
        }
        ((MTCActivity) ctx).showAlertDialogOK(ctx.getString(R.string.forgotUN_PWD_Confirm_Mail),
                1, (IAlertDialog) ctx);
    }

    @Override
    public void onComplete(CallbackReturnObject callbackReturnObject) {
    }

    @Override
    public void onError(Exception e) {
        if (((ProfileSettingsActivity) ctx).progressDialog != null) {
            ((ProfileSettingsActivity) ctx).progressDialog.dismiss();
        }
        // A null exception selects the connection-error text, and any non-null exception selects
        // the timeout text, whatever its type or message.
        if (e == null) {
            ((MTCActivity) ctx).showAlertDialogOK(ctx.getString(R.string.forgotUN_PWD_Error_Connection),
                    1, (IAlertDialog) ctx);
        } else {
            ((MTCActivity) ctx).showAlertDialogOK(ctx.getString(R.string.forgotUN_PWD_Timeout_Connection),
                    1, (IAlertDialog) ctx);
        }
    }

    /**
     * Cancelling only closes the progress dialog and shows no alert.
     */
    @Override
    public void onCancelled() {
        if (((ProfileSettingsActivity) ctx).progressDialog != null) {
            ((ProfileSettingsActivity) ctx).progressDialog.dismiss();
        }
    }

    @Override
    public void onError(CallbackReturnObject callbackReturnObject) {
    }

}
