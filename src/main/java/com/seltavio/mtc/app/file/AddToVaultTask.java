/*
 * Fetches the CRC response for one remote file in the background and passes it to an
 * AddToVaultCallback. If the fetch fails, it passes a made-up HTTP status instead. doInBackground
 * reads the context, list item and profile and calls getCRCResponseFromServer with block offset 0.
 * It stores the outcome in the callbackReturnObject field rather than returning it, and
 * onPostExecute then passes that field to the callback. The HTTP client made for the request is
 * kept in a field so closeConnection can close it from another thread.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.AddToVaultCallback;
import com.seltavio.mtc.framework.callback.AsyncCallBack;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.ListCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.request.DownloadGetCRCHttpRequest;

import org.apache.http.HttpStatus;

public class AddToVaultTask extends MTCAsyncTask<Object, AsyncCallBack, CallbackReturnObject> {
    /**
     * Replaced by each getCRCResponseFromServer call and null until the first one, in which case
     * closeConnection does nothing.
     */
    BasicHttpClient client;
    Context activityContext;
    CallbackReturnObject callbackReturnObject;
    ListCallBack asyncCallBack;
    Profile profile;
    DirectoryListItem item;
    HttpResponse httpCRCResponse;
    LoggerService logservice = new LoggerService();
    Logger logger = LoggerFactory.getLogger(AddToVaultTask.class);

    @Override
    protected Object doInBackground(Object... values) {
        //read params
        callbackReturnObject = new CallbackReturnObject();
        // Callers must pass a Context, the DirectoryListItem and the Profile in this order; any
        // other types throw a ClassCastException before a request is sent.
        activityContext = (Context) values[0];
        item = (DirectoryListItem) values[1];
        profile = (Profile) values[2];

        // Instantiate internal callback object.
        asyncCallBack = new AddToVaultCallback(activityContext);
        try {
            // Cached items get 5000 ms connect and read timeouts; uncached ones use the longer
            // connection and read timeout constants.
            if (item.isCached()) {
                httpCRCResponse = getCRCResponseFromServer(0, 5000, 5000);
            }  else {
                httpCRCResponse = getCRCResponseFromServer(0, AppConstants.CONNECTION_TIMEOUT_20000, AppConstants.CONNECTION_READ_TIMEOUT_60000);
            }
            //we have got the CRC response from server
            callbackReturnObject.setData(httpCRCResponse);
        } catch (FileNotFoundException e1) {
            // Each failure becomes an HttpResponse with its own status, so the callback always
            // receives the same kind of object: missing file gives 404, password reset 302, failed
            // authentication 401 and anything else 500.
            httpCRCResponse = new HttpResponse();
            httpCRCResponse.setStatus(HttpStatus.SC_NOT_FOUND);
            callbackReturnObject.setData(httpCRCResponse);
        } catch (ResetPasswordException exception) {
            httpCRCResponse = new HttpResponse();
            httpCRCResponse.setStatus(HttpStatus.SC_MOVED_TEMPORARILY);
            callbackReturnObject.setData(httpCRCResponse);
        } catch (AuthenticationException e1) {
            httpCRCResponse = new HttpResponse();
            httpCRCResponse.setStatus(HttpStatus.SC_UNAUTHORIZED);
            callbackReturnObject.setData(httpCRCResponse);
        } catch (Exception e) {
            e.printStackTrace();
            httpCRCResponse = new HttpResponse();
            httpCRCResponse.setStatus(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            callbackReturnObject.setData(httpCRCResponse);
        }
        // The real result travels in callbackReturnObject, so onPostExecute ignores this return
        // value.
        return null;
    }

    /**
     * Called back once the doInBackground() method is finished executing and
     * before result is used.
     */
    @Override
    protected void onPostExecute(Object result) {

        asyncCallBack.onComplete(callbackReturnObject);
    }

    /**
     * This operation closes the underlying HTTP client connections in background thread.
     */
    @Override
    public void closeConnection() {
        // Closing runs on a new thread so the caller does not wait for the client to shut down;
        // errors during close are only printed.
        if (this.client != null) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            th.start();
        }
    }

    public HttpResponse getCRCResponseFromServer(long crcBlockRequest, int connectionTimeout, int readTimeout) throws FileNotFoundException,
            ResetPasswordException, AuthenticationException, Exception {
        try {
            // A failure while logging does not stop the request
            try {
                logservice.logInfo(logger, activityContext.getResources().getString(R.string.msg_before_calculating_remote_file_crc, item.getFileName(), item.getRemotePath()));
            } catch (Exception logException) {
            }
            //1st pass a DownloadGetCRCHttpRequest with file offset 0.

            DownloadGetCRCHttpRequest downloadGetCRCHttpRequest;
            ProfileService profileservice = new ProfileService();
            // The URL is the IP for the profile's server, the remote path and the file name joined
            // with no separator added between them; crcBlockRequest is passed to the request
            // unchanged.
            downloadGetCRCHttpRequest = new DownloadGetCRCHttpRequest(profileservice.getServerIP(profile.getServer()) + item.getRemotePath() + item.getFileName(), profile, crcBlockRequest);
            //set appropriate timeouts for EACH HTTP request
            client = new BasicHttpClient();
            client.setConnectionTimeout(connectionTimeout);
            client.setReadTimeout(readTimeout);
            return client.execute(downloadGetCRCHttpRequest);
        } catch (ResetPasswordException ex) {
            throw ex;
        } catch (AuthenticationException ex) {
            throw ex;
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
