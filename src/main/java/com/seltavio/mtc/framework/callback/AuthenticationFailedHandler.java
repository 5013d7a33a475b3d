/*
 * Shows a retry/cancel alert for failed profile authentication as soon as an instance is
 * constructed, so creating the object is its whole use.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class AuthenticationFailedHandler {
    private Context ctx;

    public AuthenticationFailedHandler(Context ctx) {
        this.ctx = ctx;
        // The alert is raised from the constructor, so the context must already be an MTCActivity
        // that also implements IAlertDialog, which receives the button result.
        authenticationFailed();
    }

    private void authenticationFailed() {
        ((MTCActivity) ctx).showAlertDialogOKCancel(((MTCActivity) ctx).getResString(R.string.profile_authentication_error_alertmsg),
                ((MTCActivity) ctx).getResString(R.string.general_retry_button_title),
                ((MTCActivity) ctx).getResString(R.string.general_cancel_button_title), 32, (IAlertDialog) ctx);
    }

}
