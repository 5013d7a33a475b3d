/*
 * Covers the vault's "Open in" and "Share" quick actions. Each one decrypts a working copy into
 * the app's external Temp/Vault folder and hands it to another app as a content URI from the app's
 * FileProvider. The tests read and write that URI through the content resolver, as the receiving
 * app would, then return a result with receiveResult. They check that the working copy goes away
 * and that the vault file still decrypts to the expected text.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class VaultOpenInShareTest extends VaultTestCase {

	private static String readUri(MainNavigationActivity main, Uri uri) throws Exception {
		// The stream is read to its end and decoded as UTF-8.
		try (InputStream in = main.getContentResolver().openInputStream(uri)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	private static File workingCopy(MainNavigationActivity main, String identifier) {
		// addToVault uses the file name as its identifier, so the name passed here finds the
		// working copy.
		return new File(main.getExternalFilesDir("Temp/Vault"), identifier);
	}

	@Test
	public void openInHandsADecryptedCopyToAnotherApp() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("report.pdf", "pdf text");
		openVault(main);

		quickAction(main, "report.pdf", AppConstants.MORE_OPENIN);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The MIME type comes from the ".pdf" extension.
		assertEquals("application/pdf", view.getType());
		assertEquals("com.seltavio.mtc.provider", view.getData().getAuthority());
		assertEquals("pdf text", readUri(main, view.getData()));

		shadowOf(main).receiveResult(view, Activity.RESULT_OK, null);
		// The working copy is removed in the background after the other app returns, so the test
		// polls for it.
		waitUntil(() -> !workingCopy(main, "report.pdf").exists());
		assertFalse(workingCopy(main, "report.pdf").exists());
		// Nothing was written through the URI, so the vault file still holds the original text,
		// encrypted.
		assertSealed(vaultFile("report.pdf"), "pdf text");
	}

	@Test
	public void aCopyChangedByTheOtherAppGoesBackIntoTheVault() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("memo.txt", "old text");
		openVault(main);

		quickAction(main, "memo.txt", AppConstants.MORE_OPENIN);
		Intent view = nextStarted();
		// Mode "wt" truncates the file first, so the copy holds exactly "new text" after the
		// write.
		try (OutputStream out = main.getContentResolver().openOutputStream(view.getData(), "wt")) {
			out.write("new text".getBytes(StandardCharsets.UTF_8));
		}
		shadowOf(main).receiveResult(view, Activity.RESULT_OK, null);
		VaultDAOHelper rows = new VaultDAOHelper();
		// This CRC of the changed working copy is the value the vault row must end up with.
		String newCrc = FileUtils.getFileCRCByLocalPath(workingCopy(main, "memo.txt").getPath());
		// The row's local path at this moment is a file that the update must remove once it is
		// done.
		String stagingCopy = rows.getVaultFileByName("memo.txt").getLocalPath();
		waitUntil(() -> newCrc.equals(rows.getVaultFileByName("memo.txt").getFileCRC()) && !new File(stagingCopy).exists());
		VaultFile row = rows.getVaultFileByName("memo.txt");
		assertEquals(newCrc, row.getFileCRC());
		// The size is 8 bytes, the length of "new text" in UTF-8.
		assertEquals(8L, (long) row.getSize());
		assertSealed(vaultFile("memo.txt"), "new text");
		assertFalse(new File(stagingCopy).exists());
	}

	@Test
	public void shareAttachesADecryptedCopyInAChooser() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("letter.txt", "dear friend");
		openVault(main);

		quickAction(main, "letter.txt", AppConstants.MORE_SHARE);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share is sent as a mail type, with the file name as the subject.
		assertEquals("message/rfc822", send.getType());
		assertEquals("letter.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.seltavio.mtc.provider", attachment.getAuthority());
		assertEquals("dear friend", readUri(main, attachment));
		// Sharing leaves the encrypted vault file in place.
		assertTrue(vaultFile("letter.txt").exists());

		// back from the chooser the screen answers at once; the copy goes five seconds later
		long back = System.currentTimeMillis();
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		// The result is handled at once, with no five-second block on the main thread.
		assertTrue(System.currentTimeMillis() - back < 5000);
		// Moving the main looper's clock ahead by five seconds runs the delayed removal of the
		// working copy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(workingCopy(main, "letter.txt").exists());
	}
}
