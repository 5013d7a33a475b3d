package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.security.conceal.Conceal;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileOpenInReturnTest extends FilesTestCase {

	@Test
	public void aFileChangedByTheOtherAppGoesIntoTheVault() throws Exception {
		Files.write(new File(serverRoot, "notes.txt").toPath(), "some notes".getBytes());
		connect();
		quickAction("notes.txt", AppConstants.MORE_OPENIN);
		Intent view = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// the other app saves its change through the address it was given, then the user comes back
		try (OutputStream out = nav.getContentResolver().openOutputStream(view.getData(), "wt")) {
			out.write("changed notes".getBytes(StandardCharsets.UTF_8));
		}
		shadowOf(nav).receiveResult(view, Activity.RESULT_CANCELED, null);
		waitIdle();
		assertEquals(nav.getString(R.string.crc_popup_message), dialogMessage());
		// Cancel keeps the change in the vault only, without uploading it
		answerDialog(AlertDialog.BUTTON_NEGATIVE);

		VaultFile row = new VaultDAOHelper().getVaultFileByName("notes.txt");
		assertEquals(13L, (long) row.getSize());
		File vaulted = new File(nav.getExternalFilesDir("Vault"), row.getFileIdentifier());
		assertFalse(new String(Files.readAllBytes(vaulted.toPath()), StandardCharsets.ISO_8859_1).contains("changed notes"));
		File plain = File.createTempFile("plain", ".txt");
		Conceal.decrypt(vaulted, plain, MTCApp.getContext());
		assertEquals("changed notes", new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));
		assertEquals("some notes", new String(Files.readAllBytes(new File(serverRoot, "notes.txt").toPath())));
	}
}
