/*
 * Posts a reset-password form body to the profile's server on a background thread and reports to
 * an AsyncCallBack: a response goes to onComplete, a failure goes to onError.
 */
package com.seltavio.mtc.app.profile;

import android.os.AsyncTask;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.AsyncCallBack;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.ResetPasswordHttpRequest;

/**
 * This task sends the reset password request to the server
 * 
 */

public class ResetPasswordTask extends AsyncTask<String, Void, HttpResponse> {

    private Exception savedException;
    private AsyncCallBack callback;
    private Profile profile;

    public ResetPasswordTask(AsyncCallBack callback, Profile profile) {
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    protected HttpResponse doInBackground(String... params) {

        try {

            // Only the first argument is read, as the form body; with no arguments this throws and
            // ends in onError.
            String data = params[0];
            ResetPasswordHttpRequest resetPasswordHttpRequest = new ResetPasswordHttpRequest(profile.getServer(),profile, data
                    .toString().getBytes());
            BasicHttpClient httpClient = new BasicHttpClient();
            return httpClient.execute(resetPasswordHttpRequest);

        } catch (Exception ex) {
            savedException = ex;
            // Cancelling makes AsyncTask run onCancelled instead of onPostExecute, which carries
            // savedException to the callback.
            cancel(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        this.callback.onComplete(result);
    }

    @Override
    protected void onCancelled() {
        this.callback.onError(savedException);
    }

}
