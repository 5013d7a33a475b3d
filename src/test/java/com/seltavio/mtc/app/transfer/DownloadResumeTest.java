/*
 * Puts two 200000-byte files on the server and an 80000-byte part of each on the device, one equal
 * to the server's first bytes and one with a single byte changed, then taps both in the listing.
 * The operations log, read back from the LoggingEvent table, must show a CRC match for the first
 * file and a mismatch for the second. The matching part must also have been completed into the
 * whole file.
 */
package com.seltavio.mtc.app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.file.FilesTestCase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** A download finds part of the file on the device: the server's CRC of that part decides whether it resumes. */
public class DownloadResumeTest extends FilesTestCase {

	@Test
	public void partWithTheServersCrcResumesOtherPartsRestart() throws Exception {
		byte[] content = new byte[200000];
		// The fixed seed gives the same content on every run.
		new Random(7).nextBytes(content);
		Files.write(new File(serverRoot, "kept.bin").toPath(), content);
		Files.write(new File(serverRoot, "stale.bin").toPath(), content);
		File device = Environment.getExternalStorageDirectory();
		device.mkdirs();
		Files.write(new File(device, "kept.bin").toPath(), Arrays.copyOf(content, 80000));
		byte[] stale = Arrays.copyOf(content, 80000);
		// Changing byte 10 makes the stale part differ from the server's first 80000 bytes, so
		// their CRCs cannot match.
		stale[10]++;
		Files.write(new File(device, "stale.bin").toPath(), stale);
		// the operations log (a setting) records the app's CRC decisions
		preferences().addOrUpdateBoolean("LOG_OPERATIONS", true);
		AppConstants.APP_SESSION = false;
		connect();
		tap("kept.bin");
		tap("stale.bin");
		waitIdle();
		String log = operationsLog();
		assertTrue(log.contains(nav.getString(R.string.msg_local_remote_file_crc_matches, "kept.bin")));
		assertTrue(log.contains(nav.getString(R.string.msg_local_remote_file_crc_does_not_match, "stale.bin")));
		// the resumed file is whole
		assertArrayEquals(content, Files.readAllBytes(new File(device, "kept.bin").toPath()));
	}

	/**
	 * Joins every logged event's formatted message, one per line, so that the assertions can
	 * search the text with contains.
	 */
	private static String operationsLog() {
		StringBuilder log = new StringBuilder();
		for (LoggingEvent event : SQLLiteUtil.getDaoSessionInstance().getLoggingEventDao().loadAll()) {
			log.append(event.getFormattedMessage()).append('\n');
		}
		return log.toString();
	}
}
