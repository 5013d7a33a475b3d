package com.seltavio.mtc.framework.callback;

import android.content.Context;
import android.content.Intent;

import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileResetPasswordActivity;

/**
 * A class used to trigger the reset password activity
 */
public class ResetPasswordHandler {

    private Context ctx;

    /**
     * Constructing this object opens the activity immediately. ctx must be a
     * MainNavigationActivity.
     */
    public ResetPasswordHandler(Context ctx) {
        this.ctx = ctx;
        resetPassword();
    }

    /** Method to create reset password activity. */
    private void resetPassword() {

        // The result goes to the last fragment, not to the activity.
        Intent intent = new Intent(ctx, ProfileResetPasswordActivity.class);

        ((MainNavigationActivity) ctx).getLastFragment().startActivityForResult(intent,
                AppConstants.REQ_RESET_PASSWORD); // The request code is used to
        // find the originator of
        // the result.
    }

}
