/*
 * Downloads one remote file for a profile as a task driven by the item's TransferValueObject state
 * machine. The constructor attaches this task to that object as its TransferContext and fires a
 * queue, resume or retry event. run then checks permission, network and any cached copy, and reads
 * the server's CRC and content length. It compares these with the local copy and either finishes
 * without a transfer, resumes from the local length, or downloads from zero, then re-checks the
 * CRC and finalizes the database rows and callbacks. Failures become error codes and messages, and
 * many kinds are retried inside run up to MAX_RETRY times. The item's offset, progress and status,
 * plus the static FileTransferService.isCancelRequestInProgress and
 * FileHelper.ACTIVE_DOWNLOAD_SIZE, are shared with the rest of the transfer code.
 */
package com.seltavio.mtc.app.transfer;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.LocalFileStorage;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;
import com.seltavio.mtc.app.transfer.dto.ServerFileInfo;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.transfer.dto.TransferValueObject;
import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;
import com.seltavio.mtc.app.transfer.statemachine.EventCode;
import com.seltavio.mtc.app.transfer.statemachine.TransferContext;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.IntegrityCheckFailedException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.framework.exception.SpaceNotAvailableException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.BasicRequestHandler;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.impl.FileDownloadRequestHandler;
import com.seltavio.mtc.net.http.request.DownloadGetCRCHttpRequest;
import com.seltavio.mtc.net.http.request.FileDownloadHttpRequest;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.LocalFileUtils;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.HttpResponseException;

/**
 * Implements TransferContext so the item's TransferValueObject can be given this task through
 * setTransferContext before each transition; the perform*, DB and setOperationState overrides
 * below are the hooks of that interface.
 */
public class DownloadTask extends TransferTask implements TransferContext {

	/**
	 * Set by pauseTransfer and doSystemResumeAction; updateTransferDataInDB copies it onto the
	 * stored TransferFile row.
	 */
	private boolean isSytemAction;
	/**
	 * Database row of the pending transfer. It is loaded by getTransferFileFromDB or lazily in
	 * performIntegrityPassedAction; while null, onDownloadNotRequired and performOnCancelledAction
	 * do nothing.
	 */
	private TransferFile transferFile;
	private Context mContext;
	private Profile profile;
	private LocalFileStorage localFile;
	private FileHelper fileHelper;
	/**
	 * Holds the most recent CRC response; each CRC request in run and in
	 * isfileIntegrityCheckPassed overwrites it.
	 */
	private HttpResponse httpCRCResponse;
	/**
	 * Content length from the first CRC response of a pass; downloadFile sends it in the request
	 * and uses it to count the chunks still to read.
	 */
	private long serverFileSize;
	/**
	 * Item size as it was before run replaced it with serverFileSize; performOnCancelledAction
	 * restores it if the server was reached.
	 */
	private long fileInitialSize;
	/**
	 * True once space has been reserved by this task; with the retry count and error 1033 it
	 * decides whether a later pass reserves space again.
	 */
	private boolean isMemoryAllocated;
	/**
	 * Written by cancelTransfer; performOnCancelledAction only calls onTransferCancel while it is
	 * true.
	 */
	private boolean isCallbackRequired = true;
	private boolean isCancelled = false;
	private boolean isMemoryChecked = false;
	private LoggerService logservice;
	private Logger logger;
	/**
	 * hasFailed and autoRetryNeeded are cleared at the start of every pass of run and set by its
	 * catch blocks.
	 */
	boolean hasFailed = false;
	boolean autoRetryNeeded = false;
	/**
	 * Milliseconds run sleeps between automatic attempts, as passed to Thread.sleep.
	 */
	long AUTO_RETRY_DELAY = 5000;
	byte MAX_RETRY = 5; // maximum automatic retries
	/**
	 * Automatic retries used in this run; downloadFile resets it to 0 once a download connection
	 * is made, which restores the full retry budget.
	 */
	byte autoRetryNo = 0;

	/**
	 * Becomes true after the first CRC response and stays true across later passes; the finally
	 * block and the failure handling after the loop use it to tell whether the server was ever
	 * reached.
	 */
	private boolean isInitialCRCResponseReceived;

	public DownloadTask() {

	}

	/**
	 * When a cancel request is in progress, nothing is stored and no event fires, so the task
	 * keeps a null context, profile and logger.
	 */
	public DownloadTask(Context context, Profile profile, DirectoryListItem dirItem,
			FileTransferCallback transferCallback) {

		this();

		if (!FileTransferService.isCancelRequestInProgress) {
			this.mContext = context;
			this.directoryListItem = dirItem;
			this.profile = profile;

			logservice = new LoggerService();
			logger = LoggerFactory.getLogger(DownloadTask.class);
			// initialize runs last, after the callback, loggers and item are set, because it fires
			// the first state event.
			setTransferCallback(transferCallback);
			Log.d("GS", "InDownloadTaskFunction");
			initialize();
		}
	}

