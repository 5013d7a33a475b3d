package com.seltavio.mtc.app.profile;

import android.os.AsyncTask;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.AsyncCallBack;
import com.seltavio.mtc.net.http.HttpResponse;

/**
 * The Class DirectoryListOperation reports its result to an AsyncCallBack; cancellation is reported as an error.
 */

public class DirectoryListOperation extends AsyncTask<Void, Void, HttpResponse> {

    /**
     * The callback.
     */
    private AsyncCallBack callback;

    /**
     * The profile.
     */
    private Profile profile;

    /**
     * The saved exception.
     */
    private Exception savedException;

    /**
     * Creates the operation.
     * 
     * @param callback the CallBack response listener called once the process is complete/error
     * @param profile the profile
     */
    public DirectoryListOperation(AsyncCallBack callback, Profile profile) {
        // callback must not be null, because both completion paths call it without a check.
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        // Runs on the UI thread only when the task was not cancelled, and receives whatever
        // doInBackground returned.
        callback.onComplete(result);
    }

    /**
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // savedException is not assigned anywhere in this class, so onError receives null.
        callback.onError(savedException);

    }

    /**
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected HttpResponse doInBackground(Void... arg0) {

        return null;
    }

}
