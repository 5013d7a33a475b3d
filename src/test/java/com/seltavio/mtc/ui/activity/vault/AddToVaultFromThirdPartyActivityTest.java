/*
 * Checks how AddToVaultFromThirdPartyActivity takes files another app sends or opens: SEND with
 * one stream, SEND_MULTIPLE, and VIEW. SenderProvider plays the other app and serves files from
 * the Download folder under the sender.files authority. Each share builds the activity with the
 * intent and waits for it to finish, and the test then hands the intent it started to the
 * navigation activity already running. Files under the app's own folders, named directly or
 * through a path that leaves Download, must be refused with a toast and leave the vault empty.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AddToVaultFromThirdPartyActivityTest extends VaultTestCase {

	/** Another app's provider, like MediaStore: serves the files under its folder with their path and name. */
	public static class SenderProvider extends ContentProvider {
		static File folder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri's last segment names the file in the folder; the cursor has one row with its
			// full path as DATA and its name as DISPLAY_NAME.
			File file = new File(folder, uri.getLastPathSegment());
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { file.getPath(), file.getName() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file read-only, so the activity can copy it but not change it.
			return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "text/plain";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes through the provider are not supported: insert returns null, and delete and
			// update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Uri served(String name) {
		// The authority matches the one registered in the @Before method, so these uris resolve to
		// SenderProvider.
		return Uri.parse("content://sender.files/" + name);
	}

	private static File outside() {
		return new File(Environment.getExternalStorageDirectory(), "Download");
	}

	@Before
	public void registerSender() {
		SenderProvider.folder = outside();
		Robolectric.setupContentProvider(SenderProvider.class, "sender.files");
	}

	/** Starts the activity with the intent as another app would, and waits for it to hand on or finish. */
	private static AddToVaultFromThirdPartyActivity share(Intent intent) throws Exception {
		intent.setClass(RuntimeEnvironment.getApplication(), AddToVaultFromThirdPartyActivity.class);
		AddToVaultFromThirdPartyActivity activity = Robolectric.buildActivity(AddToVaultFromThirdPartyActivity.class, intent)
				.setup().get();
		waitUntil(activity::isFinishing);
		return activity;
	}

	@Test
	public void sendOneStreamAddsItToTheVaultAndShowsTheVault() throws Exception {
		MainNavigationActivity main = startWithProfile();
		File shared = writeFile(outside(), "notes.txt", "meeting at noon");
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
		// startActivity copies a SEND stream into the clip data, where the activity reads a file uri
		intent.setClipData(ClipData.newRawUri("", Uri.fromFile(shared)));
		share(intent);

		Intent next = nextStarted();
		assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
		// The next activity gets launch mode 120, and delivering it to the running navigation
		// activity shows the vault home screen.
		assertEquals(120, next.getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0));
		deliver(main, next);
		assertTrue(main.getLastFragment() instanceof VaultHomeScreen);
		assertEquals(List.of("notes.txt"), vaultListShown(main));

		VaultFile row = new VaultDAOHelper().getVaultFileByName("notes.txt");
		// "meeting at noon" is 15 bytes.
		assertEquals(15L, (long) row.getSize());
		assertSealed(vaultFile(row.getFileIdentifier()), "meeting at noon");
	}

	@Test
	public void sendMultipleAndViewAddEachFileToTheVault() throws Exception {
		MainNavigationActivity main = startWithProfile();
		writeFile(outside(), "a.txt", "first file");
		writeFile(outside(), "b.txt", "second file");
		share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(served("b.txt"), served("a.txt")))));
		deliver(main, nextStarted());
		assertEquals(List.of("a.txt", "b.txt"), vaultListShown(main));
		// The vault file is looked up by name here, so its identifier is expected to be the
		// display name the provider reports.
		assertSealed(vaultFile("a.txt"), "first file");
		assertSealed(vaultFile("b.txt"), "second file");

		writeFile(outside(), "c.txt", "opened with");
		share(new Intent(Intent.ACTION_VIEW, served("c.txt")));
		deliver(main, nextStarted());
		assertEquals(List.of("a.txt", "b.txt", "c.txt"), vaultListShown(main));
		assertEquals(11L, (long) new VaultDAOHelper().getVaultFileByName("c.txt").getSize());
		// The stored CRC must equal one computed with FileUtils over the same 11 plain bytes.
		assertEquals(FileUtils.getFileCRC(new ByteArrayInputStream("opened with".getBytes())),
				new VaultDAOHelper().getVaultFileByName("c.txt").getFileCRC());
		assertSealed(vaultFile("c.txt"), "opened with");
	}

	@Test
	public void filesInsideTheAppsOwnFoldersAreRefused() throws Exception {
		startWithProfile();
		File cached = writeFile(RuntimeEnvironment.getApplication().getExternalFilesDir("Cache"), "cached.txt", "cached");
		outside().mkdirs();
		// Relativizing from Download to the cached file gives a path with .. segments, so this
		// file names the cached file by way of Download; mkdirs above makes that path resolvable.
		File sneaky = new File(outside(), outside().toPath().relativize(cached.toPath()).toString());
		File privateFile = writeFile(RuntimeEnvironment.getApplication().getFilesDir(), "private.txt", "private");
		for (Uri uri : List.of(Uri.fromFile(cached), Uri.fromFile(sneaky), Uri.fromFile(privateFile))) {
			// Clears earlier toasts so each refusal is checked on its own.
			ShadowToast.reset();
			share(new Intent(Intent.ACTION_VIEW, uri));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.addTo_vault_from_third_party_activity_toast_msg),
					ShadowToast.getTextOfLatestToast());
		}
		assertTrue(new VaultDAOHelper().getAllVaultFiles().isEmpty());
		assertFalse(vaultFile("cached.txt").exists());
		// No activity was started, so nothing was handed on to the navigation activity.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
