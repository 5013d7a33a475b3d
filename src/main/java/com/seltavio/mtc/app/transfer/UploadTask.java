/*
 * Uploads one local file to the profile's server and drives its transfer state through the item's
 * TransferValueObject, which is given this task as its TransferContext. The constructor calls
 * initialize, which queues, resumes or retries the item depending on its current status. run
 * checks that the remote path answers and that any vault copy exists, decrypts a vault file into a
 * temp copy, and compares the local CRC with the server's CRC. On a full match it skips the
 * upload; on a matching partial prefix it resumes from the server's size. uploadFile then streams
 * the file in chunks, and a second CRC comparison confirms the result. Failures map to error codes
 * and messages, and the retriable ones rerun the whole sequence up to MAX_RETRY times.
 */
package com.seltavio.mtc.app.transfer;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.LocalFileStorageUpload;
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
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.DiskNotFoundException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.framework.exception.SpaceNotAvailableException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.impl.FileUploadRequestHandler;
import com.seltavio.mtc.net.http.request.FileUploadHttpRequest;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.net.http.request.UploadGetCRCHttpRequest;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.security.conceal.Conceal;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;
import com.google.gson.JsonParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Calendar;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.HttpResponseException;

public class UploadTask extends TransferTask implements TransferContext {

	private Context mContext;
	private Profile profile;
	private LoggerService logservice;
	private Logger logger;
	private TransferFile transferFile;
	private HttpResponse httpCRCResponse;
	/**
	 * Set by pauseTransfer and doSystemResumeAction, and written to the database row by
	 * updateTransferDataInDB.
	 */
	private boolean isSytemAction;
	private LocalFileStorageUpload localFile;
	/**
	 * True only when a vault file is missing on the device, so the not-found message names the
	 * local file instead of the server file.
	 */
	private boolean localDiskFnf =false;
	private long localFileSize, serverFileSize;
	/**
	 * The upload client, output stream and request handler are kept as fields so that
	 * releaseResourceesOfUpload and releaseClientOfUpload can close them outside uploadFile.
	 */
	private BasicHttpClient clientForUpload = null;
	private OutputStream outStreamUpload = null;
	private FileUploadRequestHandler uploadReqHandler = null;
	/**
	 * hasFailed and autoRetryNeeded are reset at the start of every pass of run. autoRetryNo is
	 * never reset there, so it counts retries across all passes against MAX_RETRY, with
	 * AUTO_RETRY_DELAY milliseconds slept before each retry.
	 */
	boolean hasFailed = false;
	boolean autoRetryNeeded=false;
	long AUTO_RETRY_DELAY=5000;
	byte MAX_RETRY=5;
	byte autoRetryNo=0;

	public UploadTask() {
	}

	/**
	 * If a cancel is already in progress, the constructor returns before any field is set, so
	 * initialize never runs and the item gets no value object from this task.
	 */
	public UploadTask(Context context, Profile profile, DirectoryListItem directoryListItem, FileTransferCallback transferCallback) {
		this();
		if (FileTransferService.isCancelRequestInProgress) {
			return;
		}
		this.mContext = context;
		this.directoryListItem = directoryListItem;
		this.profile = profile;
		this.logservice = new LoggerService();
		logger = LoggerFactory.getLogger(UploadTask.class);
		setTransferCallback(transferCallback);
		initialize();
		Log.d("GS "," Transfer Upload UploadTask constructor called ===> " + directoryListItem.getFileName());
	}

