/*
 * Covers the multi-select bar, sharing and the cached-file content provider. Select all then
 * delete empties the server root, and adding one ticked file puts a single entry in the vault
 * table. The share quick action sends a chooser around an ACTION_SEND whose stream is a
 * FileProvider copy of the file. The content provider serves a downloaded file by its name.
 * Results are read from the server's disk, the database and the started intents.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.contentprovider.CachedFileContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class FileMoreJobsTest extends FilesTestCase {

	@Test
	public void multiSelectSelectAllThenDelete() throws Exception {
		new File(serverRoot, "one.txt").createNewFile();
		new File(serverRoot, "two.txt").createNewFile();
		connect();
		menu(R.id.btn_multi_select);
		nav.findViewById(R.id.ll_select_all).performClick();
		nav.findViewById(R.id.ll_delete).performClick();
		// Delete asks for confirmation before removing every selected entry.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitIdle();
		assertEquals(0, serverRoot.list().length);
		assertEquals(Arrays.asList(), shownNames());
	}

	@Test
	public void multiSelectAddsToVault() throws Exception {
		new File(serverRoot, "one.txt").createNewFile();
		Files.write(new File(serverRoot, "two.txt").toPath(), "two".getBytes());
		connect();
		menu(R.id.btn_multi_select);
		// Only two.txt is ticked, so one.txt must stay out of the vault.
		tap("two.txt");
		nav.findViewById(R.id.ll_add_vault).performClick();
		waitIdle();
		List<VaultFile> vault = SQLLiteUtil.getDaoSessionInstance().getVaultFileDao().loadAll();
		assertEquals(1, vault.size());
		assertEquals("two.txt", vault.get(0).getFileName());
	}

	@Test
	public void shareByMailAttachesTheFile() throws Exception {
		Files.write(new File(serverRoot, "report.txt").toPath(), "the report".getBytes());
		connect();
		quickAction("report.txt", AppConstants.MORE_SHARE);
		waitIdle();
		Intent chooser = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("report.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.seltavio.mtc.provider", attached.getAuthority());
		// The attachment's last path segment names a file in Temp/Cache/<profile id> of the app's
		// external files, where the plain copy for sharing is written.
		File shared = new File(nav.getExternalFilesDir("Temp/Cache/" + preferences().getLong("PROFILE_ID")),
				attached.getLastPathSegment());
		assertArrayEquals("the report".getBytes(), Files.readAllBytes(shared.toPath()));
	}

	@Test
	public void contentProviderServesCachedFileByName() throws Exception {
		Files.write(new File(serverRoot, "notes.txt").toPath(), "some notes".getBytes());
		connect();
		// the download leaves its plain copy in the profile's temp folder
		tap("notes.txt");
		// setupContentProvider creates the provider under this authority, and openFile then
		// resolves the path segment notes.txt.
		CachedFileContentProvider provider = Robolectric.setupContentProvider(CachedFileContentProvider.class,
				"com.seltavio.mtc.ui.activity.contentprovider.provider");
		ParcelFileDescriptor file = provider.openFile(
				Uri.parse("content://com.seltavio.mtc.ui.activity.contentprovider.provider/notes.txt"), "r");
		// try-with-resources closes the stream opened on the descriptor.
		try (FileInputStream in = new FileInputStream(file.getFileDescriptor())) {
			assertArrayEquals("some notes".getBytes(), in.readAllBytes());
		}
	}
}
