/*
 * Handles the server reply to a password reset for the profile with id currentProfileID. The
 * Context must be an MTCActivity that implements IAlertDialog. onComplete first dismisses any
 * progress dialog and cancels the timer. It then treats a body containing "[OK]" as success. On
 * success it sets the global current password and username, saves the new password to the profile
 * only when policy and global settings allow, and shows alert 36. Other bodies are shown with
 * alert 38, and a null body gives alert 1. isPasswordChangeRequired is reset to true after every
 * completed response.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class ResetPasswordCallBack implements AsyncCallBack {

    private Context mContext;
    private long currentProfileID;

    public ResetPasswordCallBack(long currentProfileID, Context ctx)
    {
        this.mContext = ctx;
        this.currentProfileID = currentProfileID;
    }

    @Override
    public void onComplete(HttpResponse response) {
        // progressDialog may never have been created, so it is dismissed only when present.
        if(((MTCActivity) mContext).progressDialog != null)
            ((MTCActivity) mContext).progressDialog.dismiss();

        ((MTCActivity) mContext).cancelTimerTask();

        // No null check is made on response itself, so a null response throws here.
        String responseStr = response.getBodyAsString();
        if (responseStr != null) {
            String statusStr = responseStr.toString();
            // This is a substring match, so a body like "Result [OK]" also counts as success.
            if (statusStr != null && statusStr.indexOf("[OK]") != -1) {
                ProfileService profileService = new ProfileService();
                Profile profile = profileService.getProfileById(currentProfileID);
                ProfilePolicie profilePolicie = profileService.getPolicieById(currentProfileID);
                // The current credentials take the new password even when it was not saved to the
                // profile; set before update, which stores CURRENT_PASSWORD.
                AppConstants.CURRENT_PASSWORD = ProfileService.UPDATED_RESET_PASSWORD;
                // All four conditions must hold for saving. Otherwise the stored password of the
                // profile is not changed.
                if (profile != null && profilePolicie != null
                        && profilePolicie.getIsAllowPWSaving()
                        && AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE) {
                    // When no password change is required, the stored password is set to an empty
                    // string instead of the new one.
                    if (ProfileService.isPasswordChangeRequired)
                        profile.setPassword(ProfileService.UPDATED_RESET_PASSWORD);
                    else
                        profile.setPassword("");
                    try {
                        profileService.update(profile);
                    } catch (DataValidationException e) {
                        // An update failure is only logged, and the success alert below is still
                        // shown.
                        Log.d("TAG",e.getMessage().toString());
                    }
                }
                // If the profile is not found, CURRENT_USERNAME keeps its previous value.
                if (profile != null)
                    AppConstants.CURRENT_USERNAME = profile.getUsername();

                ((MTCActivity) mContext).showAlertDialogOK(
                        mContext.getResources().getString(R.string.profile_resetpassword_changesuccess_alertmsg),
                        36,
                        (IAlertDialog) mContext);
            } else {
                ((MTCActivity) mContext).showAlertDialogOK(response.getBodyAsString().toString(), 38,
                        (IAlertDialog) mContext);
            }
        } else {
            ((MTCActivity) mContext).showAlertDialogOK(mContext.getResources().getString(R.string.profile_change_password_unsucessful), 1,
                    (IAlertDialog) mContext);
        }
        // This runs on success, on failure and on a null body alike, so the next reset starts with
        // the flag set to true.
        ProfileService.isPasswordChangeRequired = true;
    }

    @Override
    public void onComplete(CallbackReturnObject object) {

    }

    @Override
    public void onError(CallbackReturnObject object) {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * Unlike onComplete, this does not dismiss the progress dialog or reset
     * isPasswordChangeRequired. The exception is handed to the activity.
     */
    @Override
    public void onError(Exception e) {
        ((MTCActivity) mContext).cancelTimerTask();
        ((MTCActivity) mContext).onError(e);
    }
}
