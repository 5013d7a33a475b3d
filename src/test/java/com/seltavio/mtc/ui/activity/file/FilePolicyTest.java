/*
 * Checks two refusals of the quick actions. A server policy set through setPolicy blocks Open in
 * and Share, each showing its security dialog and starting nothing. A 5 MB file is refused for
 * sharing with the share message.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class FilePolicyTest extends FilesTestCase {

	@Test
	public void policyRefusesOpenInAndSharing() throws Exception {
		server.setPolicy(true, true, true, false, false);
		Files.write(new File(serverRoot, "a.doc").toPath(), "doc".getBytes());
		connect();
		quickAction("a.doc", AppConstants.MORE_OPENIN);
		waitIdle();
		assertNull(shadowOf(nav).getNextStartedActivity());
		assertEquals(nav.getResString(R.string.openIn_security_title), dialogMessage());
		quickAction("a.doc", AppConstants.MORE_SHARE);
		waitIdle();
		assertNull(shadowOf(nav).getNextStartedActivity());
		assertEquals(nav.getResString(R.string.share_security_title), dialogMessage());
	}

	@Test
	public void shareAboveTheSizeLimitIsRefused() throws Exception {
		try (RandomAccessFile big = new RandomAccessFile(new File(serverRoot, "big.bin"), "rw")) {
			// setLength makes a 5,242,880-byte file (5 × 1,048,576) without writing its content.
			big.setLength(5242880);
		}
		connect();
		quickAction("big.bin", AppConstants.MORE_SHARE);
		// The refusal is checked with no waitIdle, so it must appear without waiting on background
		// work.
		assertEquals(nav.getString(R.string.share_message), dialogMessage());
		assertNull(shadowOf(nav).getNextStartedActivity());
	}
}