	/**
	 * Picks the first event from the item's current state: a new value object gets USER_QUEUED, a
	 * PAUSED one USER_RESUME, and a FAILED one gets its retry count raised by one and USER_RETRY.
	 * A FAILED item with error code 0 gets no event, and any other status is left as it is.
	 */
	@Override
	public void initialize() {
		if (directoryListItem.getTransferValueObject() == null) {
			Log.d("GS ", "In Initialize New Object");
			directoryListItem.setTransferValueObject(new TransferValueObject(this));
			// The value object is given this task before transitionTo, so the event sees this
			// context.
			directoryListItem.getTransferValueObject().setTransferContext(this);
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_QUEUED, false));

		} else {
			if (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.PAUSED.getValue()) {
				Log.d("GS ", "In Initialize Paused Object");
				directoryListItem.getTransferValueObject().setTransferContext(this);
				directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_RESUME, false));

			} else if (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.FAILED
					.getValue()) {
				Log.d("GS ", "In Initialize Failed Object");
				directoryListItem.getTransferValueObject().setTransferContext(this);
				// The retry count is a byte, so the sum is cast back; past 127 it wraps to a
				// negative value.
				directoryListItem.getTransferValueObject().setRetryCount(
						(byte) (directoryListItem.getTransferValueObject().getRetryCount() + 1));

				if (directoryListItem.getError_code() > 0) {

					// Error 1033, which run assigns on space-not-available and disk-not-found, is
					// kept so that run's space check at the QUEUED step reserves space again.
					if (directoryListItem.getError_code() != 1033) {
						directoryListItem.setError_code(0);
						directoryListItem.setError_msg("");
					}
					directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_RETRY, false));
				}

			}
		}

	}

	/**
	 * Each pass of the do-while is one attempt. A pass that fails with a retryable error sleeps
	 * and repeats until autoRetryNo reaches MAX_RETRY, and after the loop a remaining failure is
	 * turned into a final state event.
	 */
	@Override
	public void run() {
		do{
			hasFailed = false;
			autoRetryNeeded = false;
			
			try {
				Log.d("GS", "in run try: ");

				// A cancel in progress, a missing value object or a STOPPED status makes the pass
				// do nothing; hasFailed stays false, so the loop ends without a failure event.
				if (!FileTransferService.isCancelRequestInProgress && (directoryListItem.getTransferValueObject() != null
						&& directoryListItem.getTransferValueObject().getOperationStatus() != TransferStatus.STOPPED
								.getValue())) {
					Log.d("GS ",
							" Transfer Download DownloadTask run method called ===> "
									+ directoryListItem.getFileName() + " " + directoryListItem.getFileIdentifier());
					boolean hasNetWorkFailed = false;
					boolean hasProfileAuthenticationFailed = false;
					boolean hasPasswordResetRequired = false;
					// Timeout, handshake, authentication and reset-password failures of the
					// permission check are recorded instead of thrown, so a cached item can still
					// be served locally; ForbiddenException is not caught here and goes to the
					// outer catch.
					try {
						if (!isDownloadPermissionAvailable()) {
							// A false result means doPermissionDeniedAction has already run; the
							// finally block still executes, but with hasFailed false it schedules
							// no retry.
							return;
						}
					} catch (SocketTimeoutException | SSLHandshakeException e) {
						hasNetWorkFailed = true;
					} catch (AuthenticationException e) {
						hasProfileAuthenticationFailed = true;
					} catch (ResetPasswordException e) {
						hasPasswordResetRequired = true;
					}
					// For a cached item of request type 9, 1, 3 or 4, any of the three recorded
					// failures ends the transfer as not required, keeping the cached copy.
					if (directoryListItem.isCached()
							&& (hasNetWorkFailed || hasProfileAuthenticationFailed || hasPasswordResetRequired)
							&& (directoryListItem.getTransferRequestType() == 9
									|| directoryListItem.getTransferRequestType() == 1
									|| directoryListItem.getTransferRequestType() == 3
									|| directoryListItem.getTransferRequestType() == 4)) {
						onDownloadNotRequired();
						return;
					}
					
					// Without a cached copy, authentication and reset-password failures are
					// rethrown into the catch blocks below, while a recorded network failure falls
					// through and lets the CRC request fail on its own.
					if (!directoryListItem.isCached() && (directoryListItem.getTransferRequestType() == 9
									|| directoryListItem.getTransferRequestType() == 1
									|| directoryListItem.getTransferRequestType() == 3 || directoryListItem
									.getTransferRequestType() == 4)) {
						if (hasProfileAuthenticationFailed) {
							throw new AuthenticationException();
						} else if (hasPasswordResetRequired) {
							throw new ResetPasswordException();
						}
					}

					// Offline, an existing cached copy is decrypted first; cached items of types
					// 9, 16, 3, 1 or 4 then stop as not required, and other items go on so that
					// the CRC request fails into a catch.
					if (!NetworkUtil.isNetworkAvailable(mContext)) {
						File cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + profile.getId())
								+ "/" + directoryListItem.getFileIdentifier());
						if (directoryListItem.isCached() && cacheFile.exists()) {
							startDecryptTask(directoryListItem, true);
						}
						logservice.logError(logger, mContext.getString(R.string.network_error_not_available));
						byte requestType = directoryListItem.getTransferRequestType();
						if (directoryListItem.isCached()
								&& (requestType == 9 || requestType == 16
										|| requestType == 3 || requestType == 1 || requestType == 4)) {
							onDownloadNotRequired();
							return;
						}
					}

					Log.d("GS ", "Before File Initialize");
					// Saved before serverFileSize overwrites the item's size at the next
					// setFileSize call.
					fileInitialSize = directoryListItem.getFileSize();
					
					// Type 9 reuses a response already attached to the item instead of asking the
					// server again.
					if (directoryListItem.getTransferRequestType() == 9
							&& directoryListItem.getHttpResponse() != null) {
						Log.d("GS ", "A");
						httpCRCResponse = directoryListItem.getHttpResponse();
					} else if (directoryListItem.isCached()
							&& (directoryListItem.getTransferRequestType() == 9
									|| directoryListItem.getTransferRequestType() == 16
									|| directoryListItem.getTransferRequestType() == 1
									|| directoryListItem.getTransferRequestType() == 3 || directoryListItem
									.getTransferRequestType() == 4)) {
						Log.d("GS ", "B");
						// Cached items use shorter 5000 timeouts so that a slow server falls back
						// to the cached copy sooner than the default 20000 and 60000 constants
						// allow.
						httpCRCResponse = getCRCResponseFromServer(0, 5000, 5000);
					} else {
						Log.d("GS ", "C");
						httpCRCResponse = getCRCResponseFromServer(0, AppConstants.CONNECTION_TIMEOUT_20000,
								AppConstants.CONNECTION_READ_TIMEOUT_60000);
					}
					Log.d("GS ", "After httpsCRCResponse");
					// Anything thrown before this point leaves the flag false, which the finally
					// block and the post-loop handling read as the server never having been
					// reached.
					isInitialCRCResponseReceived = true;
					ServerFileInfo fileInfo = new ServerFileInfo(httpCRCResponse);
					String XCRC = fileInfo.getXCRC();
					try {
						logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_after_remote_file_crc_calculated,
								directoryListItem.getFileName(), XCRC));
					} catch (Exception e) {
					}
					Log.d("GS ", "Before GetContectLength");
					serverFileSize = fileInfo.getContentLength();

					// For types 9 or 16 without a cached copy, a vault file with the same name,
					// the same size and a CRC equal to the server's makes the download
					// unnecessary; the server CRC is stored on the item before finishing.
					if ((directoryListItem.getTransferRequestType() == 9
							|| directoryListItem.getTransferRequestType() == 16)
							&& !directoryListItem.isCached()) {
						Log.d("GS ", " If In Vault");
						VaultDAOHelper vaultDAOHelper = new VaultDAOHelper();
						VaultFile vaultFile = vaultDAOHelper.getVaultFileByName(directoryListItem.getFileName());
						if (vaultFile != null) {
							if (vaultFile.getSize() == serverFileSize) {
								String crcString = FileUtils.getFileCRCByLocalPath(vaultFile.getLocalPath());
								if (FileUtils.isCRCEquals(crcString, XCRC)) {
									directoryListItem.setFileCRC(XCRC);
									onDownloadNotRequired();
									return;
								}
							}
						}
					}
					File cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + profile.getId())
							+ "/" + directoryListItem.getFileIdentifier());
					Log.d("GS ", "Cached File");
					// The cached copy is decrypted before LocalFileStorage is built and its CRC is
					// read.
					if (directoryListItem.isCached() && cacheFile.exists()) {
						Log.d("GS ", "startDecryptTask");
						startDecryptTask(directoryListItem, true);
					}
					Log.d("GS ", "Before Create a LocalFile Storage");
					localFile = new LocalFileStorage(mContext, directoryListItem, profile);
					Log.d("GS ", "Create a LocalFile Storage");
					// The local CRC decides both whether a download is needed and whether a
					// partial file may be resumed.
					String localFileCRC = localFile.getLocalFileCRC();
					try {
						logservice.logInfo(logger, mContext.getResources().getString(
								R.string.msg_before_calculating_local_file_crc, directoryListItem.getFileName(),
								directoryListItem.getRemotePath()));
						logservice.logInfo(logger, mContext.getResources().getString(
								R.string.msg_after_local_file_crc_calculated, directoryListItem.getFileName(), localFileCRC));
					} catch (Exception e) {
					}

					// Space is reserved only while QUEUED, and only if this task has not reserved
					// it yet, the item is on its first try (retry count 0) or the last failure was
					// 1033.
					if ((directoryListItem.getTransferValueObject() != null && (directoryListItem.getTransferValueObject()
							.getOperationStatus() == TransferStatus.QUEUED.getValue() && (!isMemoryAllocated
							|| directoryListItem.getTransferValueObject().getRetryCount() == 0
							|| directoryListItem.getError_code() == 1033)))) {
						long fileSize = serverFileSize;
						// For a cached item only the growth is reserved: a 10 MB server file with
						// a 4 MB cached record reserves 6 MB. Without a cached record the item is
						// marked not cached and the full size is reserved.
						if (directoryListItem.isCached()) {
							FileDAOHelper fileDBHelper = new FileDAOHelper();
							CachedFile cachedFile = fileDBHelper.getCacheFileByDirectoryListItem(directoryListItem);
							if (cachedFile != null) {
								fileSize = serverFileSize - cachedFile.getSize();
							} else {
								fileSize = serverFileSize;
								directoryListItem.setCached(false);
							}
						}
						// A zero or negative difference, such as a server file no larger than the
						// cached one, skips the reservation.
						if (fileSize > 0) {
							FileHelper.getAvailableMemory(fileSize, directoryListItem.getProfileID(),
									directoryListItem.getLocalPath(), mContext, directoryListItem.getFileName());
							isMemoryAllocated = true;
							// A successful reservation clears a stored 1033, so later passes are
							// not forced to reserve again.
							if (directoryListItem.getError_code() == 1033) {
								directoryListItem.setError_code(0);
							}
						}
					}
					// From here on the item carries the server's size and CRC; fileInitialSize
					// keeps the old size for a cancel.
					directoryListItem.setFileSize(serverFileSize);
					directoryListItem.setFileCRC(XCRC);
					if (directoryListItem.isCached()
							&& (directoryListItem.getTransferRequestType() == 9 || directoryListItem
									.getTransferRequestType() == 16)) {
						FileHelper.getAvailableMemoryForVault(serverFileSize, directoryListItem, mContext);
					}

					if (directoryListItem.getTransferValueObject() != null) {
						directoryListItem.getTransferValueObject().transitionTo(
								newEventInstance(EventCode.SYSTEM_START, true));
					}
					// Differing CRCs lead to a download; equal CRCs lead to the else branch, where
					// no bytes are transferred.
					if (!FileUtils.isCRCEquals(XCRC, localFileCRC)) {

						Log.d("GS ", " Transfer Download XCRC!= CachedCRC ===> " + directoryListItem.getFileName()
								+ " ServerCRC,CachedCRC  " + XCRC + " , " + localFileCRC);

						long cachedFileSize = 0;
						cachedFileSize = localFile.getLocalFileSize();
						// The offset starts at 0 and is only raised when the partial local file is
						// proven to match the server.
						directoryListItem.getTransferValueObject().setOffSet(0);
						// offset from which the download continues; 0 restarts it
						long resumeOffset;
						// A non-empty local file shorter than the server file may be resumed. The
						// server is asked for the CRC with argument size-1, as the integrity check
						// does: a 4096-byte local file of a 10000-byte server file sends 4095, and
						// a matching CRC resumes at offset 4096, while a mismatch restarts at 0.
						if (localFile.getLocalFileSize() > 0 && cachedFileSize < fileInfo.getContentLength()) {

							httpCRCResponse = getCRCResponseFromServer(cachedFileSize - 1,
									AppConstants.CONNECTION_TIMEOUT_20000, AppConstants.CONNECTION_READ_TIMEOUT_60000);
							ServerFileInfo fileInfo1 = new ServerFileInfo(httpCRCResponse);
							String fileCRC = fileInfo1.getXCRC();
							try {
								logservice.logInfo(logger, mContext.getResources().getString(
										R.string.msg_after_remote_file_crc_calculated, directoryListItem.getFileName(),
										fileCRC));
							} catch (Exception e) {
							}
							if (FileUtils.isCRCEquals(fileCRC, localFileCRC)) {
								try {
									logservice.logInfo(logger, mContext.getResources().getString(
											R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));
								} catch (Exception e) {
								}
								if (directoryListItem.getTransferValueObject() != null) {
									directoryListItem.getTransferValueObject().setOffSet(cachedFileSize);
								}

								// onTransferResume is only called when the partial file matched
								// the server CRC.
								getTransferCallback().onTransferResume(directoryListItem);
								resumeOffset = cachedFileSize;
							} else {
								try {
									logservice.logInfo(logger, mContext.getResources().getString(
											R.string.msg_local_remote_file_crc_does_not_match, directoryListItem.getFileName()));
								} catch (Exception e) {
								}
								resumeOffset = 0;
							}
							Log.d("GS ", " Transfer Download cachedFileSize<serverFileSize ===> "
									+ directoryListItem.getFileName() + " ServerCRC,cachedFileSize  "
									+ fileInfo1.getContentLength() + " , " + cachedFileSize);

						} else {
							resumeOffset = 0;
						}
						// SYSTEM_CRC_CHECK_DONE is fired before downloadFile, which then expects
						// the TRANSFER status in its read loop.
						if (directoryListItem.getTransferValueObject() != null) {
							directoryListItem.getTransferValueObject().transitionTo(
									newEventInstance(EventCode.SYSTEM_CRC_CHECK_DONE, true));
						}
						downloadFile(resumeOffset);

						// Finalization needs the TRANSFFED status after downloadFile; any other
						// status ends the pass here. isfileIntegrityCheckPassed either returns
						// true or throws, so a failed check goes to the
						// IntegrityCheckFailedException catch.
						if (directoryListItem.getTransferValueObject() != null
								&& directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFFED
										.getValue() && isfileIntegrityCheckPassed()) {
							Log.d("GS ", "Transfer Download integrity pass " + directoryListItem.getFileName());

							directoryListItem.getTransferValueObject().transitionTo(
									newEventInstance(EventCode.SYSTEM_INTEGRATY_CHECK_DONE, true));

							if (directoryListItem.getTransferRequestType() == 9) {
								directoryListItem.setVaultOperation(true);
							}

							String filename = directoryListItem.getLocalPath();
							String fileUUID = directoryListItem.getFileIdentifier();
							File cacheLoc = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/"
									+ profile.getId());
							String file = cacheLoc + "/" + directoryListItem.getFileIdentifier();
							// Cached items other than type 9 have the downloaded file encrypted
							// into the profile's cache folder; a CipherException is printed and
							// finalization still continues.
							try {
								if (directoryListItem.getTransferRequestType() != 9
										&& directoryListItem.isCached()) {
									new FileHelper().copyEncryptFileToInternalMemory(mContext, filename, file, fileUUID);
								}
							} catch (CipherException e) {
								e.printStackTrace();
							}

							performIntegrityPassedAction();

						}

					} else {
						// When the matching server CRC is the string "0", the completion path runs
						// performIntegrityPassedAction; any other match is reported as not
						// required.
						if (FileUtils.isCRCEquals(XCRC, "0")) {
							try {
								logservice.logInfo(logger, mContext.getResources().getString(
										R.string.msg_after_remote_file_crc_calculated, directoryListItem.getFileName(), XCRC));
								logservice.logInfo(
										logger,
										mContext.getResources().getString(
												R.string.msg_before_comparing_local_remote_file_crc,
												directoryListItem.getFileName()));
								logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_matches,
										directoryListItem.getFileName()));
							} catch (Exception e) {
							}
							performIntegrityPassedAction();
						} else {
							try {
								logservice.logInfo(logger, mContext.getResources().getString(
										R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));
							} catch (Exception e) {
							}
							onDownloadNotRequired();
						}

						Log.d("GS ", " Transfer Download XCRC== CachedCRC ===> " + directoryListItem.getFileName()
								+ " ServerCRC,CachedCRC  " + XCRC + " , " + localFileCRC);
						Log.d("GS ", " Transfer Download Aleady Downloaded===> " + directoryListItem.getFileName()
								+ " serverFileSize,localFileSize();  " + serverFileSize + " , "
								+ localFile.getLocalFileSize());
					}
				}
			} catch (IntegrityCheckFailedException e) {
				// Every catch sets hasFailed and an error code and message. autoRetryNeeded is set
				// for integrity, timeout, connection, IO, server, transition and the HTTP-status
				// exceptions, but not for not-found, password, authentication, forbidden,
				// handshake, space or disk errors.
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError IntegrityCheckFailedException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				// 1031 is the code this class stores for a CRC mismatch after download.
				directoryListItem.setError_code(1031);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_file_integrity_fail));

			} catch (FileNotFoundException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError FileNotFoundException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(404);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_file_not_found_msg));

			} catch (ResetPasswordException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError ResetPasswordException: "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				// The reset-password callback runs before the error is stored on the item.
				getTransferCallback().onResetPassword();
				directoryListItem.setError_code(302);
				directoryListItem
						.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_reset_password));
			} catch (ClientTimeOutException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError ClientTimeOutException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_connection_time_out));
			} catch (AuthenticationException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError AuthenticationException: "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(401);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_file_authentication));
			} catch (ForbiddenException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError ForbiddenException : " + directoryListItem.getFileName()
						+ " " + e.getMessage());
				directoryListItem.setError_code(403);
				// Request type 16 gets its own forbidden message; every other type gets the
				// general one.
				if (directoryListItem.getTransferRequestType() == 16) {
					directoryListItem.setError_msg(mContext.getResources().getString(
							R.string.network_error_transfer_file_forbidden_multiple_add_to_vault));

				} else {
					directoryListItem.setError_msg(mContext.getResources().getString(
							R.string.network_error_transfer_file_forbidden));
				}
			} catch (SSLHandshakeException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(1035);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.exception_ssl_handshake));
			} catch (SSLException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (SocketTimeoutException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SocketTimeoutException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_connection_time_out));
			} catch (NetworkErrorException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError NetworkErrorException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (IOException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				e.printStackTrace();
				Log.d("GS ", " Transfer Download NetWorkError IOException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (InternalErrorException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				e.printStackTrace();
				Log.d("GS ", " Transfer Download NetWorkError InternalException : " + directoryListItem.getFileName()
						+ " " + e.getMessage());
				directoryListItem.setError_code(500);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_internal_error_failed_alertmsg));

			}

			catch (SpaceNotAvailableException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError SpaceNotAvailableException: "
						+ directoryListItem.getFileName() + " " + e.getMessage());

				// Space failures notify the callback, store 1033 so that the next try reserves
				// space again, and cancel with callback false, so performOnCancelledAction skips
				// onTransferCancel.
				getTransferCallback().doActionOnSpaceNotAvailbale();
				directoryListItem.setError_code(1033);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.space_not_available));
				cancelTransfer(false);
				TransferValueObject transferObject = directoryListItem.getTransferValueObject();
				// For types 5 and 16 the retry count is put back to 0, which also satisfies run's
				// reservation condition on a later try.
				if (transferObject != null
						&& (directoryListItem.getTransferRequestType() == 5 || directoryListItem
								.getTransferRequestType() == 16)) {
					if (transferObject.getRetryCount() > 0) {
						transferObject.setRetryCount((byte) 0);
					}
				}
			} catch (StateTransitionFailedException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError StateTransitionFailedException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (DiskNotFoundException e) {
				hasFailed = true;
				Log.d("GS ", " Transfer Download NetWorkError DiskNotFoundException : "
						+ directoryListItem.getFileName() + " " + e.getMessage());
				directoryListItem.setError_code(1033);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.disk_space_not_mounted));
				e.getMessage();
			} catch (KeyManagementException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (NoSuchAlgorithmException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (RequestTooLongException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (EntityTooLargeException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (NotAcceptableException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (BadRequestException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (HttpRequestException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} catch (DefaultException e) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS ", " Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " "
						+ e.getMessage());
				directoryListItem.setError_code(408);
				directoryListItem.setError_msg(mContext.getResources().getString(
						R.string.network_error_transfer_server_connection_fail));
			} finally {
				// a cached file whose server state could not be read is not retried automatically
				if (directoryListItem.isCached() && !isInitialCRCResponseReceived
						&& (directoryListItem.getTransferRequestType() == 9
								|| directoryListItem.getTransferRequestType() == 16
								|| directoryListItem.getTransferRequestType() == 1
								|| directoryListItem.getTransferRequestType() == 3
								|| directoryListItem.getTransferRequestType() == 4)) {
					// A cached item of type 9, 16, 1, 3 or 4 that never got a CRC response does
					// not retry; the post-loop code resolves it from the cache instead.
					autoRetryNeeded = false;
				}
				if (hasFailed && autoRetryNeeded
						) {
					// autoRetryNo runs from 0 to 4 here, so at most five sleeps and six attempts
					// follow one another unless downloadFile resets the counter; at 5 the loop
					// ends and the failure is reported.
					if(autoRetryNo < MAX_RETRY){
						// The incremented counter is also written as the value object's retry
						// count.
						directoryListItem.getTransferValueObject().setRetryCount(++autoRetryNo);
						if(directoryListItem.getError_code() > 0){
							directoryListItem.setError_code(0);
							directoryListItem.setError_msg("");
							// The error is cleared before SYSTEM_RETRY so the retried pass starts
							// without the previous failure's code and message.
							directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_RETRY, false));
						}
						try {
							Thread.sleep(AUTO_RETRY_DELAY);
						} catch (InterruptedException e) {
						}
					} else {
						autoRetryNeeded = false;
					}
				}
			}
		}
		while(autoRetryNeeded);
		// A failure that survives the loop ends in one of three ways. A cached item that never
		// reached the server finishes from the cache or fails, depending on profile permission and
		// a 404. Any other failure is reported through SYSTEM_EXEPTION.
		if (hasFailed) {
			if (directoryListItem.isCached() && !isInitialCRCResponseReceived
					&& (directoryListItem.getError_code() != 404 || directoryListItem
					.getTransferRequestType() != 16)) {
				ProfileService profileService = new ProfileService();
				Profile cacheProfile = profileService.getProfileById(directoryListItem.getProfileID());
				// Only a profile with offline save permission and an error other than 404 keeps
				// the cached copy; otherwise the failure event fires.
				if (profileService.isOfflineSavePermission(cacheProfile)
						&& directoryListItem.getError_code() != 404) {
					onDownloadNotRequired();
				} else {
					directoryListItem.getTransferValueObject().transitionTo(
							newEventInstance(EventCode.SYSTEM_EXEPTION, true));
				}
			} else if (directoryListItem.isCached()
					&& !isInitialCRCResponseReceived
					&& (directoryListItem.getError_code() != 404 || (directoryListItem
							.getTransferRequestType() != 9
							&& directoryListItem.getTransferRequestType() != 1
							&& directoryListItem.getTransferRequestType() != 3 && directoryListItem
							.getTransferRequestType() != 4))) {
				onDownloadNotRequired();
			} else {
				// An offline device overwrites the stored error with 1012 before it is logged.
				checkForNetworkFailure(directoryListItem);
				if (directoryListItem.getError_msg() != null) {
					logservice.logError(logger, directoryListItem.getError_msg());
					if (directoryListItem.getTransferRequestType() == 16
							|| directoryListItem.getTransferRequestType() == 5) {
						// For types 16 and 5, using up all automatic retries replaces the message
						// and releases the file's size from the shared active download total, if
						// that total is positive.
						if (autoRetryNo == MAX_RETRY) {
							directoryListItem.setError_msg(TransferConstants.STATE_ALL_ATTEMPTS_FAILED_MSG);
							if (FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
								FileHelper.ACTIVE_DOWNLOAD_SIZE -= directoryListItem.getFileSize();
							}
						}

					}
				}
				directoryListItem.getTransferValueObject().transitionTo(
						newEventInstance(EventCode.SYSTEM_EXEPTION, true));
			}
		}
	}

	/**
	 * Builds the file URL from the profile server's address, the remote path and the file name,
	 * and sends the downloadSize argument with the CRC request. The given timeouts go on a new
	 * client before execute, and each log step is wrapped so a logging error never stops the
	 * request.
	 */
	public HttpResponse getCRCResponseFromServer(long downloadSize, int connectionTimeOut, int socketTimeOut)
			throws FileNotFoundException, AuthenticationException, HttpResponseException, InvalidParameterException,
			NetworkErrorException, ResetPasswordException, ClientTimeOutException, DefaultException,
			JsonParseException, HttpRequestException, ForbiddenException, SocketTimeoutException,
			BadRequestException, NotAcceptableException, EntityTooLargeException, InternalErrorException, IOException,
			NoSuchAlgorithmException, KeyManagementException, RequestTooLongException {

		HttpResponse crcResponse;
		HttpRequest crcRequest;

		try {
			logservice.logInfo(logger,
					mContext.getResources().getString(R.string.msg_before_calculating_remote_file_crc,
							directoryListItem.getFileName(), directoryListItem.getRemotePath()));
		} catch (Exception e) {
		}
		ProfileService profileService = new ProfileService();
		crcRequest = new DownloadGetCRCHttpRequest(profileService.getServerIP(profile.getServer())
				+ directoryListItem.getRemotePath() + directoryListItem.getFileName(), profile, downloadSize);

		BasicHttpClient httpClient = new BasicHttpClient();

		httpClient.setConnectionTimeout(connectionTimeOut);
		httpClient.setReadTimeout(socketTimeOut);

		try {
			logservice.logTraceRequest(
					logger,
					mContext.getResources().getString(R.string.sending_request_to_server_msg) + crcRequest.getPath()
							+ crcRequest.getRequestHeaders() + crcRequest.getHttpMethod().toString());
		} catch (Exception e) {
		}

		crcResponse = httpClient.execute(crcRequest);

		try {
			logservice.logTraceResponse(logger, crcResponse.getHeaders().toString());
		} catch (Exception e) {
		}

		return crcResponse;

	}

	/**
	 * Streams the file from downloadSize to the local file through FileDownloadRequestHandler and
	 * moves the state machine to connection-created and, if not interrupted, transfer-complete.
	 * Offset and progress on the value object are updated per chunk, and the callback gets
	 * progress events along the way.
	 */
	private void downloadFile(long downloadSize) throws FileNotFoundException, AuthenticationException,
			InvalidParameterException, NetworkErrorException, ResetPasswordException, ClientTimeOutException,
			DefaultException, JsonParseException, HttpRequestException, IOException, StateTransitionFailedException,
			ForbiddenException, BadRequestException, NotAcceptableException, EntityTooLargeException,
			RequestTooLongException, InternalErrorException, IOException, NoSuchAlgorithmException,
			KeyManagementException {

		Log.d("GS", " In DownloadFile Function");

		BasicRequestHandler requestHandler;
		HttpRequest request;

		// a non-zero offset continues a partial download
		boolean isResumePartialResponse = downloadSize != 0;
		requestHandler = new FileDownloadRequestHandler(directoryListItem, localFile.getLocalFile(),

		isResumePartialResponse);
		ProfileService profileService = new ProfileService();
		// The request carries both the start offset and the full server size taken from the first
		// CRC response.
		request = new FileDownloadHttpRequest(profileService.getServerIP(profile.getServer())
				+ directoryListItem.getRemotePath() + directoryListItem.getFileName(), profile, downloadSize,
				serverFileSize);

		BasicHttpClient httpClient = new BasicHttpClient(requestHandler);

		try {

			httpClient.prepareConnection(request.getPath(), request.getHttpMethod(), request.getContentType(),
					request.getRequestHeaders());

			httpClient.setConnectionTimeout(AppConstants.CONNECTION_TIMEOUT_20000);
			httpClient.setReadTimeout(AppConstants.CONNECTION_READ_TIMEOUT_60000);

			try {
				logservice.logTraceRequest(
						logger,
						mContext.getResources().getString(R.string.sending_request_to_server_msg) + request.getPath()
								+ request.getRequestHeaders() + request.getHttpMethod().toString());
			} catch (Exception e) {
			}

			HttpResponse response = httpClient.connect(request.getHttpMethod());

			try {
				logservice.logTraceResponse(logger, response.getHeaders().toString());
			} catch (Exception e) {
			}
			// The response code is checked before any body bytes are read or the destination is
			// opened.
			httpClient.handleResponseCode(response);

			InputStream inputStream = httpClient.openReadStream();

			requestHandler.loadDestination();
			Log.d("GS ", " Transfer Download Connection create ===> " + directoryListItem.getFileName());

			// progress is counted in chunks of 8192 bytes
			int count = (int) Math.ceil(((double) downloadSize / (double) AppConstants.DOWNLOAD_CHUNK_SIZE));
			int numOfChunks = (int) Math.ceil(((double) (serverFileSize - downloadSize) / (double) AppConstants.DOWNLOAD_CHUNK_SIZE));

			System.out.println("count numOfChunks  : " + numOfChunks + " ");
			long fileChunkSize = 0;

			// The connection event is fired before the retry counters are reset, so a connected
			// attempt starts with a full retry budget.
			directoryListItem.getTransferValueObject().transitionTo(
					newEventInstance(EventCode.SYSTEM_CONNECTION_CREATED, true));
			if (directoryListItem.getTransferValueObject() != null) {
				directoryListItem.getTransferValueObject().setRetryCount((byte) 0);
				Log.d("GS ", " Transfer Download Download Starting... ===> " + directoryListItem.getFileName()
						+ " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet());
			}

			autoRetryNo = 0;//Reset the retry count
			int chunks = getChankCountOfProgressBar(numOfChunks);
			// The loop does exactly numOfChunks reads unless a cancel request, a missing value
			// object or a status other than TRANSFER stops it early.
			for (long index = 1; index <= numOfChunks; index++) {
				System.out.println("Download loop index: " + index);
				if (FileTransferService.isCancelRequestInProgress
						|| directoryListItem.getTransferValueObject() == null
						|| directoryListItem.getTransferValueObject().getOperationStatus() != TransferStatus.TRANSFER
								.getValue()) {
					Log.d("GS ", " Transfer Download  Not Transfer... ===> " + directoryListItem.getFileName());
					break;
				}

				byte[] fileChunk = requestHandler.readStream(inputStream);
				// A null chunk adds 0 to the offset, so the offset counts only bytes actually
				// returned by the handler.
				fileChunkSize = (fileChunk != null) ? fileChunk.length : 0;
				if (directoryListItem.getTransferValueObject() != null) {
					Log.d("GS ", " Transfer Download Downloading ... ===> " + directoryListItem.getFileName()
							+ " offset :" + directoryListItem.getTransferValueObject().getOffSet());

					// count and index are added before scaling so a resumed download shows
					// progress over the whole file, not just the remaining part.
					int progress = (int) (((count + index) * 100) / (count + numOfChunks));
					directoryListItem.getTransferValueObject().setProgress(progress);
					directoryListItem.getTransferValueObject().setOffSet(
							directoryListItem.getTransferValueObject().getOffSet() + fileChunkSize);

					// The callback fires every chunks iterations, using the value from
					// getChankCountOfProgressBar, and always on the last one, so the final
					// progress is reported.
					if ((index % chunks) == 0 || index == numOfChunks) {
						if (directoryListItem.getTransferValueObject() != null) {
							Log.d("GS ", " Transfer Download Downloading ... ===> " + directoryListItem.getFileName()
									+ " offset :" + directoryListItem.getTransferValueObject().getOffSet());
							Log.d("GS ", " Transfer Download Downloading ... progress ===> "
									+ directoryListItem.getTransferValueObject().getProgress());
						}

						getTransferCallback().onTransferProgress(directoryListItem);
					}
				}
			}

		} finally {
			// The connection and the destination are closed even when a read or state event
			// throws.
			httpClient.close();
			requestHandler.closeDestination();
		}
		// After an early break the status is no longer TRANSFER, so no completion event fires and
		// run skips finalization.
		if (!FileTransferService.isCancelRequestInProgress
				&& (directoryListItem.getTransferValueObject() != null && directoryListItem.getTransferValueObject()
						.getOperationStatus() == TransferStatus.TRANSFER.getValue())) {
			directoryListItem.getTransferValueObject().transitionTo(
					newEventInstance(EventCode.SYSTEM_TRANSFER_COMPLETE, true));
		}

	}

	/**
	 * Re-reads the local file after the download and asks the server for the CRC with argument
	 * length-1, as run does for resume. It never returns false: it returns true on a match and
	 * throws IntegrityCheckFailedException on a mismatch or on any other error.
	 */
	private boolean isfileIntegrityCheckPassed() throws IntegrityCheckFailedException {
		try {
			long offset = 0;
			// A new LocalFileStorage is built so the size and CRC reflect the bytes just written;
			// for an empty file the request argument becomes -1.
			localFile = new LocalFileStorage(mContext, directoryListItem, profile);

			offset = localFile.getLocalFileSize();

			httpCRCResponse = getCRCResponseFromServer(offset - 1, AppConstants.CONNECTION_TIMEOUT_20000,
					AppConstants.CONNECTION_READ_TIMEOUT_60000);

			ServerFileInfo fileInfo = new ServerFileInfo(httpCRCResponse);

			try {
				logservice.logInfo(logger, mContext.getResources().getString(
						R.string.msg_after_remote_file_crc_calculated, directoryListItem.getFileName(),
						fileInfo.getXCRC()));
				logservice.logInfo(
						logger,
						mContext.getResources().getString(R.string.msg_before_comparing_local_remote_file_crc,
								directoryListItem.getFileName()));
			} catch (Exception e) {
			}

			if (!FileUtils.isCRCEquals(fileInfo.getXCRC(), localFile.getLocalFileCRC())) {
				try {
					logservice.logInfo(logger, mContext.getResources().getString(
							R.string.msg_local_remote_file_crc_does_not_match, directoryListItem.getFileName()));
				} catch (Exception e) {
				}
				throw new IntegrityCheckFailedException();
			}
		} catch (IntegrityCheckFailedException e) {
			// The mismatch exception is rethrown as it is, so the broader catch below does not log
			// it as a generic error.
			throw e;
		} catch (Exception e) {
			// the check passes only when the server CRC was read and matches; any other error fails it
			logservice.logInfo(logger,
					mContext.getResources().getString(R.string.network_error_file_integrity_fail) + " : "
							+ e.getMessage());
			throw new IntegrityCheckFailedException();
		}
		try {
			logservice.logInfo(logger, mContext.getResources().getString(
					R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Records the finished download in the cached-file and directory-file tables, removes the
	 * pending transfer row and reports completion. Types 9 and 16 always update the directory
	 * record; other types do so only when the cached-file update changed at least one row.
	 */
	@Override
	public void performIntegrityPassedAction() {

		if (directoryListItem.getTransferValueObject() != null) {
			Log.d("GS ", " Transfer Download Integrity passed for... ===> " + directoryListItem.getFileName()
					+ " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet() + "/"
					+ directoryListItem.getFileSize());
		}

		TransferDataFacade facade = new TransferDataFacade();
		// The row may not have been loaded yet, so it is fetched here for the delete at the end.
		if (transferFile == null) {
			FileDAOHelper cacheRulesDAOHelper = new FileDAOHelper();
			transferFile = cacheRulesDAOHelper.getTransferFileByDirectoryListItem(directoryListItem);
		}

		if (directoryListItem.getTransferRequestType() == 9
				|| directoryListItem.getTransferRequestType() == 16) {
			if (directoryListItem.isCached()) {
				facade.updateCachedFileByDirectoryListItem(directoryListItem, profile);
			}
			facade.updateDirectoryFileByDirectoryListItem(directoryListItem, profile);
			// The shared active download total shrinks only while positive, which stops it from
			// being reduced when nothing was counted.
			if (FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
				FileHelper.ACTIVE_DOWNLOAD_SIZE -= directoryListItem.getFileSize();
			}
		} else {
			logservice.logInfo(logger,
					mContext.getResources().getString(R.string.file_download_completed) + " : "
							+ directoryListItem.getFileName());
			if (facade.updateCachedFileByDirectoryListItem(directoryListItem, profile) > 0) {
				facade.updateDirectoryFileByDirectoryListItem(directoryListItem, profile);
				// Only a file that was not cached before releases its size from the total; the
				// item is then marked cached.
				if (!directoryListItem.isCached()) {
					if (FileHelper.ACTIVE_DOWNLOAD_SIZE > 0) {
						FileHelper.ACTIVE_DOWNLOAD_SIZE -= directoryListItem.getFileSize();
					}
				}
				directoryListItem.setCached(true);
			}
		}

		directoryListItem.setProgress(false);
		// The transfer row is removed before the completion callback, so the callback sees no
		// pending row.
		facade.deleteTransferFileFromDB(transferFile);

		getTransferCallback().onTransferCompleted(directoryListItem);

	}

	/**
	 * Stores the flag that updateTransferDataInDB writes onto the row, then fires USER_PAUSE and
	 * notifies the callback.
	 */
	@Override
	public void pauseTransfer(boolean isSytemAction) {
		this.isSytemAction = isSytemAction;
		directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_PAUSE, true));
		getTransferCallback().onTransferPause(directoryListItem);
	}

	/**
	 * Interrupts the running future through cancel(true) and fires USER_CANCEL; exceptions from
	 * that transition are swallowed, so a cancel from a state without that event still returns
	 * normally. The flag decides whether performOnCancelledAction notifies the callback.
	 */
	@Override
	public void cancelTransfer(boolean isCallbackRequired) {
		this.isCallbackRequired = isCallbackRequired;
		if (future != null && !future.isCancelled()) {
			future.cancel(true);
		}
		logservice.logInfo(logger, mContext.getResources().getString(R.string.aborting_file_transfer));
		if (directoryListItem != null && directoryListItem.getTransferValueObject() != null) {
			try {
				directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_CANCEL, false));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void performOnQueuedAction() {
		getTransferCallback().onTransferQueued(directoryListItem);
	}

	/**
	 * Gives the stored transfer row the item's local path, if a row was loaded.
	 */
	@Override
	public void performOnStartedAction() {
		if (transferFile != null) {
			transferFile.setLocalPath(directoryListItem.getLocalPath());
		}
		getTransferCallback().onTransferStarted(directoryListItem);
	}

	/**
	 * Deletes the transfer row and, unless the item is cached with an offset below 1, the local
	 * file; a cached item that received no bytes keeps its file. The size run replaced is restored
	 * before the cancel callback when the server had been reached.
	 */
	@Override
	public void performOnCancelledAction() {
		if (transferFile != null) {
			TransferDataFacade facade = new TransferDataFacade();
			directoryListItem.setProgress(false);
			facade.deleteTransferFileFromDB(transferFile);
			if (directoryListItem == null || !directoryListItem.isCached()
					|| directoryListItem.getTransferValueObject() == null
					|| directoryListItem.getTransferValueObject().getOffSet() >= 1) {
				LocalFileUtils.deleteLocalFiles(directoryListItem.getLocalPath());
			}
			if (isCallbackRequired && directoryListItem != null) {
				if (isInitialCRCResponseReceived) {
					directoryListItem.setFileSize(fileInitialSize);
				}
				getTransferCallback().onTransferCancel(directoryListItem);
			}
		}

	}

	@Override
	public void performOnFailedAction() {
		Log.d("GS", "Transfer DownloadTask performOnFailedAction " + directoryListItem.getFileName());
		getTransferCallback().onTransferError(directoryListItem);

	}

	/**
	 * Only prints a message; no state is saved here.
	 */
	@Override
	public void performSaveTransitionAction() {
		System.out.println("Save transition to Database");
	}

	@Override
	public void insertTransferDataInDB() {

	}

	/**
	 * Copies time, status, system-action flag and offset onto the loaded row and saves it. The
	 * error flag is only ever set to true here, never back to false, and any exception during the
	 * update is ignored.
	 */
	@Override
	public void updateTransferDataInDB() {

		if (transferFile != null) {
			try {

				transferFile.setLastTransferedAt(Calendar.getInstance().getTime());
				transferFile.setState(directoryListItem.getTransferValueObject().getOperationStatus());
				transferFile.setIsSystemAction(isSytemAction);
				Log.d("GS", "Transfer reconcile Transferfile updateTransferDataInDB "
						+ directoryListItem.getTransferValueObject().getOffSet());
				transferFile.setTransferOffset(directoryListItem.getTransferValueObject().getOffSet());
				if (directoryListItem.getError_code() > 0) {
					transferFile.setErrorCode(true);
				}

				Log.d("GS", "after Tranferrecnile");
				new TransferDataFacade().updateTransferData(transferFile);

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Loads the pending row for the item; when one exists, the item is marked in progress and the
	 * value object takes the row's id as its operation id.
	 */
	@Override
	public void getTransferFileFromDB() {
		TransferDataFacade facade = new TransferDataFacade();
		transferFile = facade.getTransferFileFromDB(directoryListItem);
		if (transferFile != null) {
			directoryListItem.setProgress(true);
			directoryListItem.getTransferValueObject().setOperationId(transferFile.getId());
		}
	}

	/**
	 * Writes the status straight into the item's value object and logs its readable name.
	 */
	@Override
	public void setOperationState(byte status) {
		if (directoryListItem != null) {
			directoryListItem.getTransferValueObject().setOperationStatus(status);
			Log.d("GS ", " Transfer Download setOperationState to " + directoryListItem.getFileName() + " "
					+ TransferStatus.GET_STATUS.toString() + " "
					+ TransferStatus.GET_STATUS.getStrValue(directoryListItem.getTransferValueObject().getOperationStatus()));
		}
	}

	/**
	 * Finishes without a transfer: the pending row is deleted, types 3 and 9 without a CRC take it
	 * from the cached record, and type 9 is marked as a vault operation before
	 * onTransferNotRequired. With no loaded row, nothing happens.
	 */
	private void onDownloadNotRequired() {
		Log.d("GS ", "In Download Not required Function");

		if (transferFile != null) {
			new TransferDataFacade().deleteTransferFileFromDB(transferFile);
			if (directoryListItem.getFileCRC() == null
					&& (directoryListItem.getTransferRequestType() == 3 || directoryListItem
							.getTransferRequestType() == 9)) {
				FileDAOHelper dbHelper = new FileDAOHelper();
				CachedFile file = dbHelper.getCacheFileByDirectoryListItem(directoryListItem);
				if (file != null) {
					directoryListItem.setFileCRC(file.getFileCRC());
				}
			}
			if (directoryListItem.getTransferRequestType() == 9) {
				directoryListItem.setVaultOperation(true);
			}
			getTransferCallback().onTransferNotRequired(directoryListItem);
		}
	}

	@Override
	public DirectoryListItem getDirectoryListItem() {

		return directoryListItem;
	}

	@Override
	public void setDirectoryListItem(DirectoryListItem directoryFile) {
		this.directoryListItem = directoryFile;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void cancel() {

	}

	/**
	 * Acts only while the status is TRANSFER or RESUMED, storing error 408 and firing
	 * SYSTEM_NETWORK_NOT_AVAILABLE with the given system flag.
	 */
	@Override
	public void doSystemResumeAction(boolean isSystemAction) {
		if (directoryListItem.getTransferValueObject() != null
				&& (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER
						.getValue() || directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.RESUMED
						.getValue())) {
			this.isSytemAction = isSystemAction;
			directoryListItem.setError_code(408);
			directoryListItem
					.setError_msg(mContext.getResources().getString(R.string.network_error_connection_toserver_failed_alertmsg));
			if (directoryListItem.getTransferValueObject() != null) {
				directoryListItem.getTransferValueObject().transitionTo(
						newEventInstance(EventCode.SYSTEM_NETWORK_NOT_AVAILABLE, isSystemAction));
			}
		}
	}

	/**
	 * Detaches the value object from the item, clears its progress flag and deletes the pending
	 * row before notifying the callback.
	 */
	@Override
	public void doPermissionDeniedAction(DirectoryListItem directoryFile) {
		TransferDataFacade facade = new TransferDataFacade();
		directoryFile.setTransferValueObject(null);
		directoryFile.setProgress(false);
		facade.deleteTransferFileFromDB(transferFile);
		getTransferCallback().onTransferPermissionDenied(directoryFile);
	}

	/**
	 * Stores error 1012 only when no network is available; otherwise the existing error is kept.
	 */
	private void checkForNetworkFailure(DirectoryListItem directoryFile) {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			logservice.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
			directoryFile.setError_code(1012);
			directoryFile.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_file_network_error));
		}
	}

	/**
	 * Refreshes the profile policy, may clear cache memory, and decides whether this download is
	 * allowed. A false result means doPermissionDeniedAction has already run; ForbiddenException
	 * is thrown for type 16 without offline save permission.
	 */
	private boolean isDownloadPermissionAvailable() throws ForbiddenException, SSLHandshakeException,
			SocketTimeoutException, AuthenticationException, ResetPasswordException {
		ProfileService profileService = new ProfileService();

		if (NetworkUtil.isNetworkAvailable(mContext)
				&& (directoryListItem.getTransferRequestType() == 1
						|| directoryListItem.getTransferRequestType() == 3
						|| directoryListItem.getTransferRequestType() == 4 || directoryListItem
						.getTransferRequestType() == 9)) {
			// Cached items get the short policy timeout constant and others pass 0.
			int connectionTimeout = (directoryListItem.isCached()) ? AppConstants.CONNECTION_TIMEOUT_2000_FOR_POLICY_REQUEST_CACHE_FILE
					: 0;
			profileService.updateProfilePolicy(profile, connectionTimeout);
		}

		SettingsService settingsService = new SettingsService();
		MTCPreferences preferences = MTCPreferences.getInstance(mContext);
		// For types 8, 1, 3 and 4, a stored preference value of 108 clears cache memory for all
		// profiles; otherwise a profile without long-term caching permission clears only its own
		// cache.
		if (directoryListItem.getTransferRequestType() == 8
				|| directoryListItem.getTransferRequestType() == 1
				|| directoryListItem.getTransferRequestType() == 3
				|| directoryListItem.getTransferRequestType() == 4) {

			boolean status = false;

			if (preferences.getInt("CLEAR_PROFILE_CACHE") == 108) {
				status = settingsService.clearCacheUsageMemoryOfAllProfile(profile.getId(), null);
				settingsService.logOfClearCacheAllProfile();
			} else if (profileService.isLongTermCachingPermission(profile) == false) {
				status = settingsService.clearCacheUsageMemoryByProfileIdAtTheTimeOfSingleTransfer(profile.getId(), null);
				settingsService.logOfClearCacheCurrentProfile(profile);
			}

			// A successful clear sets the shared static flag, which this method never resets.
			if (status) {
				AppConstants.isCacheFilesDeletedBeforeDownload = true;
			}
		}
		// && binds tighter than ||, so types other than 3, 4 and 9 pass without a permission
		// lookup, and those three need isPermissionAvailable to be true.
		if (directoryListItem.getTransferRequestType() != 3
				&& directoryListItem.getTransferRequestType() != 4
				&& directoryListItem.getTransferRequestType() != 9
				|| profileService.isPermissionAvailable(directoryListItem, profile)) {
			if(directoryListItem.getTransferRequestType() == 16){
				if(!profileService.isOfflineSavePermission(profile)){
					throw new ForbiddenException();
				}
			} 
			
			return true;
		} else {
			logservice.logInfo(logger, mContext.getResources().getString(R.string.network_error_transfer_file_forbidden));
			doPermissionDeniedAction(directoryListItem);
			return false;
		}

	}

	/**
	 * Decrypts the cached file into the sandbox. A CipherException deletes the cached file, and
	 * any other error also shows a toast and deletes the same path under mContext's own external
	 * files folder. Both error paths cast mContext to MTCActivity, so they need it to be one. The
	 * method is synchronized on the task.
	 */
	private synchronized void startDecryptTask(DirectoryListItem filedata, boolean value) {
		File cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + profile.getId()) + "/"
				+ filedata.getFileIdentifier());
		try {
			new FileHelper().copyDecryptFileToSandBox(mContext, cacheFile.getAbsolutePath(), null,
					filedata.getFileIdentifier(), filedata.getProfileID());
		} catch (CipherException e) {
			cacheFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + profile.getId()) + "/"
					+ filedata.getFileIdentifier());
			if (cacheFile.exists()) {
				cacheFile.delete();
			}

			// The progress dialog is dismissed only if the activity has one.
			if (((MTCActivity) mContext).progressDialog != null) {
				((MTCActivity) mContext).progressDialog.dismiss();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (((MTCActivity) mContext).progressDialog != null) {
				((MTCActivity) mContext).progressDialog.dismiss();
			}
			Log.d("Decryption", "startDecryptTask: " + ex);
			((MTCActivity) mContext).showToast(mContext.getString(R.string.decryption_failed_due_to_resource_constraint),
					Toast.LENGTH_LONG);
			File file = mContext.getExternalFilesDir(null);
			File file1 = new File(file.toString() + File.separator + "Cache" + File.separator + profile.getId()
					+ File.separator + filedata.getFileIdentifier());
			if (file1.exists()) {
				file1.delete();
			}
		}
	}

}