	@Override
	public void initialize() {

		if (directoryListItem.getTransferValueObject() == null) {
			directoryListItem.setTransferValueObject(new TransferValueObject(this));
			directoryListItem.getTransferValueObject().setTransferContext(this);
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_QUEUED, true));
		} else if (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.PAUSED.getValue()) {
				directoryListItem.getTransferValueObject().setTransferContext(this);
				directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_RESUME, false));
		} else if (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.FAILED.getValue()) {
			directoryListItem.getTransferValueObject().setRetryCount((byte) (directoryListItem.getTransferValueObject().getRetryCount() + 1));
			if(directoryListItem.getError_code() > 0) {
				directoryListItem.setError_code(0);
				directoryListItem.setError_msg(null);
				directoryListItem.getTransferValueObject().setTransferContext(this);
				directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_RETRY, false));
			}
		}
	}

	@Override
	public void run() {
		// Each pass repeats the whole check, CRC and upload sequence. The loop continues only
		// while the finally block leaves autoRetryNeeded true.
		do {
		hasFailed = false;
		autoRetryNeeded=false;
		localDiskFnf=false;

		try {
			// This return, like the one after a full CRC match, leaves the method from inside the
			// loop, so the failure handling after the loop does not run.
			if (FileTransferService.isCancelRequestInProgress || directoryListItem.getTransferValueObject() == null || directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.STOPPED.getValue()) {
				return;
			}
			Log.d("GS "," Transfer Upload UploadTask run method called ===> " + directoryListItem.getFileName());
			try {
				// check if vault file is present
				if (directoryListItem.getLocalPath().contains("Vault") && !new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + directoryListItem.getFileIdentifier()).exists()) {
					localDiskFnf=true;
					throw new FileNotFoundException();
				}
				String remoteUrl = directoryListItem.getRemotePath();
				DirectoryService directoryService = new DirectoryService();
				// The response code from the remote path is checked first. 302, 401 and 404 become
				// exceptions, and every other code lets the upload continue.
				int responseCode = directoryService.getFileInfoFromServer(remoteUrl, profile);
				handelResponseCodeOfHeadRequest(responseCode);
			} catch (FileNotFoundException e) {

				// hasFailed is set before rethrowing, so the outer FileNotFoundException handler
				// keeps this message and does not switch auto-retry back on.
				hasFailed = true;
				autoRetryNeeded=false;
				directoryListItem.setError_code(404);
				if (localDiskFnf) {
					directoryListItem.setError_msg(mContext.getResources().getString(R.string.internal_file_not_found));
				}else{
					directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_file_not_found));
				}
			    throw new FileNotFoundException();
			}

			localFile = null;
			// The temp upload path is cleared on every pass. Only the vault branch below sets it
			// again.
			directoryListItem.setLocalTempUploadPath(null);

			// decrypt vault file before upload
			if (!directoryListItem.getLocalPath().contains(new File(mContext.getDir("Temp", Context.MODE_PRIVATE), "Cache").getAbsolutePath())) {

				Log.d("TAG", "Upload encrypted files");

				if (directoryListItem.getLocalPath().contains(new File(mContext.getDir("Temp", Context.MODE_PRIVATE), "Vault").getAbsolutePath())) {
					File vaultFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + directoryListItem.getFileIdentifier());

					File decryptedFileDir = new File(mContext.getDir("Temp", Context.MODE_PRIVATE), "Vault");

					File decryptedFile = new File(decryptedFileDir + "/" + directoryListItem.getFileIdentifier());


					directoryListItem.setLocalTempUploadPath(decryptedFile.getAbsolutePath());

					Conceal.decrypt(vaultFile, decryptedFile, mContext);

				}
			}

			localFile = new LocalFileStorageUpload(mContext, directoryListItem, profile);
			String localFileCRC = localFile.getLocalFileCRC();
			try {
				// Logging calls are wrapped so that a failure to format or write a log message
				// never aborts the transfer. The same pattern is used throughout the class.
				logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_before_calculating_local_file_crc, directoryListItem.getFileName(), directoryListItem.getRemotePath()));
				logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_after_local_file_crc_calculated, directoryListItem.getFileName(), localFileCRC));
			}catch (Exception ex){

			}

			// The local size is copied to the item and, when a database row has already been
			// loaded, to that row too.
			localFileSize = localFile.getLocalFileSize();
			directoryListItem.setFileSize(localFileSize);
			if (transferFile != null) {
				transferFile.setSize(directoryListItem.getFileSize());
			}
			directoryListItem.setFileCRC(localFile.getLocalFileCRC());
			logservice.logInfo(logger, mContext.getResources().getString(R.string.uploading_operation_initiated) + " : " + directoryListItem.getFileName());
			// A Forbidden or not-found answer is absorbed inside getCRCResponseFromServer and
			// yields null here. In that case xcrc stays "" and serverFileSize stays 0, so the code
			// below treats the server as holding nothing.
			httpCRCResponse = getCRCResponseFromServer(false);
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_START, true));

			ServerFileInfo serverFileInfo = null;
			String xcrc = "";
			String serverCRC = null;
			long offsetBytes = 0;
			serverFileSize = 0;

			if (httpCRCResponse != null) {
				serverFileInfo = new ServerFileInfo(httpCRCResponse);
				xcrc = serverFileInfo.getXCRC();
				try {
					logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_after_remote_file_crc_calculated, directoryListItem.getFileName(), xcrc));
				}catch (Exception ex){

				}
				serverFileSize = serverFileInfo.getContentLength();
			}

			// When the server CRC equals the full local CRC, the file is already uploaded.
			// onUploadNotRequired removes the database row and the value object, and the method
			// returns without uploading.
			if (FileUtils.isCRCEquals(xcrc, localFileCRC)) {
				onUploadNotRequired();
				try {
					logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));
				}catch (Exception ex){

				}
				Log.d("GS "," Transfer Upload XCRC== CachedCRC ===> " + directoryListItem.getFileName() + " ServerCRC,CachedCRC  " + xcrc + " , " + localFileCRC);
				Log.d("GS "," Transfer Upload Aleady Uploaded===> " + directoryListItem.getFileName() + " serverFileSize,localFileSize();  " + serverFileSize + " , " + localFile.getLocalFileSize());
				return;
			} else {
				Log.d("GS "," Transfer Upload XCRC!= CachedCRC ===> " + directoryListItem.getFileName() + " ServerCRC,CachedCRC  " + xcrc + "/" + localFileCRC + " , " + serverFileSize + "/" + localFileSize);

					// The offset is set to the server size before the partial check. If the prefix
					// does not match, uploadFile later resets it to 0 because offsetBytes stays 0.
					directoryListItem.getTransferValueObject().setOffSet(serverFileSize);

				// Partial resume applies only when the server holds fewer bytes than the local
				// file. In that case the local CRC is taken with the server's content length and
				// compared with the server's CRC. For example, with 10,000,000 bytes locally,
				// 4,000,000 on the server and matching CRCs, offsetBytes becomes 4,000,000 and
				// only the remaining 6,000,000 bytes are sent.
				if (serverFileSize > 0 && serverFileSize < localFileSize) {
					serverCRC = localFile.getLocalFileCRC(serverFileInfo.getContentLength());
					Log.d("GS "," Transfer CRC  for Partial Upload ===> " + directoryListItem.getFileName() + " ServerCRC,CachedCRC  " + xcrc + "/" + serverCRC);
					boolean isCRCEquals = FileUtils.isCRCEquals(xcrc, serverCRC);
					if (isCRCEquals) {
						try {
							logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));
						}catch (Exception ex){

						}
						Log.d("GS "," Transfer CRC Matched for Partial Upload ===> " + directoryListItem.getFileName() + " ServerCRC,CachedCRC  " + xcrc + "/" + serverCRC + " , " + serverFileSize + "/" + localFileSize);
						offsetBytes = serverFileSize;
						directoryListItem.getTransferValueObject().setOffSet(offsetBytes);

						getTransferCallback().onTransferResume(directoryListItem);
					} else {
						try {
							logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_does_not_match, directoryListItem.getFileName()));
						}catch (Exception ex){

						}
					}
				}
			}
			// The upload starts only after the CRC-check transition, and it is skipped entirely if
			// a cancel began meanwhile.
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_CRC_CHECK_DONE, true));
			if (!FileTransferService.isCancelRequestInProgress) {
				uploadFile(offsetBytes);
			}
			// The integrity check runs only when the state after uploadFile is TRANSFFED. A failed
			// check fires SYSTEM_INTEGRATY_CHECK_FAILED without setting hasFailed, so it is not
			// auto-retried.
			if (directoryListItem.getTransferValueObject() != null && directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFFED.getValue()) {
				if (isfileIntegrityCheckPassed()) {
					directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_INTEGRATY_CHECK_DONE, true));
                     performIntegrityPassedAction();
				}else{
					System.out.println(" Transfer Upload isfileIntegrityCheckPassed() returned false ");
					directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_INTEGRATY_CHECK_FAILED, true));

				}
			}

		} catch (FileNotFoundException ex) {
			// a missing file already reported above is not retried
			if (!hasFailed) {
				hasFailed = true;
				autoRetryNeeded = true;
				Log.d("GS "," Transfer Upload NetWorkError FileNotFoundException : " + directoryListItem.getFileName() + " " + ex.getMessage());
				directoryListItem.setError_code(404);
				directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_file_not_found));
			}

		} catch (ResetPasswordException ex) {
			hasFailed = true;
			Log.d("GS "," Transfer Upload NetWorkError ResetPasswordException: " + directoryListItem.getFileName() + " " + ex.getMessage());
			getTransferCallback().onResetPassword();
			directoryListItem.setError_code(302);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_reset_password));

		} catch (ClientTimeOutException ex) {
			hasFailed = true;
			autoRetryNeeded = true;
			Log.d("GS "," Transfer Upload NetWorkError ClientTimeOutException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_connection_time_out));

		} catch (AuthenticationException ex) {
			hasFailed = true;
			Log.d("GS "," Transfer Upload NetWorkError AuthenticationException: " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(401);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_file_authentication));
		} catch (ForbiddenException ex) {
			hasFailed = true;
			Log.d("GS "," Transfer Upload NetWorkError ForbiddenException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(403);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_file_forbidden));
		} catch (SSLHandshakeException ex) {
			hasFailed = true;
			Log.d("GS "," Transfer Download NetWorkError SSLException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(1035);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.exception_ssl_handshake));
		} catch (SSLException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			Log.d("GS "," Transfer Upload NetWorkError SSLException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));
		} catch (SocketTimeoutException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			Log.d("GS "," Transfer Upload NetWorkError SocketTimeoutException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_connection_time_out));

		} catch (HttpResponseException ex) {
			hasFailed = true;
			autoRetryNeeded = true;
			Log.d("GS "," Transfer Upload NetWorkError HttpResponseException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));

		} catch (InvalidParameterException ex) {
			hasFailed = true;
			autoRetryNeeded = true;
			Log.d("GS "," Transfer Upload NetWorkError InvalidParameterException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_valid_non_eft_server));

		} catch (NetworkErrorException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			Log.d("GS "," Transfer Upload NetWorkError NetworkErrorException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));


		} catch (IOException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			ex.printStackTrace();
			Log.d("GS "," Transfer Upload NetWorkError IOException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));

		} catch (RequestTooLongException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			ex.printStackTrace();
			Log.d("GS "," Transfer Upload NetWorkError IOException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(414);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_request_too_long));

		}catch (InternalErrorException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			ex.printStackTrace();
			Log.d("GS "," Transfer Download NetWorkError InternalException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(500);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_internal_error_failed_alertmsg));

		}catch (EntityTooLargeException ex) {
			hasFailed = true;
			ex.printStackTrace();
			Log.d("GS "," Transfer Upload NetWorkError EntityTooLargeException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(413);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.upload_failed_due_to_quota_restrictions));

		}catch (JsonParseException ex) {
			// A JSON parse failure sets no error code of its own. It fires SYSTEM_EXEPTION right
			// away and is still retried.
			hasFailed = true;
			autoRetryNeeded=true;
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_EXEPTION, true));

		} catch (HttpRequestException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			Log.d("GS "," Transfer Upload NetWorkError HttpRequestException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_http_request));

		} catch (SpaceNotAvailableException ex) {
			// Lack of space is passed to the callback without an error code and is not retried.
			hasFailed = true;
			Log.d("GS "," Transfer Upload NetWorkError SpaceNotAvailableException: " + directoryListItem.getFileName() + " " + ex.getMessage());
			getTransferCallback().doActionOnSpaceNotAvailbale();
		} catch (StateTransitionFailedException ex) {
			hasFailed = true;
			autoRetryNeeded=true;
			Log.d("GS "," Transfer Upload NetWorkError StateTransitionFailedException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));

		} catch (DiskNotFoundException ex) {
			// A missing disk ends the attempt with no error code, no message and no retry.
			hasFailed = true;
			Log.d("GS "," Transfer Upload NetWorkError DiskNotFoundException : " + directoryListItem.getFileName() + " " + ex.getMessage());
			ex.getMessage();

		} catch (Exception e) {
			hasFailed=true;
			autoRetryNeeded=true;
			e.printStackTrace();
			Log.d("GS "," Transfer Upload NetWorkError Default Network Error : " + directoryListItem.getFileName() + " " + e.getMessage());
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_transfer_server_connection_fail));

		}finally {

				// On a retriable failure while autoRetryNo is below MAX_RETRY, the counter is
				// raised and stored as the item's retry count. An item that carries an error code
				// has it cleared and gets SYSTEM_RETRY. The thread then sleeps AUTO_RETRY_DELAY
				// before the next pass. Once the counter reaches MAX_RETRY, autoRetryNeeded is
				// cleared and the loop ends. With MAX_RETRY 5, this allows at most six attempts.
				if (hasFailed && autoRetryNeeded) {
					if (autoRetryNo < MAX_RETRY) {
						directoryListItem.getTransferValueObject().setRetryCount(++autoRetryNo);
						if(directoryListItem.getError_code() > 0) {
							directoryListItem.setError_code(0);
							directoryListItem.setError_msg("");
							directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_RETRY, false));
						}
						try { Thread.sleep(AUTO_RETRY_DELAY); } catch (InterruptedException ex) {}
				}else {
					autoRetryNeeded=false;
				}
			}

		}
		}while(autoRetryNeeded);

		// Reached only when the loop ends without returning. A failure is reported after a last
		// network check that can replace the error with 1012. When autoRetryNo equals MAX_RETRY,
		// the logged message is swapped for the all-attempts-failed text. SYSTEM_EXEPTION is then
		// fired.
		if(hasFailed){
			checkForNetworkFailure(directoryListItem);
			if(directoryListItem.getError_msg() != null) {
				logservice.logError(logger, directoryListItem.getError_msg());
				if(autoRetryNo == MAX_RETRY){
					directoryListItem.setError_msg(TransferConstants.STATE_ALL_ATTEMPTS_FAILED_MSG);
				}
			}
		directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_EXEPTION, true));
	}
	}

	@Override
	public void pauseTransfer(boolean isSytemAction) {
		if(directoryListItem.getTransferValueObject().getProgress() == 100)
			return;

		pause(true);
		this.isSytemAction = isSytemAction;
		directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_PAUSE, true));
		Log.d("GS "," Transfer Upload Pause Request ... ===> " + directoryListItem.getFileName() + " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet());
		getTransferCallback().onTransferPause(directoryListItem);
		return;
	}

	@Override
	public void performSaveTransitionAction() {
		System.out.println("Save transition to Database");

	}

	/**
	 * Builds the file URL from the server IP, the remote path and the file name, then sends a CRC
	 * request with the connect and read timeouts. Forbidden and not-found answers are logged,
	 * reported to the callback unless isSilent is set, and turned into a null return. All other
	 * exceptions propagate to the caller. isSilent is true only for the integrity check, which
	 * handles failure by returning false.
	 */
	public HttpResponse getCRCResponseFromServer(boolean isSilent) throws DefaultException, FileNotFoundException, AuthenticationException, ClientTimeOutException, HttpRequestException, ResetPasswordException, ForbiddenException, SocketTimeoutException, BadRequestException, NotAcceptableException, EntityTooLargeException, RequestTooLongException, InternalErrorException, IOException, Exception {
		try {
			logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_before_calculating_remote_file_crc, directoryListItem.getFileName(), directoryListItem.getRemotePath()));
		}catch (Exception ex){

		}
		HttpResponse response = null;
		HttpRequest httpRequest = null;
		BasicHttpClient client = null;
		try {
			ProfileService profileService = new ProfileService();
			String filePath = profileService.getServerIP(profile.getServer()) + directoryListItem.getRemotePath() + directoryListItem.getFileName();
			httpRequest = new UploadGetCRCHttpRequest(filePath, profile);
			client = new BasicHttpClient();
			client.setConnectionTimeout(AppConstants.CONNECTION_TIMEOUT_20000);
			client.setReadTimeout(AppConstants.CONNECTION_READ_TIMEOUT_60000);

				try {
					logservice.logTraceRequest(logger, mContext.getResources().getString(R.string.sending_request_to_server_msg) + httpRequest.getPath() + httpRequest.getRequestHeaders() + httpRequest.getHttpMethod().toString());
				}catch (Exception ex){

				}
				response = client.execute(httpRequest);
				try {

					logservice.logTraceResponse(logger,response.getHeaders().toString());
				}catch (Exception ex){

				}

		} catch (ForbiddenException ex) {
			logservice.logError(logger, ex.getMessage());
			if (!isSilent)
				getTransferCallback().onFilenotFound();
		} catch (FileNotFoundException ex) {
			logservice.logError(logger, ex.getMessage());
			if (!isSilent)
				getTransferCallback().onFilenotFound();
		}
		finally {
			client.close();
		}
		return response;

	}

	public void uploadFile(long offsetBytes) throws FileNotFoundException, AuthenticationException, HttpResponseException, InvalidParameterException, NetworkErrorException, ResetPasswordException, ClientTimeOutException, DefaultException, JsonParseException, HttpRequestException, IOException, SpaceNotAvailableException, StateTransitionFailedException, ForbiddenException, BadRequestException, NotAcceptableException, EntityTooLargeException, RequestTooLongException, InternalErrorException, IOException, Exception {
		// Streams the local file from offsetBytes to the server. A nonzero offset marks the
		// request handler as a resume. Resources are always released in the finally block, and
		// that release can itself throw ForbiddenException or EntityTooLargeException based on the
		// server's response code. SYSTEM_TRANSFER_COMPLETE fires only if the status is still
		// TRANSFER and no cancel is in progress.
		try {

			boolean isResumed = offsetBytes != 0;
			ProfileService profileService = new ProfileService();
			String filePath = profileService.getServerIP(profile.getServer()) + directoryListItem.getRemotePath() + directoryListItem.getFileName();
			uploadReqHandler = new FileUploadRequestHandler(directoryListItem, localFile.getLocalFile(), isResumed, this, getTransferCallback());

			HttpRequest httpRequest = new FileUploadHttpRequest(filePath, profile, offsetBytes, localFileSize);
			clientForUpload = new BasicHttpClient(uploadReqHandler);
			directoryListItem.getTransferValueObject().setOffSet(offsetBytes);

			// The fixed streaming length is the number of bytes still to send. For example,
			// 10,000,000 − 4,000,000 gives 6,000,000.
			long availableSpace=localFileSize - offsetBytes;

			clientForUpload.setConnectionTimeout(AppConstants.CONNECTION_TIMEOUT_20000);
			clientForUpload.setReadTimeout(AppConstants.CONNECTION_READ_TIMEOUT_60000);
			clientForUpload.prepareConnection(httpRequest.getPath(), httpRequest.getHttpMethod(), httpRequest.getContentType(), httpRequest.getRequestHeaders());

			try {
				logservice.logTraceRequest(logger, mContext.getResources().getString(R.string.sending_request_to_server_msg) + httpRequest.getPath() + httpRequest.getRequestHeaders() + httpRequest.getHttpMethod().toString());
			}catch (Exception ex){

			}
			// Connection properties are set after prepareConnection and before connect. The source
			// is then positioned at the offset before the write stream is opened.
			clientForUpload.setConnectionProperty(AppConstants.CONNECTION_PROPERTY_FIXED_STREAMING, availableSpace +"");
			clientForUpload.setConnectionProperty(AppConstants.CONNECTION_PROPERTY_FOLLOW_REDIRECTS, "false");
			clientForUpload.setConnectionProperty(AppConstants.CONNECTION_PROPERTY_KEEP_ALIVE, "true");
			clientForUpload.setConnectionProperty(AppConstants.CONNECTION_PROPERTY_FILE_TRNSFER_EXPECT, "");
			clientForUpload.connect(httpRequest.getHttpMethod());
			uploadReqHandler.loadSource(offsetBytes);
			outStreamUpload = clientForUpload.openWriteStream();

			Log.d("GS "," Transfer Upload Connection create ===> " + directoryListItem.getFileName());
			directoryListItem.getTransferValueObject().setOffSet(offsetBytes);
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_CONNECTION_CREATED, true));
			Log.d("GS "," Transfer Upload Upload Starting... ===> " + directoryListItem.getFileName() + " serverSize :" + directoryListItem.getTransferValueObject().getOffSet());
			int readCount = 0;
			int writeCount = 0;
			int progressCountMax;
			byte[] buffer = new byte[AppConstants.UPLOAD_CHUNK_SIZE];
			long fileSize = localFile.getLocalFileSize();

			BufferedInputStream stream = uploadReqHandler.getSourceBufferedStream();
			// The chunk count is ceil(fileSize / buffer size); for example, a 1,000,000-byte file
			// with a 65,536-byte buffer gives 16. It is passed through getChankCountOfProgressBar,
			// whose result is used below as the interval of writes between progress callbacks.
			progressCountMax =getChankCountOfProgressBar((int) Math.ceil((double) fileSize / buffer.length));
			if (directoryListItem.getTransferValueObject() != null) {
				// Once the connection is up, the item's stored retry count is reset to 0. The
				// task's own autoRetryNo is not changed.
				directoryListItem.getTransferValueObject().setRetryCount((byte) 0);
				Log.d("GS "," Transfer Download Download Starting... ===> " + directoryListItem.getFileName() + " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet());
			}

			while ((readCount = stream.read(buffer)) != -1) {
				// The status is checked both before writing a chunk and after flushing it. A
				// pause, stop or cancel therefore ends the loop at the next chunk boundary.
				if (FileTransferService.isCancelRequestInProgress || directoryListItem.getTransferValueObject().getOperationStatus() != TransferStatus.TRANSFER.getValue()) {
					break;
				}
				// A short read, normally the last chunk, is copied to an array of exactly
				// readCount bytes before it is written.
				if (readCount < buffer.length) {
					byte[] bytefill = Arrays.copyOf(buffer, readCount);
					uploadReqHandler.writeStream(outStreamUpload, bytefill, 0, readCount);
					writeCount++;
				} else {
					uploadReqHandler.writeStream(outStreamUpload, buffer, 0, readCount);
					writeCount++;
				}
				outStreamUpload.flush();
				if (FileTransferService.isCancelRequestInProgress || directoryListItem.getTransferValueObject().getOperationStatus() != TransferStatus.TRANSFER.getValue()) {
					break;
				}
				// The offset grows only after a chunk is flushed and the second status check
				// passes. The stored offset therefore counts only bytes whose write completed
				// before any stop.
				directoryListItem.getTransferValueObject().setOffSet(readCount + directoryListItem.getTransferValueObject().getOffSet());
				// Progress is an integer percentage of the whole file, including resumed bytes.
				// For example, 4,000,000 × 100 / 10,000,000 gives 40.
				long progrsBarVal = (directoryListItem.getTransferValueObject().getOffSet() * 100) / fileSize;
				directoryListItem.getTransferValueObject().setProgress((int) progrsBarVal);
				// writeCount counts only the chunks written in this call. The callback fires on
				// each multiple of progressCountMax and again when the offset reaches the file
				// size.
				if (writeCount % progressCountMax == 0 || directoryListItem.getTransferValueObject().getOffSet() == fileSize) {
					Log.d("GS "," Transfer uploading ... ===>count  " + writeCount + " " + directoryListItem.getFileName() + " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet());
					getTransferCallback().onTransferProgress(directoryListItem);
				}
			}
		} finally {
			releaseResourceesOfUpload();
		}
		if (!FileTransferService.isCancelRequestInProgress && directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER.getValue()) {
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_TRANSFER_COMPLETE, true));
		}
	}

	public void onTaskProgress(DirectoryListItem directoryListItem) {
		getTransferCallback().onTransferProgress(directoryListItem);
	}

	/**
	 * Closes the write stream, the source and the client, in that order. When a close fails, or
	 * while the status is still TRANSFER with no cancel, it reads the HTTP response code. A 403 or
	 * 413 is turned into an exception after everything is closed; all other codes are ignored. It
	 * is synchronized with releaseClientOfUpload.
	 */
	public synchronized void releaseResourceesOfUpload() throws ForbiddenException, EntityTooLargeException {
		int responseCode = 0;

		if (outStreamUpload != null) {
			try {
				outStreamUpload.close();
				outStreamUpload = null;
			} catch (IOException ex) {
				// A failed close is treated as possibly carrying a server rejection, so the
				// response code is read while transferring or stopped.
				if (!FileTransferService.isCancelRequestInProgress && directoryListItem.getTransferValueObject() != null && (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER.getValue() || directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.STOPPED.getValue())) {
					try {
						responseCode = clientForUpload.getConnectionInstance().getResponseCode();
					} catch (Exception e) {
					}

				}
			}
		}
		if (uploadReqHandler != null) {
			uploadReqHandler.closeSource();
		}
		if (clientForUpload != null) {
			try {
				if (!FileTransferService.isCancelRequestInProgress && directoryListItem.getTransferValueObject() != null && directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER.getValue()) {
					responseCode = clientForUpload.getConnectionInstance().getResponseCode();
				}
			} catch (Exception ex) { }
		}
		if (clientForUpload != null) {
			try {
			if (!FileTransferService.isCancelRequestInProgress && directoryListItem.getTransferValueObject() != null && directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER.getValue()) {

				try {
					logservice.logTraceResponse(logger, clientForUpload.getConnectionInstance().getHeaderFields().toString());
				} catch (Exception ex) {

				}
			}
					}catch (Exception ex){}
			try {
				clientForUpload.close();
			} catch (Exception ex) {
			}
		}
		if (responseCode == 403) {
			throw new ForbiddenException();
		}
		if (responseCode == 413) {
			throw new EntityTooLargeException();
		}
	}

	/**
	 * Disconnects the upload client and ignores errors. performOnCancelledAction uses it after a
	 * cancel.
	 */
	public synchronized void releaseClientOfUpload() {
		if (clientForUpload != null) {
			try {
				clientForUpload.disconnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Builds a new local-file helper and requests the server CRC silently. It returns true only
	 * when the local and server CRCs match. Any exception during the request or parsing, including
	 * a null response, results in false.
	 */
	boolean isfileIntegrityCheckPassed() {
		ServerFileInfo crcValue;
	try {
			localFile = new LocalFileStorageUpload(mContext, directoryListItem, profile);
			httpCRCResponse = getCRCResponseFromServer(true);
			crcValue  = new ServerFileInfo(httpCRCResponse);
		try {

				logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_after_remote_file_crc_calculated, directoryListItem.getFileName(), crcValue.getXCRC()));
				logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_before_comparing_local_remote_file_crc, directoryListItem.getFileName()));

		}catch (Exception ex){

		}
		if (FileUtils.isCRCEquals(localFile.getLocalFileCRC(), crcValue.getXCRC())) {
			try {
				logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_matches, directoryListItem.getFileName()));

			}catch (Exception ex){

			}
			System.out.println(" Transfer Upload isfileIntegrityCheckPassed() matched");
			return true;
		}
		}catch (Exception ex){
			return false;
		}
		try {
			logservice.logInfo(logger, mContext.getResources().getString(R.string.msg_local_remote_file_crc_does_not_match, directoryListItem.getFileName()));
		}catch (Exception ex){

		}
		return false;
	}

	@Override
	public void updateTransferDataInDB() {
		transferFile.setLastTransferedAt(Calendar.getInstance().getTime());
		transferFile.setState(directoryListItem.getTransferValueObject().getOperationStatus());
		transferFile.setTransferOffset(directoryListItem.getTransferValueObject().getOffSet());
		transferFile.setIsSystemAction(isSytemAction);
		if (directoryListItem.getError_code() > 0) {
			transferFile.setErrorCode(true);
		}
		TransferDataFacade facade = new TransferDataFacade();
		facade.updateTransferData(transferFile);
	}

	@Override
	public void cancel() {

	}

	@Override
	public void insertTransferDataInDB() {

	}

	@Override
	public void getTransferFileFromDB() {
		TransferDataFacade facade = new TransferDataFacade();
		  if (!FileTransferService.isCancelRequestInProgress) {
			 transferFile = facade.getTransferFileFromDB(directoryListItem);
		     directoryListItem.setProgress(true);
			 directoryListItem.getTransferValueObject().setOperationId(transferFile.getId());
			           }
	}
	
	@Override
	public void setOperationState (byte state) {
		directoryListItem.getTransferValueObject().setOperationStatus(state);
		if (directoryListItem.getTransferValueObject() != null)
		Log.d("GS "," Transfer Upload setOperationState to " + TransferStatus.GET_STATUS.getStrValue(directoryListItem.getTransferValueObject().getOperationStatus()));
	}

	@Override
	public void performIntegrityPassedAction() {
		Log.d("GS "," Transfer Upload Integrity passed for... ===> " + directoryListItem.getFileName() + " cachedSize :" + directoryListItem.getTransferValueObject().getOffSet() + "/"+directoryListItem.getFileSize());

		logservice.logInfo(logger, mContext.getResources().getString(R.string.file_upload_completed) + " : " + directoryListItem.getFileName());
		TransferDataFacade facade = new TransferDataFacade();
		directoryListItem.setProgress(false);
		directoryListItem.setLocalPath("");
		if (facade.updateDirectoryFileByDirectoryListItem(directoryListItem, profile) > 0) {
			facade.updateChildCountOfParentFolder(directoryListItem.getRemotePath(), profile.getId());
			if(transferFile==null) {
				transferFile = new FileDAOHelper().getTransferFileByDirectoryListItem(directoryListItem);
			}
			facade.deleteTransferFileFromDB(transferFile);
			directoryListItem.setTransferValueObject(null);
		}
		getTransferCallback().onTransferCompleted(directoryListItem);

	}

	public void onTaskComplete() {
		directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_TRANSFER_COMPLETE, true));
	}

	@Override
	public void cancelTransfer(boolean isSystemAction) {
		logservice.logInfo(logger, mContext.getResources().getString(R.string.aborting_file_transfer));
		if (directoryListItem.getTransferValueObject() != null)
		directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.USER_CANCEL, false));
	}

	/**
	 * Removes the pending transfer row and the value object for a file the server already holds in
	 * full, then notifies the callback.
	 */
	private void onUploadNotRequired() {
		TransferDataFacade facade = new TransferDataFacade();
		directoryListItem.setProgress(false);
		facade.deleteTransferFileFromDB(transferFile);
		directoryListItem.setTransferValueObject(null);
		getTransferCallback().onTransferNotRequired(directoryListItem);
	}

	@Override
	public void performOnFailedAction() {
		getTransferCallback().onTransferError(directoryListItem);
	}

	@Override
	public void performOnCancelledAction() {
		TransferDataFacade facade = new TransferDataFacade();
		long offSet = transferFile.getTransferOffset();
		facade.deleteTransferFileFromDB(transferFile);
		if (offSet > 0) {
			new DirectoryService().deleteFileFromServer(directoryListItem, false, mContext);
		}
		getTransferCallback().onTransferCancel(directoryListItem);
		try {
			releaseClientOfUpload();
		}catch (Exception ex){
		}
	}

	@Override
	public void performOnQueuedAction() {
		getTransferCallback().onTransferQueued(directoryListItem);
	}

	@Override
	public void performOnStartedAction() {
		getTransferCallback().onTransferStarted(directoryListItem);
	}

	@Override
	public DirectoryListItem getDirectoryListItem() {
		return directoryListItem;
	}

	@Override
	public void setDirectoryListItem(DirectoryListItem directoryListItem) {
		this.directoryListItem = directoryListItem;
	}

	@Override
	public void doPermissionDeniedAction(DirectoryListItem directoryListItem) {

	}

	@Override
	public void doSystemResumeAction(boolean isSytemAction) {
		if(directoryListItem.getTransferValueObject() != null && (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.TRANSFER.getValue() || (directoryListItem.getTransferValueObject().getOperationStatus() == TransferStatus.RESUMED.getValue()))) {
			this.isSytemAction = isSytemAction;
			directoryListItem.setError_code(408);
			directoryListItem.setError_msg(mContext.getResources().getString(R.string.network_error_connection_toserver_failed_alertmsg));
			if (directoryListItem.getTransferValueObject() != null)
			directoryListItem.getTransferValueObject().transitionTo(newEventInstance(EventCode.SYSTEM_NETWORK_NOT_AVAILABLE, isSytemAction));
		}
	}

	private void checkForNetworkFailure(DirectoryListItem directoryListItem){
		// Replaces the current error with code 1012 and the network-error message when no network
		// is available.
		if (!NetworkUtil.isNetworkAvailable(mContext) ) {
			directoryListItem.setError_code(1012);
			directoryListItem.setError_msg(mContext.getResources().getString( R.string.network_error_transfer_file_network_error));
		}
	}

	private void handelResponseCodeOfHeadRequest (int responseCode) throws FileNotFoundException, AuthenticationException, ResetPasswordException {
		// Maps the response code to an exception: 302 means a password reset, 401 an
		// authentication failure and 404 a missing file. Any other code returns normally.
		if (responseCode == 302) {
			throw new ResetPasswordException();
		}  if (responseCode == 401) {
			throw new AuthenticationException();
		}  if (responseCode == 404) {
			throw new FileNotFoundException();
		}
	}


}
