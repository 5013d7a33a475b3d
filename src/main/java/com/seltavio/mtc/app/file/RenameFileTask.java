/*
 * Renames a remote file on a WebDAV server in the background. doInBackground checks that the
 * source exists, sends a MOVE to the new name in the same folder, then renames the matching
 * database record. Params must come in this order: Context, Profile, DirectoryListItem and the new
 * name. On success, onPostExecute passes the result to the RenameCallBack. Most failures build a
 * CreateRenameException and cancel the task, so onCancelled hands it to callback.onError. A
 * missing source file instead removes the local record and calls onRenameFilenotFound.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.CallBack;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.RenameCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.CreateRenameException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.request.RenameRequest;
import com.seltavio.mtc.net.webdav.WebDavClient;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class RenameFileTask extends MTCAsyncTask {

	private Context ctx;
	private DirectoryListItem item;
	private Profile profile;
	private WebDavClient client;
	private CreateRenameException exception;
	private String rename;
	private CallBack callback;
	private String sourcePath;
	private String destinationPath;
	private boolean hasException = false;
	LoggerService logservice;
	Logger logger;
	LoggingSession logSession;
	public String msg;

	@Override
	protected CallbackReturnObject doInBackground(Object... params) {
		// These casts throw ClassCastException if the params come in any other order. The fields
		// set here are read later by onPostExecute and onCancelled.
		ctx = (Context) params[0];
		profile = (Profile) params[1];
		item = (DirectoryListItem) params[2];
		this.rename = (String) params[3];
		callback = new RenameCallBack(ctx);
		logservice = new LoggerService();
		logger = LoggerFactory.getLogger(RenameFileTask.class);
		logSession = AppConstants.logsession;
		// The remote path and name are joined with no separator added. For example, "/docs/" with
		// "a.txt" renamed to "b.txt" gives the source "/docs/a.txt" and the destination
		// "/docs/b.txt".
		sourcePath = item.getRemotePath() + item.getFileName();
		destinationPath = item.getRemotePath() + rename;
		String serverIP = new ProfileService().getServerIP(profile.getServer());
		String url = serverIP + sourcePath + "?" + "destination=" + destinationPath;

		RenameRequest req = new RenameRequest(url, profile);
		logservice.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg) + req.getPath()
                + req.getRequestHeaders() + MTCApp.getResString(R.string.http_move));
		client = new WebDavClient();
		CallbackReturnObject returnObject = null;
		try {
			// A 302 or 404 status aborts before the MOVE is sent; any other status goes on to the
			// MOVE.
			handelResponseCodeOfHeadRequest(new DirectoryService().getFileInfoFromServer(sourcePath, profile));
			// 2 selects the MOVE method
			client.doHttpMethod(req.getPath(), req.getRequestHeaders(), WebDavClient.REQUEST_METHOD_MOVE, ctx);
			// The database is renamed only after the MOVE returns without throwing, so a failed
			// MOVE leaves the local record unchanged.
			insertToDB(item.getRemotePath(), item.getFileName(), profile.getId(), rename);
			returnObject = new CallbackReturnObject();
			returnObject.setData("MOVE Sucessfull");
		} catch (FileNotFoundException e) {
			// This path does not cancel the task. onPostExecute therefore still runs with a null
			// result and skips its success logs, and callback.onComplete(null) follows
			// onRenameFilenotFound.
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.network_error_transfer_file_not_found));
			// Removes the record for a file the server no longer has, so the local listing matches
			// the server.
			deleteFromDB(item);
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_file_not_found));
			callback.onRenameFilenotFound(exception);
		} catch (AuthenticationException e) {
			hasException = true;
			logservice.logError(logger,
					ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which sends
			// the exception built above to callback.onError.
			cancel(true);
		} catch (ResetPasswordException e) {
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.network_error_transfer_reset_password));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_reset_password));
			cancel(true);
		} catch (SSLHandshakeException e) {
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.exception_ssl_handshake));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.exception_ssl_handshake));
			cancel(true);
		} catch (SSLException e) {
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.files_operation_failed_error));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.files_operation_failed_error));
			cancel(true);
		} catch (Exception e) {
			hasException = true;
			Log.d("abcdef", String.valueOf(e.getMessage()));
			logservice.logError(logger, ctx.getResources().getString(R.string.file_rename_file_error));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.file_rename_file_error));
			cancel(true);
		}
		return returnObject;
	}

	/**
	 * Only 302 and 404 are mapped to exceptions; every other code returns normally.
	 */
	private void handelResponseCodeOfHeadRequest(int responseCode) throws FileNotFoundException, AuthenticationException, ResetPasswordException {
		if (responseCode == 302) {
			throw new ResetPasswordException();
		}
		if (responseCode == 404) {
			throw new FileNotFoundException();
		}

	}

	private void insertToDB(String remotePath, String fileName, long profileId, String renameString) {
		DirectoryDataFacade dd = new DirectoryDataFacade();
		dd.renameFile(remotePath, fileName, profileId, renameString);

	}

	/**
	 * Deletes the item's row, then updates the child count of the parent folder, found by the
	 * item's remote path and profile id.
	 */
	private void deleteFromDB(DirectoryListItem item) {
		DirectoryDataFacade dd = new DirectoryDataFacade();
		dd.deleteFileFromDB(item);
		dd.updateChildCountOfParentFolder(item.getRemotePath(), item.getProfileID(), 1,
				(byte) 3);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Errors while logging success are swallowed so that the callback below always runs.
		if (!hasException)
			try {
				logservice.logInfo(logger, ctx.getResources().getString(R.string.succuessfully_renamed_a_file));
				logservice.logInfo(logger,  ctx.getResources().getString(
                        R.string.renaming_old_file_name_with_new_file_name_in_the_database,
                        item.getFileName(), rename));
			} catch (Exception e) {
			}
		callback.onComplete((CallbackReturnObject) result);
	}

	/**
	 * Each cancel call in doInBackground comes after exception is set, so onError receives the
	 * exception for the failure that occurred.
	 */
	@Override
	protected void onCancelled() {
		callback.onError(exception);
	}

	/**
	 * Shuts down the connection manager on a new thread, so this can be called from the UI thread.
	 * It does nothing if doInBackground has not yet created the client.
	 */
	public void closeConnection() {
		if (client != null) {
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
