/*
 * Sends a lost-password request with a user name and email, and passes the reply to a
 * ForgotPasswordCallback. Execute takes three arguments in this order: base path, user name,
 * email. doInBackground posts them as a form body with the app's read timeout. onPostExecute then
 * uses the stored exception and the status code to report an error, report success or only dismiss
 * the progress dialog. closeConnection closes the client on its own thread and does nothing before
 * the client exists.
 */
package com.seltavio.mtc.app.profile;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.MTCAsyncTask;
import com.seltavio.mtc.framework.callback.CallBack;
import com.seltavio.mtc.framework.callback.ForgotPasswordCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.request.ForgotUserNameRequest;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;

import java.net.ConnectException;

/**
 * The Class ForgotPasswordTask.
 */
public class ForgotPasswordTask extends MTCAsyncTask {

    /**
     * The ctx.
     */
    private Context ctx;

    /**
     * The HTTP client.
     */
    private BasicHttpClient client = null;

    /**
     * The callback.
     */
    private CallBack callback;

    /**
     * The path.
     */
    private String path;

    /**
     * The user email.
     */
    private String userEmail;

    /**
     * The payload.
     */
    private byte[] payload;

    /**
     * The user name.
     */
    private String userName;

    /**
     * The logservice.
     */
    LoggerService logservice;

    /**
     * The logger.
     */
    Logger logger;

    /**
     * The m response.
     */
    private HttpResponse mResponse;

    /**
     * The m exception.
     */
    private Exception mException;

    /**
     * Instantiates a new forgot password task.
     */
    public ForgotPasswordTask() {
    }

    /**
     * Instantiates a new forgot password task.
     * 
     * @param ctx the ctx
     */
    public ForgotPasswordTask(Context ctx) {
        // With a 302 reply, the context must be a ProfileSettingsActivity, because onPostExecute
        // casts it. The no-argument constructor leaves it null.
        this.ctx = ctx;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected HttpResponse doInBackground(Object... arg0) {

        path = (String) arg0[0];
        userName = (String) arg0[1];
        userEmail = (String) arg0[2];
        // The callback is created on the background thread, so onPostExecute can use it only after
        // doInBackground has run.
        callback = new ForgotPasswordCallback(ctx);
        HttpResponse resp = null;

        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(ForgotPasswordTask.class);

        // The suffix is appended to the base path, so a base of "/srv" becomes
        // "/srv/EFTClient/Account/LostPassword.htm".
        path += "/EFTClient/Account/LostPassword.htm";

        StringBuffer body = new StringBuffer();

        // Values are appended unchanged. For example, user "u1" and email "e1" give the body
        // "username=u1&useremail=e1".
        body.append("username=");
        body.append(userName);
        body.append("&useremail=");
        body.append(userEmail);

        Log.e("body", " : " + body.toString());

        // getBytes without a charset encodes with the platform default.
        payload = body.toString().getBytes();

        ForgotUserNameRequest request = new ForgotUserNameRequest(path, payload);
        logservice.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg) + request.getPath() + request.getRequestHeaders()
                + request.getHttpMethod());

        client = new BasicHttpClient();

        client.setReadTimeout(AppConstants.CONNECTION_READ_TIMEOUT_60000);

        try {
            // If execute throws, resp stays null and the exception is kept in mException for
            // onPostExecute.
            resp = client.execute(request);
        }
        catch (Exception e) {
            mException = e;
            logservice.logError(logger, e.toString());

        }

        return resp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object object) {

        mResponse = (HttpResponse) object;
        // Because && binds tighter than ||, this takes the error path in two cases: no response
        // with a recorded exception, or a ConnectException. instanceof is false for a null
        // exception.
        if (mResponse == null && mException != null || mException instanceof ConnectException) {
            callback.onError(mException);
        }
        else {
            if (mResponse.getStatus() == 200) {
                callback.onComplete(mResponse);
            }
            else if (mResponse.getStatus() == 302) {

                // A 302 only dismisses the activity's dialog if one exists. No callback method is
                // called on this path.
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) ctx;
                if (profileSettingsActivity.progressDialog != null) {
                    ProfileSettingsActivity activity = (ProfileSettingsActivity) ctx;
                    activity.progressDialog.dismiss();
                }
            }

            else {
                // This branch is reached only with a non-null response, which means execute
                // returned normally, so mException is null here.
                callback.onError(this.mException);
            }

        }

    }

    /**
     * Closes connection
     */
    @Override
    public void closeConnection() {
        if (client != null) {
            // close runs on a new thread so the caller does not wait for it. Errors from closing
            // are only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {

    }

}
