/*
 * Loads the listing of one remote directory for a profile in the background, combining the local
 * database cache with a fresh listing from the server. doInBackground unpacks its positional
 * arguments and decides whether a server fetch is due. When one is due it may first publish the
 * cached list through onProgressUpdate, then fetches, stores and reconciles the server listing,
 * turning each failure into a call on a DirectoryListingCallBack. Results travel in the shared
 * callbackReturnObject field, which onPostExecute hands to onComplete, and a path that ends
 * without data falls back to the database list. While AppConstants.isPolicyChecked is false it
 * also clears partial transfers, writes first-launch preferences and applies mobile policy
 * settings.
 */
package com.seltavio.mtc.app.file;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.file.parser.DirectoryListResponse;
import com.seltavio.mtc.app.file.parser.DirectoryListingParser;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.AsyncCallBack;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.DirectoryListingCallBack;
import com.seltavio.mtc.framework.callback.ListCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NonEFTServerException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.request.DirectoryHttpRequest;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.HttpResponseException;

public class DirectoryListTask extends
		MTCAsyncTask<Object, AsyncCallBack, CallbackReturnObject> {

	Context activityContext;
	DirectoryListItem item;
	Profile profile;
	private MTCPreferences preferences;
	Logger logger;
	LoggerService logservice;
	LoggingSession loggingSession;
	ListCallBack asyncCallBack;
	/**
	 * Single result object shared by fetchListFromDB, the server path and onPostExecute;
	 * doInBackground swaps in a fresh instance after publishing the cached list.
	 */
	CallbackReturnObject callbackReturnObject;
	HashMap<String, DirectoryListItem> directoryList;
	int connectionTimeout;
	boolean isrefreshing;
	boolean isConnect;
	/**
	 * Held in a field so closeConnection can close the running request from another thread; it
	 * stays null until fetchListingFromEFT runs.
	 */
	private BasicHttpClient client;

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// values[0] is the database list that doInBackground publishes before the server fetch,
		// forwarded to upadateCache so it can be shown while the fetch runs.
		asyncCallBack.upadateCache((CallbackReturnObject) values[0]);
	}

	@Override
	protected CallbackReturnObject doInBackground(Object... params) {
		callbackReturnObject = new CallbackReturnObject();
		String currentDirPath;

		// Arguments are read by position: path, Context, Profile, connection timeout (any object
		// whose toString parses as an int), Boolean refreshing flag and the DirectoryListItem
		// being opened, which may be null. A null path, a wrong type, a missing index or a failure
		// in performPreAppLauchActivities all end in an InvalidParameterException thrown out of
		// the task.
		try {
			currentDirPath = (String) params[0];
			if (currentDirPath == null)
				throw new InvalidParameterException();
			activityContext = (Context) params[1];
			preferences = MTCPreferences.getInstance(activityContext);
			profile = (Profile) params[2];
			asyncCallBack = new DirectoryListingCallBack(activityContext,
					profile);
			loggingSession = AppConstants.logsession;
			logger = LoggerFactory.getLogger(DirectoryListTask.class);
			logservice = new LoggerService();
			connectionTimeout = Integer.parseInt(params[3].toString());
			isrefreshing = (Boolean) params[4];
			item = (DirectoryListItem) params[5];
			// The local cleanup and first-launch defaults run only until the flag is set further
			// down, after the server settings call succeeds.
			if (!AppConstants.isPolicyChecked) {
				performPreAppLauchActivities();
			}

		} catch (Exception e) {
			InvalidParameterException e1 = new InvalidParameterException();
			e1.setStackTrace(new StackTraceElement[] { new StackTraceElement(
					"DirectoryListTask", "doInBackground",
					"DirectoryListTask", 32) });
			throw e1;
		}

		if (NetworkUtil.getNetworkStatus(activityContext) == NetworkUtil.NETWORK_AVAILABLE) {
			isConnect = true;
		} else {
			isConnect = false;
		}

		getPathCreatedTimestamp(currentDirPath, profile.getId());
		long appLaunchedTimestamp = getApplicationLaunchedTimeStamp();
		// refresh from the server when connected and not refreshed since the app was launched
		boolean isCacheValid = (FileListingFragment.lastDirectoryRefreshTime == null || FileListingFragment.lastDirectoryRefreshTime
				.getTime() <= appLaunchedTimestamp);
		// Example: connected, with the last refresh before the launch time, gives isCacheValid
		// true and so a server fetch; a refresh made after launch gives false and only the
		// database list is returned. Despite the name, true in isStaleCache means the server must
		// be asked.
		boolean isStaleCache = isConnect && isCacheValid;
		// A pull-to-refresh always ends with isStaleCache true, forcing a server fetch even when
		// offline. The flag is cleared here, so the next listing goes back to the time check.
		if (FileListingFragment.isPullToRefresh) {
			isStaleCache = false;
			FileListingFragment.isPullToRefresh = false;
			isStaleCache = true;
		}

		// When a fetch follows and the caller is not already refreshing, the cached list is shown
		// first. fetchListFromDB fills the shared field, so the new object afterwards keeps the
		// server result from landing in the one passed to upadateCache.
		if (isStaleCache && !isrefreshing) {
			callbackReturnObject = fetchListFromDB(currentDirPath, profile);
			publishProgress(callbackReturnObject);
			callbackReturnObject = new CallbackReturnObject();
		}
		// No fetch is due, so the activity's timer is stopped and the answer comes from the
		// database alone.
		if (!isStaleCache) {
			((MTCActivity) activityContext).cancelTimerTask();
			callbackReturnObject = fetchListFromDB(currentDirPath, profile);
			return callbackReturnObject;
		}
		try {
			// One-time session setup: server policy settings, profile icon download and a reset of
			// the active download size. The flag is then set so later listings skip this block.
			if (!AppConstants.isPolicyChecked) {
				Log.d("GS", "Application Launch with new Session ");
				MobilePolicysSettingsOperation op = new MobilePolicysSettingsOperation();
				op.performMobileClientSettingProcesss(profile);

				logservice
						.logInfo(
								logger,
								activityContext
										.getString(R.string.fetching_profile_icon_service_is_initiated));
				ProfileService icondownloadservice = new ProfileService();
				icondownloadservice.downloadProfileIcon(profile, activityContext);

				// Resetting the transfer service variables
				FileHelper.ACTIVE_DOWNLOAD_SIZE = 0l;
				AppConstants.isPolicyChecked = true;

			}
			// fetchListingFromEFT writes the listing to the database and returns it, or null when
			// the body was null or another profile became connected. The refresh time is stored
			// both in the database and in the static field that the staleness check reads.
			directoryList = fetchListingFromEFT(currentDirPath, profile);
			Date refreshDate = new Date();
			DirectoryDataFacade dataFacade = new DirectoryDataFacade();
			dataFacade.updateLastRefreshedTime(refreshDate, currentDirPath,
					profile.getId());
			FileListingFragment.lastDirectoryRefreshTime = refreshDate;
			directoryList = reconcileList(directoryList, currentDirPath, profile);
			
			callbackReturnObject.setData(directoryList);

		} catch (FileNotFoundException exception) {
			// A folder the server reports missing is also removed from the local tables, unless
			// the task was cancelled or no item was passed.
			if (!isCancelled() && item != null) {
				deleteFromDB(item);
			}
			asyncCallBack.onFilenotFound();
		} catch (ResetPasswordException exception) {

			asyncCallBack.onResetPassword();
		} catch (ClientTimeOutException exception) {

			asyncCallBack.onClientTimeOut();
		} catch (AuthenticationException exception) {

			asyncCallBack.onAuthenticationFailed();
		} catch (DefaultException exception) {

			asyncCallBack.onError(exception);
		} catch (HttpResponseException exception) {
			asyncCallBack.onError(exception);
		} catch (InvalidParameterException exception) {
			asyncCallBack.onError(exception);
		} catch (NetworkErrorException exception) {
			asyncCallBack.onError(exception);
		} catch (JsonParseException exception) {
			asyncCallBack.onError(exception);
		} catch (HttpRequestException exception) {
			asyncCallBack.onError(exception);

		} catch (ForbiddenException exception) {
			asyncCallBack.onError(exception);

		} catch (UnsupportedEncodingException exception) {
			asyncCallBack.onError(exception);

		} catch (SocketTimeoutException exception) {

			asyncCallBack.onConnectionFailed();
		} catch (BadRequestException exception) {

			// These five exceptions all map to onOperationFailed rather than onError.
			asyncCallBack.onOperationFailed();

		} catch (NotAcceptableException exception) {

			asyncCallBack.onOperationFailed();
		} catch (EntityTooLargeException exception) {

			asyncCallBack.onOperationFailed();
		} catch (RequestTooLongException exception) {

			asyncCallBack.onOperationFailed();
		} catch (InternalErrorException exception) {

			asyncCallBack.onOperationFailed();
		} catch (javax.net.ssl.SSLHandshakeException exception) {

			asyncCallBack.onConnectionFailed();
		} catch (NonEFTServerException exception) {

			asyncCallBack.nonEFTServer();
		} catch (Exception exception) {

			// Anything not matched above, such as IOException or MalformedURLException, is
			// reported like timeouts and handshake failures, as a connection failure.
			asyncCallBack.onConnectionFailed();

		} finally {

			// This runs on every path through the try. After any handled error or an empty server
			// result, the task still returns the database list, and the error callback has already
			// fired by then.
			if (callbackReturnObject.getData() == null) {
				callbackReturnObject = fetchListFromDB(currentDirPath, profile);
			}
		}
		return callbackReturnObject;
	}

	/**
	 * Clears leftover partial transfers and the transfer service instance, then writes defaults
	 * when APP_IS_FIRST_LAUNCH reads false. The key is set to true in the same step, so the
	 * defaults are written once.
	 */
	private void performPreAppLauchActivities() {
		TransferDataFacade dataFacade = new TransferDataFacade();

		// Clears Previously saved partial transfers
		if (dataFacade.isPartialTransferDataExists()) {
			logservice
					.logInfo(
							logger,
							activityContext
									.getResources()
									.getString(
											R.string.cleaning_up_trasnsfer_files_in_the_database));
			dataFacade.clearPartialTransferData(activityContext);
		}
		dataFacade.clearDownloadUploadServiceInstance();

		// Settings for first launch
		boolean firstLaunch = preferences.getBoolean("APP_IS_FIRST_LAUNCH");
		if (!firstLaunch) {
			preferences.addOrUpdateBoolean("APP_IS_FIRST_LAUNCH", true);
			preferences.addOrUpdateBoolean("IS_SAVE_PASSWORD_DISABLED", true);
			preferences.addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", false);
			preferences.addOrUpdateBoolean(
					"SETTINGS_SHOW_SERVER_SECURITY_POLICY", true);
			preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
		} else {
			// On later launches the only action is a log entry when saving passwords is allowed.
			boolean isSavePasswordDisabled = preferences
					.getBoolean("IS_SAVE_PASSWORD_DISABLED");
			if (!isSavePasswordDisabled) {
				logservice
						.logInfo(
								logger,
								activityContext
										.getString(
												R.string.save_password_toggle_status,
												" disabled"));

			}
		}

	}

	// get directory list from db
	private CallbackReturnObject fetchListFromDB(String remotePath,
			Profile profile) {
		// Reads the stored list and runs it through the same reconciliation as a server list, then
		// stores it on the shared result object, which is also what it returns.
		directoryList = generateRefreshedList(remotePath, profile.getId());
		directoryList = reconcileList(directoryList, remotePath, profile);
		callbackReturnObject.setData(directoryList);
		return callbackReturnObject;
	}

	// get directory list from db
	private HashMap<String, DirectoryListItem> generateRefreshedList(
			String remotePath, long profileId) {

		DirectoryDataFacade dataFacade = new DirectoryDataFacade();
		return dataFacade.generateRefreshedList(remotePath, profileId);
	}

	// check DB for fetched directory List
	private boolean isPathMetaInfoCached(String remotePath, long profileId) {

		// Any failure in the lookup counts as not cached.
		boolean isCached = false;
		try {
			FileDAOHelper daohelper = new FileDAOHelper();
			isCached = daohelper.isPathMetaInfoCached(remotePath, profileId);
		} catch (Exception e) {

		}
		return isCached;
	}

	private long getApplicationLaunchedTimeStamp() {
		MTCPreferences pref = MTCPreferences.getInstance(activityContext);
		// Compared directly with Date.getTime() in the staleness check, so it must be on the same
		// millisecond scale.
		return pref.getLong("LAUNCHED_AT");
	}

	// get Pathcreated timestamp
	private long getPathCreatedTimestamp(String remotePath, long profileId) {
		// Returns 0 when the lookup fails.
		long createdTime = 0;
		try {
			FileDAOHelper daohelper = new FileDAOHelper();
			createdTime = daohelper.getPathCreatedTimestamp(remotePath,
					profileId);
		} catch (Exception e) {

		}
		return createdTime;
	}

	// fetch Directory list from eft
	private HashMap<String, DirectoryListItem> fetchListingFromEFT(
			String remotePath, Profile profile)
			throws FileNotFoundException, AuthenticationException,
			HttpResponseException, InvalidParameterException,
			NetworkErrorException, ResetPasswordException,
			ClientTimeOutException, DefaultException, JsonParseException,
			HttpRequestException, ForbiddenException,
			UnsupportedEncodingException, SocketTimeoutException,
			BadRequestException, NotAcceptableException,
			EntityTooLargeException, RequestTooLongException,
			InternalErrorException, MalformedURLException,
			SSLHandshakeException, IOException, NoSuchAlgorithmException,
			KeyManagementException {

		long startTime = System.currentTimeMillis();

		String serverPath = profile.getServer();

		ProfileService service = new ProfileService();

		final String serverIP = service.getServerIP(serverPath);

		// The request path is the resolved server address with remotePath appended as is.
		DirectoryHttpRequest httpRequest = new DirectoryHttpRequest(serverIP
				+ remotePath, profile);
		long requestStartTime = System.currentTimeMillis();
		logservice.logTraceRequest(logger,
				MTCApp.getResString(R.string.sending_request_to_server_msg)
						+ httpRequest.getPath()
						+ httpRequest.getRequestHeaders()
						+ httpRequest.getHttpMethod().toString());

		// Each call gets a new client, kept in the field for closeConnection; the timeout comes
		// from the fourth task argument.
		client = new BasicHttpClient();
		client.setConnectionTimeout(connectionTimeout);
		HttpResponse httpResponse = client.execute(httpRequest);
		DirectoryListResponse directoryListResponse = null;
		HashMap<String, DirectoryListItem> fetchedList = null;

		String fileBodyAsString = httpResponse.getBodyAsString();

		// With a null body nothing is parsed, and the method returns null.
		if (fileBodyAsString != null) {
			((MTCActivity) activityContext).cancelTimerTask();
			long responseTime = System.currentTimeMillis();
			// PROFILE_ID in preferences names the profile connected now. It is read after the
			// response arrives, so a profile switch during the request drops this response instead
			// of writing it under this task's profile.
			long currentSessionProfileID = getConnectedProfileID();

			logservice.logTraceResponse(logger, httpResponse.getHeaders()
					.toString());

			// only parse the listing if the profile is still the connected one
			if (currentSessionProfileID == this.profile.getId()) {
				DirectoryListingParser parser = new DirectoryListingParser();
				directoryListResponse = parser.parse(fileBodyAsString);
			}
			String TAG = "TAG";
			Log.d(TAG, "fetching response took"
					+ (responseTime - requestStartTime) + "milli sec");
		}
		if (directoryListResponse != null) {

			DirectoryDataFacade dataFacade = new DirectoryDataFacade();

			// Stores the parsed entries as metadata for this path and profile and returns them as
			// the map used by the rest of the task.
			fetchedList = dataFacade.updateFileMetaInfo(remotePath,
					profile.getId(), directoryListResponse);
		}
		String TAG = "TAG";
		Log.d(TAG, "fetchListingFromEFT took"
				+ (System.currentTimeMillis() - startTime) + " milli sec");
		return fetchedList;
	}

	private long getConnectedProfileID() {

		return preferences.getLong("PROFILE_ID");
	}

	// reconcile cache list for directory path displayed
	private HashMap<String, DirectoryListItem> reconcileList(
			HashMap<String, DirectoryListItem> reFetchedList, String remotePath,
			Profile profile) {
		// Each pass takes the previous pass's output: merge with the cache table, then with the
		// transfer table, then add file identifiers for display.
		long startTime = System.currentTimeMillis();
		DirectoryDataFacade dataFacade = new DirectoryDataFacade();
		reFetchedList = dataFacade.reconcileListWithCacheTable(reFetchedList,
				remotePath, profile.getId());
		reFetchedList = dataFacade.reconcileListWithTransferTable(reFetchedList,
				remotePath, profile.getId());
		reFetchedList = dataFacade.addFileIdentifierToDisplayList(reFetchedList);
		String TAG = "TAG";
		Log.d(TAG, "reconcileList took"
				+ (System.currentTimeMillis() - startTime) + " milli sec");
		return reFetchedList;
	}

	// Handling call back actions
	@Override
	protected void onPostExecute(Object result) {
		// The result argument is ignored in favour of the field. Every return path of
		// doInBackground returns that same object, so both carry the same data.
		asyncCallBack.onComplete(callbackReturnObject);
	}

	@Override
	public void closeConnection() {

		// Closing runs on a new thread so the caller does not wait on the connection. If no
		// request has started yet, there is nothing to close.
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

	/**
	 * Used when the server reports the folder missing: removes its row, then updates the parent
	 * folder's child count for the item's path and profile through the facade.
	 */
	private void deleteFromDB(DirectoryListItem item) {
		DirectoryDataFacade dataFacade = new DirectoryDataFacade();
		dataFacade.deleteFolderFromDB(item);
		dataFacade.updateChildCountOfParentFolder(item.getRemotePath(),
				item.getProfileID(), 1, (byte) 3);
	}

}
