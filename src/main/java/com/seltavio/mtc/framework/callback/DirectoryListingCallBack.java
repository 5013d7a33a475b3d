/*
 * Delivers the results of a directory-listing request for one profile to the main navigation
 * activity. Fresh and cached results reach the screen only while the last fragment is a
 * FileListingFragment and the connected profile id, stored under PROFILE_ID in preferences, still
 * equals the id of the profile given at construction; otherwise they are dropped. The error,
 * not-found, reset-password, authentication and connection hooks make the same profile check
 * before they show an alert or create a handler. Several of them stop the activity's timer before
 * that check, so the timer stops even when the profile no longer matches.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class DirectoryListingCallBack extends ListCallBack {
    private Context mContext;
    private MTCPreferences preferences;
    /**
     * Profile this listing was requested for; its id is compared with the currently connected
     * profile id.
     */
    private Profile profile;

    public DirectoryListingCallBack(Context context, Profile profile) {
        this.mContext = context;
        this.profile = profile;
        preferences = MTCPreferences.getInstance(mContext);
    }

    /**
     * The context must be a MainNavigationActivity, whose last fragment decides whether the file
     * listing is on screen; the fragment's class name is compared without regard to case.
     */
    @Override
    public void onComplete(CallbackReturnObject callbackReturnObject) {
        BaseFragment fragment = ((MainNavigationActivity) mContext).getLastFragment();
        if (fragment != null && fragment.getClass().getName()
                .equalsIgnoreCase(FileListingFragment.class.getName())) {
            ((MTCActivity) mContext).cancelTimerTask();
            // The timer is already stopped at this point even if this check fails; the list is
            // drawn only for the matching profile.
            if (getConnectedProfileID() == profile.getId()) {
                ((MTCActivity) mContext).displayDirectoryList(callbackReturnObject);
            }
        }
    }

    @Override
    public void onComplete(HttpResponse httpResponse) {
    }

    /**
     * Reads preferences on each call, so a profile switch made after the request started is seen
     * when the result arrives.
     */
    private long getConnectedProfileID() {
        return preferences.getLong("PROFILE_ID");
    }

    @Override
    public void onError(Exception e) {
        ((MTCActivity) mContext).cancelTimerTask();
        if (getConnectedProfileID() == profile.getId()) {
            String msg = e.getMessage();
            // A null or empty exception message is replaced by the server-not-responding resource
            // text before the alert is shown.
            if (msg == null || msg.equals("")) {
                msg = mContext.getResources().getString(R.string.network_error_server_notresponding_alertmsg);
            }
            ((MTCActivity) mContext).showAlertDialogOK(msg, 1, (IAlertDialog) mContext);
        }
    }

    @Override
    public void onFilenotFound() {
        if (getConnectedProfileID() == profile.getId()) {
            ((MTCActivity) mContext).filenotfound();
        }
    }

    @Override
    public void onResetPassword() {
        if (getConnectedProfileID() == profile.getId()) {
            new ResetPasswordHandler(mContext);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        ((MTCActivity) mContext).cancelTimerTask();
        if (getConnectedProfileID() == profile.getId()) {
            // Constructing this handler shows the retry/cancel authentication alert at once.
            new AuthenticationFailedHandler(mContext);
        }
    }

    @Override
    public void onClientTimeOut() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(CallbackReturnObject callbackReturnObject) {
    }

    /**
     * Cached-result path: it uses the same fragment and profile checks as onComplete, but it
     * renders from the database and leaves the timer running.
     */
    @Override
    public void upadateCache(CallbackReturnObject callbackReturnObject) {
        BaseFragment fragment = ((MainNavigationActivity) mContext).getLastFragment();
        if (fragment != null && fragment.getClass().getName()
                .equalsIgnoreCase(FileListingFragment.class.getName())) {
            if (getConnectedProfileID() == profile.getId()) {
                ((MTCActivity) mContext).displayListFromDB(callbackReturnObject);
            }
        }
    }

    @Override
    public void onOperationFailed() {
        ((MTCActivity) mContext).cancelTimerTask();
        if (getConnectedProfileID() == profile.getId()) {
            ((MTCActivity) mContext)
                    .showAlertDialogOK(mContext.getResources().getString(R.string.files_operation_failed_error),
                            1, (IAlertDialog) mContext);
        }
    }

    @Override
    public void nonEFTServer() {
        // Unlike the other alert hooks, this one does not stop the timer.
        if (getConnectedProfileID() == profile.getId()) {
            ((MTCActivity) mContext).showAlertDialogOK(mContext.getResources().getString(
                    R.string.profile_not_valid_eft_server), 1000,
                    (IAlertDialog) mContext);
        }
    }

    @Override
    public void onConnectionFailed() {
        ((MTCActivity) mContext).cancelTimerTask();
        if (getConnectedProfileID() == profile.getId()) {
            ((MTCActivity) mContext).showAlertDialogOK(mContext.getResources().getString(
                    R.string.network_error_transfer_server_connection_fail),
                    39, (IAlertDialog) mContext);
        }
    }

    @Override
    public void onSocketTimeoutException() {

    }

}
