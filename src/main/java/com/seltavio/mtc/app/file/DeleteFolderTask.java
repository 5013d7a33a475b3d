/*
 * Deletes one remote folder over HTTP in the background, then removes its record from the local
 * database. doInBackground takes a Context, the folder item and a delete-operation callback from
 * its arguments. It builds the folder's server URL from the item's profile and runs a
 * DeleteFileRequest through a BasicHttpClient. A returned response or a not-found error both lead
 * to the local delete. Most other errors set isError, and some also notify the callback right
 * away. onPostExecute then reports completion through the callback or, on error, closes the
 * activity's progress dialog and cancels its timer, while closeConnection lets the client be
 * closed from outside the task.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.CallBack;
import com.seltavio.mtc.framework.callback.DeleteFileCallBack;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.request.DeleteFileRequest;
import com.seltavio.mtc.ui.activity.MTCActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

public class DeleteFolderTask extends MTCAsyncTask {
    /**
     * Wraps the caller's DeleteOperationCallBack and is only assigned in doInBackground, so the
     * catch blocks and onPostExecute depend on that assignment having happened first.
     */
    private CallBack callback;
    private Context ctx;
    private DirectoryListItem deleteFolder;
    private BasicHttpClient client;
    private String filename;
    private ProfileService profileService;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns. It stays false for a good response and for any catch that does not
     * set it, and those cases go down the success branch.
     */
    private boolean isError = false;
    LoggerService logservice;
    Logger logger;
    LoggingSession logSession;

    @Override
    protected HttpResponse doInBackground(Object... params) {
        // Arguments are positional: index 0 a Context, 1 the DirectoryListItem to remove, 2 a
        // DeleteOperationCallBack; any other type fails the cast with a ClassCastException.
        ctx = (Context) params[0];
        deleteFolder = (DirectoryListItem) params[1];
        profileService = new ProfileService();
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(DeleteFolderTask.class);
        logSession= AppConstants.logsession;
        long profileID = deleteFolder.getProfileID();
        Profile profile = profileService.getProfileById(profileID);
        callback = new DeleteFileCallBack(ctx, (DeleteOperationCallBack) params[2]);
        // Trimmed once here and reused both in the request URL and in the log messages written by
        // onPostExecute.
        filename = deleteFolder.getFileName().trim();

        // The URL is the server address, the item's remote path and the trimmed name, followed by
        // a slash; with remote path "/docs/" and file name " Old ", the part after the server
        // address is "/docs/Old/".
        String path = profileService.getServerIP(profile.getServer()) + deleteFolder.getRemotePath() + filename + "/";
        DeleteFileRequest request = new DeleteFileRequest(path, profile);

        logservice.logTraceRequest(logger,MTCApp.getResString(R.string.sending_request_to_server_msg) +request.getPath()+
                request.getRequestHeaders()+ request.getHttpMethod());
        client = new BasicHttpClient();
        HttpResponse response;
        try {
            // Catch clauses are tried in the order listed. SocketTimeoutException and
            // SSLHandshakeException extend IOException, so they must stay above the IOException
            // catch to keep their own handling.
            response = client.execute(request);

            // The local record is removed only when a response came back; a null response is still
            // returned, with isError left false.
            if (response != null) {
                logservice.logTraceResponse(logger,ctx.getString(R.string.response_obtained_when_a_file_folder_is_deleted)+
                        response.toString());
                deleteFromDB(deleteFolder);
            }
            return response;

        } catch (FileNotFoundException fileNotFoundException) {
			/* The local record is removed even when the server reports the folder missing */
            logservice.logError(logger,fileNotFoundException.toString());
            // isError stays false here, so onPostExecute treats this as a completed delete and
            // passes a null response to the callback.
            deleteFromDB(deleteFolder);
        } catch (AuthenticationException authenticationException) {
            // These failures notify the callback immediately from the background thread and also
            // set isError, so onPostExecute takes its failure branch as well.
            isError = true;
            logservice.logError(logger,authenticationException.toString());

            callback.onAuthenticationFailed();
        } catch (ClientTimeOutException clientException) {
            isError = true;
            logservice.logError(logger,clientException.toString());

            callback.onClientTimeOut();
        } catch (DefaultException defaultException) {
            isError = true;
            logservice.logError(logger,defaultException.toString());
            callback.onError(defaultException);
        } catch (HttpRequestException httpRequestException) {
            isError = true;
            logservice.logError(logger,httpRequestException.toString());
            callback.onError(httpRequestException);
        } catch (ResetPasswordException resetPasswordException) {
            isError = true;
            logservice.logError(logger,resetPasswordException.toString());
            callback.onResetPassword();
        } catch (ForbiddenException forbiddenException) {
            isError = true;
            logservice.logError(logger,forbiddenException.toString());
            callback.onForbidden();
        } catch (SSLHandshakeException sslException) {
            isError = true;
            logservice.logError(logger,sslException.toString());
            callback.onError(sslException);
        }catch (SocketTimeoutException e) {
            // Timeouts and bad requests are only logged and flagged; no callback method is called
            // for them.
            isError = true;
            logservice.logError(logger,e.toString());
        }catch (BadRequestException e) {
            isError = true;
            logservice.logError(logger,e.toString());
        }catch (NotAcceptableException e) {
            logservice.logError(logger, e.toString());
            e.printStackTrace();
        }catch (EntityTooLargeException e) {
            logservice.logError(logger, e.toString());
            e.printStackTrace();
        }catch (RequestTooLongException e) {
            logservice.logError(logger,e.toString());
            e.printStackTrace();
        }catch (InternalErrorException e) {
            isError = true;
            logservice.logError(logger, e.toString());
            e.printStackTrace();
        }
        catch (IOException e) {
            isError = true;
            logservice.logError(logger,e.toString());
            callback.onError(e);
        } catch (NoSuchAlgorithmException e) {
            logservice.logError(logger,e.toString());
        } catch (KeyManagementException e) {
            logservice.logError(logger,e.toString());
        }
        return null;
    }

    /**
     * Deletes the folder's row, then has DirectoryDataFacade update the child count of the parent
     * folder, identified by the item's remote path and profile id, passing a count of 1.
     */
    private void deleteFromDB(DirectoryListItem deleteFolder) {
        DirectoryDataFacade directoryDao = new DirectoryDataFacade();
        directoryDao.deleteFolderFromDB(deleteFolder);
        directoryDao.updateChildCountOfParentFolder(deleteFolder.getRemotePath(), deleteFolder.getProfileID(), 1, (byte) 3);
    }

    @Override
    protected void onPostExecute(Object response) {
        // On success the response, which may be null, is handed to the callback.
        if (!isError) {
            logservice.logInfo(logger,ctx.getResources().getString(R.string.file_folder_succuessfully_deleted, filename));
            callback.onComplete((HttpResponse) response);
        } else {
            logservice.logInfo(logger,ctx.getResources().getString(R.string.file_folder_delete_failed, filename));
            // The failure branch casts ctx to MTCActivity, so the Context given to doInBackground
            // must be one. The progress dialog is dismissed only if it exists, and the activity's
            // timer task is always cancelled.
            if(((MTCActivity)ctx).progressDialog != null)
                ((MTCActivity)ctx).progressDialog.dismiss();
            ((MTCActivity)ctx).cancelTimerTask();
        }
    }

    @Override
    public void closeConnection() {
        // Nothing happens if doInBackground has not yet created the client. Otherwise the close
        // runs on a new thread so the caller does not wait on it, and any exception from the close
        // is only printed.
        if (client != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }
}
