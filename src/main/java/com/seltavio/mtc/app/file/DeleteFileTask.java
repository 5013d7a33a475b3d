/*
 * Deletes a batch of remote files or folders with one HTTP delete request per item. Each item that
 * the server deleted or reported missing is also removed from the local directory database.
 * doInBackground reads the list, a Context and an optional DeleteOperationCallBack from its
 * parameters, and uses the profile of the first item to reach the server for every item. If any
 * item fails, the task builds a ServerFileDeleteException and calls cancel(true), and onCancelled
 * passes that exception to the callback. Otherwise onPostExecute hands the last response to the
 * callback.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.callback.CallBack;
import com.seltavio.mtc.framework.callback.DeleteFileCallBack;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.framework.exception.ServerFileDeleteException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.request.DeleteFileRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

public class DeleteFileTask extends MTCAsyncTask {

	/**
	 * Every entry is sent using the profile looked up from the first entry's profile ID.
	 */
	private List<DirectoryListItem> deleteList;

	private Context ctx;
	LoggerService logservice;

	private ProfileService profileService;
	Logger logger;
	/**
	 * Counts the items whose request threw one of the caught failures; it is compared with the
	 * list size after the loop.
	 */
	private int failureCount;
	private CallBack callback;
	private ServerFileDeleteException exception;
	/**
	 * Set when any item gets a ForbiddenException, but it only changes the error message when the
	 * list holds a single item.
	 */
	private boolean isForbidden;
	/**
	 * When false, neither onPostExecute nor onCancelled calls the callback, even if one was
	 * passed.
	 */
	private boolean isCallBackRequired = true;

	/**
	 * Replaced for each item, so closeConnection reaches only the client of the current or last
	 * item.
	 */
	private BasicHttpClient client = null;

	public DeleteFileTask() {
		super();
	}

	public DeleteFileTask(boolean isCallbackRequired) {
		super();
		this.isCallBackRequired = isCallbackRequired;
	}

	/**
	 * Per-item flag read by the finally block; it is reset at the end of each iteration so the
	 * next item starts as a success.
	 */
	private boolean hasFailed = false;

	@Override
	protected HttpResponse doInBackground(Object... params) {

		deleteList = (List<DirectoryListItem>) params[0];
		ctx = (Context) params[1];
		HttpResponse httpResponse = null;
		// Returning here leaves callback null, so a null or empty list reports nothing to the
		// caller.
		if (deleteList == null || deleteList.size() <= 0) {
			return null;
		}

		logservice = new LoggerService();

		logger = LoggerFactory.getLogger(DeleteFileTask.class);

		profileService = new ProfileService();
		long profileId = deleteList.get(0).getProfileID();
		Profile profile = profileService.getProfileById(profileId);

		// Without a third parameter callback stays null and both completion paths do nothing.
		if (params != null && params.length > 2) {
			callback = new DeleteFileCallBack(ctx,
					(DeleteOperationCallBack) params[2]);
		}

		for (DirectoryListItem deleteItem : deleteList) {
			final String fileName = deleteItem.getFileName().trim();
			// The URL is the profile's server address, then the item's remote path, then the name
			// with surrounding spaces trimmed.
			String url = profileService.getServerIP(profile.getServer())
					+ deleteItem.getRemotePath() + fileName;

			DeleteFileRequest request = new DeleteFileRequest(url, profile);
			logservice
					.logTraceRequest(logger, MTCApp
							.getResString(R.string.sending_request_to_server_msg)
							+ request.getPath()
							+ request.getRequestHeaders()
							+ request.getHttpMethod());

			client = new BasicHttpClient();
			try {
				httpResponse = client.execute(request);
				// Only a non-null response removes the local entry; a null response neither
				// deletes the entry nor counts as a failure.
				if (httpResponse != null) {
					String message = ctx
							.getResources()
							.getString(
									R.string.response_obtained_when_a_file_folder_is_deleted)
							+ httpResponse.toString();
					logservice.logTraceResponse(logger, message);
					deleteFromDB(deleteItem);
				}
			}

			catch (com.seltavio.mtc.framework.exception.FileNotFoundException e) {
				logservice.logError(logger, e.toString());
				deleteFromDB(deleteItem);
			} catch (AuthenticationException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (ClientTimeOutException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (DefaultException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (HttpRequestException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (ResetPasswordException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (ForbiddenException e) {
				// This is the only failure that sets isForbidden, which selects the lock or
				// permission message below.
				isForbidden = true;
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;

			} catch (SocketTimeoutException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (BadRequestException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (NotAcceptableException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (EntityTooLargeException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (RequestTooLongException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (InternalErrorException e) {
				logservice.logError(logger, e.toString());
				failureCount++;
				hasFailed = true;
			} catch (SSLHandshakeException ssle) {
				logservice.logError(logger, ssle.toString());
				failureCount++;
				hasFailed = true;
			} catch (IOException ioe) {
				logservice.logError(logger, ioe.toString());
				failureCount++;
				hasFailed = true;
			} catch (NoSuchAlgorithmException nsae) {
				logservice.logError(logger, nsae.toString());
				failureCount++;
				hasFailed = true;
			} catch (KeyManagementException kme) {
				logservice.logError(logger, kme.toString());
				failureCount++;
				hasFailed = true;
			} finally {
				// Log statements for the operation (Success or Failure)
				if (hasFailed) {
					logservice
							.logError(
									logger,
									ctx.getResources()
											.getString(
													R.string.file_folder_delete_failed,
													fileName));
				} else {
					logservice
							.logError(
									logger,
									ctx.getResources()
											.getString(
													R.string.file_folder_succuessfully_deleted,
													fileName));
				}
				hasFailed = false;
			}

		}

		int listSize = deleteList.size();

		// This is true whenever failureCount is not zero; for example, 3 items with 1 failure
		// gives 2 != 3, so the exception is built.
		if ((listSize - failureCount) != listSize) {
			exception = new ServerFileDeleteException();
			// A single forbidden item gets the lock or permission message; any other failure keeps
			// the exception's default message.
			if (listSize == 1 && isForbidden) {
				exception
						.setMessage(ctx
								.getResources()
								.getString(
										R.string.delete_failed_because_of_file_locking_missing_file_or_insufficient_permissions));
			}

			cancel(true);
		}

		// This is the response of the last item that received one, and it can be null.
		return httpResponse;
	}

	/**
	 * Delete the file from local DB and update the child count of parent folder
	 */
	private void deleteFromDB(DirectoryListItem deleteItem) {
		// A new facade is created for each removed item; the local row is deleted before the
		// parent folder's child count is updated.
		DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();
		directoryDataFacade.deleteFileFromDB(deleteItem);
		directoryDataFacade.updateChildCountOfParentFolder(
				deleteItem.getRemotePath(), deleteItem.getProfileID(), 1,
				(byte) 3);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (isCallBackRequired) {
			if (callback != null) {
				// result is the value returned by doInBackground, cast to HttpResponse, and it may
				// be null.
				callback.onComplete((HttpResponse) result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (isCallBackRequired) {
			if (callback != null) {
				// The exception is the one built after the loop, or null if the task was cancelled
				// for another reason.
				callback.onError(exception);
			}
		}
	}

	@Override
	public void closeConnection() {
		if (client != null) {
			// Closing on a separate thread keeps the calling thread from waiting on the close, and
			// any error is only printed.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						client.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
	}
}
