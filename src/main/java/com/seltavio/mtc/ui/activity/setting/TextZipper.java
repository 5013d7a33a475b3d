/*
 * Writes one text file into a new zip archive and then passes the archive to
 * SettingsLogDetailViewScreen.sendEmail as a mail attachment. The constructor opens the output
 * file and the ZipOutputStream. addZipFile copies one file into the archive and calls closeZip,
 * which closes the archive and starts the email. Because closeZip closes the shared stream, each
 * instance can add only one file.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class is used to zip the text file and send it as attachment.
 */

public class TextZipper {
	/**
	 * Size of the copy buffer data, which is allocated once per instance and reused for each read.
	 */
	static final int BUFFER = 8192;
	ZipOutputStream out;
	byte data[];
	private LoggerService logservice = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(TextZipper.class);
	private LoggingSession logSession = AppConstants.logsession;
	private String profileName, fileDate;

	/**
	 * Constructor of TextZipper class
	 * 
	 * @param sendingFile
	 */
	public TextZipper(String sendingFile, String pName, String fDate) {
		this.profileName = pName;
		this.fileDate = fDate;
		FileOutputStream dest = null;
		try {
			dest = new FileOutputStream(sendingFile);
		} catch (FileNotFoundException e) {
			logservice.logError(logger, e.getMessage());
			e.printStackTrace();
			// A path that cannot be opened ends construction with an IllegalStateException, so an
			// instance exists only with an open stream.
			throw new IllegalStateException(e);
		}
		out = new ZipOutputStream(new BufferedOutputStream(dest));
		// Level NO_COMPRESSION stores the entry's bytes at their full size.
		out.setLevel(Deflater.NO_COMPRESSION);
		data = new byte[BUFFER];
	}

	/**
	 * is responsible for adding the files those are sent for zipping to Android
	 * zip.
	 * 
	 * @param mContext
	 * @param inputFile
	 * @param sendingFile
	 */
	public void addZipFile(Context mContext, String inputFile, String sendingFile) {

		Log.v("addFile", "Adding: ");
		Log.v("Name", inputFile);
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(inputFile);
			Log.v("addFile", "Adding: ");
			BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
			// Only the part after the last '/' names the entry, so the archive holds a single name
			// with no folders.
			ZipEntry entry = new ZipEntry(inputFile.substring(inputFile
					.lastIndexOf("/") + 1));
			out.putNextEntry(entry);
			Log.v("put", "Adding: ");
			int count;
			// read returns -1 at the end of the file; each chunk of up to 8192 bytes is written as
			// soon as it is read.
			while ((count = origin.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			origin.close();
			Log.v("Sending ", "Adding:Zip ");
			closeZip(mContext, sendingFile, inputFile);
		} catch (Exception e) {
			logservice.logError(logger, e.getMessage());
			e.printStackTrace();
			// On any failure the zip stream is closed and no mail is sent; the input stream is
			// closed in finally in both cases.
			IOUtils.closeQuietly(out);
		} finally {
			IOUtils.closeQuietly(fi);
		}
	}

	/**
	 * After fetching the zip file, it closes the zipping process followed by
	 * sending the zipped file as attachment in Mail.
	 * 
	 * @param mContext
	 * @param sendingFile
	 * @param inputFile
	 */
	public void closeZip(Context mContext, String sendingFile, String inputFile) {
		try {
			// Closing the ZipOutputStream finishes the archive, so the mail is sent only after
			// that.
			out.close();
			if (logSession != null) {
				logservice
						.logInfo(
								logger,
								MainNavigationActivity.mNavContext
										.getString(R.string.zipping_logs_before_sending_as_attachment)
										+ " "
										+ Environment
												.getExternalStorageDirectory()
												.getPath() + "/" + sendingFile
										+ " zipped");
			}
			SettingsLogDetailViewScreen mLogDetailsView = new SettingsLogDetailViewScreen();
			// The attachment path is built from the input file's directory followed by
			// sendingFile.
			mLogDetailsView
					.sendEmail(
							mContext,
							inputFile.substring(0, inputFile.lastIndexOf("/"))
									+ "/" + sendingFile, profileName, fileDate);
		} catch (IOException e) {
			logservice.logError(logger, e.getMessage());
			e.printStackTrace();
		}
	}
}
