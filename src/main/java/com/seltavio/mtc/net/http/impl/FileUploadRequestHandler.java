/*
 * Serves a local file as the upload source, starting at a resume offset. loadSource opens the file
 * positioned at the offset and keeps it in the inputStream and bis fields. getSourceBufferedStream
 * hands that stream to the code that sends it. closeSource or cleanBuffers releases it afterwards.
 * Calling loadSource again replaces any earlier streams, so the same handler can restart from a
 * new offset.
 */
package com.seltavio.mtc.net.http.impl;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.UploadTask;
import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.BasicRequestHandler;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 
 * The FileUploadRequestHandler is responsible for loading source of the file to be uploaded chunk by chunk.
 * The fragment of data is being uploaded chunk by chunk into the server.
 *
 *
 */
public class FileUploadRequestHandler extends BasicRequestHandler {
	private File cachedFile;
	/**
	 * Starts true and is changed only through its accessors.
	 */
	private boolean isUploading = true;
	private UploadTask task;
	private HttpsURLConnection urlConnection = null;
	String fullServerFilePath;
	private LoggerService logService = new LoggerService();
	private Logger logger;
	private Profile profile;

	public FileUploadRequestHandler(DirectoryListItem item, File cachedFile,
			boolean isAppendFile, UploadTask task, FileTransferCallback callback) {
		super();
		logger = LoggerFactory.getLogger(FileUploadRequestHandler.class);
		this.cachedFile = cachedFile;
		this.task = task;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	/**
	 * The raw file stream and its buffered wrapper are kept as a pair, so every release step
	 * closes both.
	 */
	private InputStream inputStream;
	private OutputStream outStream;

	private BufferedInputStream bis;

	/**
	 * Errors here are logged and never thrown. If opening fails, bis stays null and
	 * getSourceBufferedStream returns null.
	 */
	public void loadSource(long offset) {

		try {

			// The previous pair is closed and nulled first, so a repeated call does not leave an
			// earlier file handle open.
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}

			try {
				if (bis != null) {
					bis.close();
					bis = null;
				}
			} catch (Exception ex) {
				logService.logError(logger, ex.getMessage());
			}
			// Skipping runs on the raw stream before it is wrapped, so the buffer never holds
			// bytes from before the offset. For example, offset 4096 on a 10000-byte file starts
			// reading at byte 4096, with 5904 bytes left.
			inputStream = new FileInputStream(cachedFile);
			inputStream.skip(offset);
			bis = new BufferedInputStream(inputStream);

		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());

			ex.printStackTrace();
		}

	}

	/**
	 * Unlike cleanBuffers, this leaves the references set. getSourceBufferedStream keeps returning
	 * the closed stream until loadSource replaces it.
	 */
	public void closeSource() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				logService.logError(logger, e.getMessage());
				e.printStackTrace();
			}
		}

		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				logService.logError(logger, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public BufferedInputStream getSourceBufferedStream() {
		return this.bis;
	}

	/**
	 * Writes the whole buffer array, so the bytes sent equal buffer.length whatever offSet and
	 * numofbyte hold.
	 */
	@Override
	public void writeStream(DataOutputStream outputStream, byte[] buffer,
			int offSet, int numofbyte) throws IOException {
		outputStream.write(buffer);

	}
	/**
	 * Each stream is closed in its own try block, so one failure does not stop the others from
	 * closing.
	 */
	@Override
	public void cleanBuffers() {
		try {
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}

		try {
			if (bis != null) {
				bis.close();
				bis = null;
			}
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}

		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception ex) {
			logService.logError(logger, ex.getMessage());
		}
		// With cachedFile null, a later loadSource cannot reopen the file and only logs the
		// failure.
		cachedFile = null;
	}
}
