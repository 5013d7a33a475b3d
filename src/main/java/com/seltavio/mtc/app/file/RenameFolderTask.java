/*
 * Renames a remote folder with a WebDAV MOVE on a background task, then mirrors the rename in the
 * local directory database. The server first reports the source's status code, which is mapped to
 * typed exceptions; only if that passes is MOVE sent, and only after MOVE returns without throwing
 * is the local record renamed. Each catch sets hasException and stores a CreateRenameException
 * with a localized message. Most failure paths then call cancel(true), and onCancelled hands that
 * exception to callback.onError. A missing source instead deletes the local entry and calls
 * onRenameFilenotFound directly. closeConnection shuts down the HTTP client's connection manager
 * on its own thread.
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

public class RenameFolderTask extends MTCAsyncTask {
	private Context ctx;
	private String rename, sourcePath, destinationPath;
	private Profile profile;
	private DirectoryListItem item;
	private WebDavClient client;
	/**
	 * Set true by every catch block; onPostExecute reads it to skip the success log lines.
	 */
	private boolean hasException = false;
	/**
	 * Only assigned inside catch blocks, so it stays null on success.
	 */
	private CreateRenameException exception;

	/**
	 * Created in doInBackground, yet onPostExecute and onCancelled both dereference it, so they
	 * rely on doInBackground having got that far.
	 */
	private CallBack callback;
	LoggerService logservice;
	Logger logger;
	LoggingSession logSession;

	@Override
	protected CallbackReturnObject doInBackground(Object... params) {
		// Expected params order is Context, Profile, DirectoryListItem, new name String; these
		// casts sit outside the try, so a short or mistyped array throws out of the method
		// uncaught.
		ctx = (Context) params[0];
		profile = (Profile) params[1]; // Mapped profile
		item = (DirectoryListItem) params[2]; // directory item
		rename = (String) params[3]; // new folder name
		callback = new RenameCallBack(ctx);
		logservice = new LoggerService();
		logger = LoggerFactory.getLogger(RenameFolderTask.class);
		logSession = AppConstants.logsession;

		// Paths are plain concatenations with no separator added: remotePath "/docs/", fileName
		// "old" and rename "new" give "/docs/old" and "/docs/new".
		sourcePath = item.getRemotePath() + item.getFileName();
		destinationPath = item.getRemotePath() + rename;

		// Server address plus source path plus a destination query, e.g.
		// "/docs/old?destination=/docs/new" after the address; no encoding is applied here.
		String url = new ProfileService().getServerIP(profile.getServer()) + sourcePath + "?destination="
				+ destinationPath;

		RenameRequest request = new RenameRequest(url, profile);
		// Logged before the try, so the trace appears even when the request later fails.
		logservice.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg)
				+ request.getPath() + request.getRequestHeaders() + MTCApp.getResString(R.string.http_move));

		client = new WebDavClient();
		try {

			DirectoryService ser = new DirectoryService();
			// Status 302, 401 and 404 abort before any MOVE is sent; any other code falls through
			// to the MOVE.
			handelResponseCodeOfHeadRequest(ser.getFileInfoFromServer(sourcePath, profile));

			// 2 is the MOVE request type
			client.doHttpMethod(request.getPath(), request.getRequestHeaders(), WebDavClient.REQUEST_METHOD_MOVE, ctx);
			// The move succeeded if no exception was thrown; the response needs no matching.
			insertToDB(item, rename, profile.getId());
			CallbackReturnObject rObject = new CallbackReturnObject();
			rObject.setData("MOVE Sucessfull");
			return rObject;

		} catch (FileNotFoundException fnf) {

			hasException = true;
			logservice.logError(logger,
					ctx.getResources().getString(R.string.network_error_folder_not_found_msg));
			// The server says the folder is gone, so its local row is removed instead of renamed.
			deleteFromDB(item);
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_folder_not_found_msg));
			// Unlike the other catches this path does not cancel; the callback fires from this
			// method and the method returns null.
			callback.onRenameFilenotFound(exception);

		} catch (AuthenticationException aut) {
			hasException = true;
			logservice.logError(logger,
					ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_file_authentication));
			// Cancelling routes the stored exception to callback.onError through onCancelled.
			cancel(true);

		} catch (ResetPasswordException rst) {
			hasException = true;
			logservice.logError(logger,
					ctx.getResources().getString(R.string.network_error_transfer_reset_password));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.network_error_transfer_reset_password));
			cancel(true);

		} catch (SSLHandshakeException ssl) {
			// Must stay above the SSLException catch because SSLHandshakeException is its
			// subclass; in the other order the compiler rejects the clause as unreachable.
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.exception_ssl_handshake));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.exception_ssl_handshake));
			cancel(true);

		} catch (SSLException ssl) {
			hasException = true;
			logservice.logError(logger,
					ctx.getResources().getString(R.string.files_operation_failed_error));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.files_operation_failed_error));
			cancel(true);

		} catch (Exception e) {
			// Catch-all for anything else thrown in the try, reported with the generic
			// rename-failure message.
			hasException = true;
			logservice.logError(logger, ctx.getResources().getString(R.string.file_rename_folder_error));
			exception = new CreateRenameException();
			exception.setMessage(ctx.getResources().getString(R.string.file_rename_folder_error));
			cancel(true);
		}
		// Reached only after a caught exception.
		return null;
	}

	/**
	 * Codes other than 302, 401 and 404, including 200, return normally.
	 */
	private void handelResponseCodeOfHeadRequest(int code) throws FileNotFoundException, AuthenticationException,
			ResetPasswordException {
		if (code == 302) {
			throw new ResetPasswordException();
		} else if (code == 401) {
			throw new AuthenticationException();
		} else if (code == 404) {
			throw new FileNotFoundException();
		}
	}

	private void insertToDB(DirectoryListItem sourceItem, String folderName, long profileID) {
		DirectoryDataFacade ser = new DirectoryDataFacade();
		// Updates the item's local record to the new folder name under the given profile ID.
		ser.renameFolder(sourceItem, folderName, profileID);
	}

	private void deleteFromDB(DirectoryListItem sourceItem) {
		DirectoryDataFacade ser = new DirectoryDataFacade();
		ser.deleteFileFromDB(sourceItem);
		// Adjusts the child count of the parent folder, located by the item's remote path and
		// profile ID.
		ser.updateChildCountOfParentFolder(sourceItem.getRemotePath(), sourceItem.getProfileID(), 1,
				(byte) 3);

	}

	@Override
	protected void onPostExecute(Object result) {
		// Resource lookups or formatting errors in these log calls are swallowed so that
		// onComplete below still runs.
		if (!hasException) {
			try {
				logservice.logInfo(logger, ctx.getResources().getString(R.string.succuessfully_renamed_a_folder));
				logservice.logInfo(
						logger,
						ctx.getResources().getString(
								R.string.renaming_old_directory_name_with_new_directory_name_in_the_database,
								item.getFileName(), rename));

			} catch (Exception e) {

			}
		}
		// result is the object built after a successful MOVE, or null when doInBackground returned
		// null.
		callback.onComplete((CallbackReturnObject) result);
	}

	@Override
	protected void onCancelled() {
		// Because exception is only set in catch blocks, a cancellation that did not come from one
		// of them passes null here.
		callback.onError(exception);

	}

	@Override
	public void closeConnection() {
		// client is null until doInBackground reaches its creation, so there is nothing to close
		// before that.
		if (client != null) {
			// Shutdown runs on a new thread so the caller does not wait for it; errors are only
			// printed.
			new Thread(new Runnable() {
				public void run() {
					try {
						client.getHttpClient().getConnectionManager().shutdown();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}).start();
		}
	}

}
