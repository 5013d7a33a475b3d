/*
 * Creates a remote folder over WebDAV and records it in the local database, then reports success
 * or a localized error to a CreateFolderCallBack. doInBackground first asks DirectoryService for
 * the status of the target path. It turns an existing folder, a password reset or a failed
 * authentication into exceptions; otherwise it sends MKCOL and records the folder locally. Any
 * failure stores a CreateRenameException with a message and cancels the task. The framework then
 * calls onCancelled, which hands that exception to onError, instead of onPostExecute.
 * closeConnection shuts down the WebDAV client's connection manager from a separate thread.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.CallBack;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.CreateFolderCallBack;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.CreateRenameException;
import com.seltavio.mtc.framework.exception.FolderExistsException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.request.CreateFolderRequest;
import com.seltavio.mtc.net.webdav.WebDavClient;

import org.apache.http.HttpStatus;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class CreateFolderTask extends MTCAsyncTask {
    private String foldername;
    private Context ctx;
    private WebDavClient client;
    private CallBack callback;
    private Profile profile;
    private String createpath;
    /**
     * Set only on failure paths and read by onCancelled to report the error.
     */
    private CreateRenameException exception;
    LoggerService logservice;
    Logger logger;

    @Override
    protected CallbackReturnObject doInBackground(Object... params) {
        //read params
        ctx = (Context) params[0];
        foldername = (String) params[1];
        profile = (Profile) params[2];
        createpath = (String) params[3];
        String server = profile.getServer();
        ProfileService profileservice = new ProfileService();
        String ip = profileservice.getServerIP(server);
        callback = new CreateFolderCallBack(ctx);
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(CreateFolderTask.class);
        CallbackReturnObject callbackReturnObject = null;
        // Built from the IP looked up for the profile's server, plus the folder name and parent
        // path.
        CreateFolderRequest request = new CreateFolderRequest(ip, profile, foldername,
                createpath);
        logservice.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg) + request.getPath() + request.getRequestHeaders().toString() + MTCApp.getResString(R.string.http_mk_col));
        client = new WebDavClient();

        try {
            //FIRST CHECK IF FOLDER ALREADY EXIST THEN THROW ERROR
            DirectoryService directoryService = new DirectoryService();
            // The checked path is the parent path and folder name joined directly. For example,
            // "/docs/" and "new" give "/docs/new", so the parent path must end with its own
            // separator.
            int responseCode = directoryService.getFileInfoFromServer(createpath + foldername, profile);
            handelResponseCodeOfHeadRequest(responseCode);

            //FOLDER DOES NOT EXIST YET, CREATE IT
            client.doHttpMethod(request.getPath(), request.getRequestHeaders(), WebDavClient.REQUEST_METHOD_MKCOL, ctx);

            // Insert at DB level
            insertToDB(createpath, foldername, profile.getId());

            callbackReturnObject = new CallbackReturnObject();
            callbackReturnObject.setData("MKCOL Sucessfull");
        } catch (FolderExistsException e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.the_folder_you_are_trying_to_create_already_exists));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.the_folder_you_are_trying_to_create_already_exists));
            // Cancelling makes the framework call onCancelled instead of onPostExecute, so the
            // null return value is never delivered.
            this.cancel(true);
        } catch (AuthenticationException e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
            this.cancel(true);
        } catch (ResetPasswordException e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.network_error_transfer_reset_password));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_reset_password));
            this.cancel(true);
        } catch (SSLHandshakeException e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.exception_ssl_handshake));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.exception_ssl_handshake));
            this.cancel(true);
        } catch (SSLException e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.files_operation_failed_error));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.files_operation_failed_error));
            this.cancel(true);
        } catch (Exception e) {
            logservice.logError(logger, ctx.getResources().getString(R.string.file_create_folder_error));
            exception = new CreateRenameException();
            exception.setMessage(ctx.getResources().getString(R.string.file_create_folder_error));
            this.cancel(true);
        }
        return callbackReturnObject;
    }

    /**
     * Only 200, 302 and 401 throw; any other code returns normally and lets creation go ahead.
     */
    private void handelResponseCodeOfHeadRequest(int responseCode) throws FolderExistsException, AuthenticationException, ResetPasswordException {

        if (responseCode == HttpStatus.SC_OK) {
            // FILE EXISTS EXCEPTION
            FolderExistsException folderExistsException = new FolderExistsException();
            throw folderExistsException;

        } else if (responseCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            // Server requests a password reset
            throw new ResetPasswordException();

        } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            // Server Authentication Failed response
            throw new AuthenticationException();
        }
    }

    /**
     * Adds the folder row, then raises the parent folder's child count by one for the same
     * profile.
     */
    private void insertToDB(String parentpath, String foldername, long profileId) {

        DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();
        directoryDataFacade.createFolder(parentpath, foldername, profileId);
        directoryDataFacade.updateChildCountOfParentFolder(parentpath, profileId, 1, (byte) 2);
    }


    @Override
    protected void onPostExecute(Object result) {
        // Runs only when the task was not cancelled, so this success message is logged only for
        // completed creations.
        logservice.logInfo(logger, ctx.getResources().getString(R.string.folder_succuessfully_created));
        callback.onComplete((CallbackReturnObject) result);
    }

    @Override
    protected void onCancelled() {
        // If error occurs completing the task onCancelled runs. Result here would be CreateRenameException which will be sent to callback.
        callback.onError(exception);
    }

    @Override
    public void closeConnection() {
        // client is assigned before the server is contacted; shutdown runs on a new thread so the
        // caller does not wait, and errors are only printed.
        if (this.client != null) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.getHttpClient().getConnectionManager().shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            th.start();
        }
    }
}
