package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.security.conceal.Conceal;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A file opened in another app comes back changed: the app compares its CRC with the listed one and asks whether to
 * upload it. (The upload refuses local paths holding "Vault" that are not in the vault, so no test name here holds
 * that word: Robolectric puts it in the app's folders.)
 */
public class FileUploadCrcTest extends FilesTestCase {

	/** FileProvider keeps its roots from the first test; each test has new folders. */
	@Before
	public void resetFileProvider() {
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
	}

	@Test
	public void changedFileBackFromOpenInIsUploadedOnOk() throws Exception {
		Files.write(new File(serverRoot, "notes.txt").toPath(), "first draft".getBytes());
		connect();
		editInOtherApp("notes.txt", "second draft");
		assertEquals(nav.getString(R.string.crc_popup_message), dialogMessage());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		File onServer = new File(serverRoot, "notes.txt");
		for (int i = 0; i < 40 && onServer.length() != 12; i++) {
			waitIdle();
		}
		assertEquals("second draft", new String(Files.readAllBytes(onServer.toPath())));
		assertEquals(Arrays.asList("notes.txt"), shownNames());
		assertVaultHolds("notes.txt", "second draft");
	}

	@Test
	public void changedFileBackFromOpenInIsKeptOfflineOnCancel() throws Exception {
		Files.write(new File(serverRoot, "notes.txt").toPath(), "first draft".getBytes());
		connect();
		File edited = editInOtherApp("notes.txt", "second draft");
		assertEquals(nav.getString(R.string.crc_popup_message), dialogMessage());
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("first draft", new String(Files.readAllBytes(new File(serverRoot, "notes.txt").toPath())));
		assertVaultHolds("notes.txt", "second draft");
		assertFalse(edited.exists());
	}

	/** The vault's one entry is the named file, and it decrypts to the text. */
	private void assertVaultHolds(String name, String text) throws Exception {
		List<VaultFile> vaulted = new VaultService().getAllVaultFilesFromDB();
		assertEquals(1, vaulted.size());
		assertEquals(name, vaulted.get(0).getFileName());
		File plain = File.createTempFile("plain", ".txt");
		Conceal.decrypt(new File(nav.getExternalFilesDir("Vault"), vaulted.get(0).getFileIdentifier()), plain, nav);
		assertEquals(text, new String(Files.readAllBytes(plain.toPath())));
	}

	/**
	 * Opens the file in another app through its quick action; that app saves new text into the copy it was given
	 * and returns. Returns the copy.
	 */
	private File editInOtherApp(String name, String text) throws Exception {
		quickAction(name, AppConstants.MORE_OPENIN);
		Intent open = null;
		for (int i = 0; i < 20 && (open = shadowOf(nav).getNextStartedActivity()) == null; i++) {
			waitIdle();
		}
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File copy = new File(nav.getExternalFilesDir("Temp/Cache/" + preferences().getLong("PROFILE_ID")),
				open.getData().getLastPathSegment());
		Files.write(copy.toPath(), text.getBytes());
		shadowOf(nav).receiveResult(open, Activity.RESULT_CANCELED, null);
		waitIdle();
		return copy;
	}
}
