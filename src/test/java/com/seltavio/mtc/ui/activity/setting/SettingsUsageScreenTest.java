/*
 * Checks the usage screen's figures and clear actions against real files on the emulated external
 * storage and the rows that describe them. Before each test the device storage is registered with
 * ShadowStatFs, a profile is stored, two cached files are written under Cache/<profile id> and one
 * vault file under Vault, and a matching row is saved for each through the DAO helpers. Clearing
 * is not finished when the click returns, so tests poll for a file to vanish. The other two tests
 * check what leaving the screen writes to preferences and what closing the app deletes.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsUsageScreenTest extends SettingsTestCase {

	private Profile profile;
	private File cacheFile, vaultFile;

	/** An 8 GB device with a profile that has two cached files (1 KB, 2 KB) and a 4 KB vault file on disk. */
	@Before
	public void storeFiles() throws Exception {
		// Registers 2 × 1024 × 1024 blocks for the data directory, of which 1024 × 1024 are free
		// and available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
		profile = storeProfile("Home", "secret");
		Context context = RuntimeEnvironment.getApplication();
		cacheFile = cache(context, "a.txt", 1024);
		cache(context, "b.txt", 2048);
		vaultFile = new File(context.getExternalFilesDir("Vault"), "v1");
		write(vaultFile, 4096);
		VaultFile row = new VaultFile();
		row.setProfileID(profile.getId());
		row.setFileName("v.txt");
		row.setFileIdentifier("v1");
		row.setRemotePath("/");
		row.setSize(4096L);
		new VaultDAOHelper().saveVaultFile(row, context);
	}

	private File cache(Context context, String name, int size) throws Exception {
		// The cache folder is named by the profile id, and the row's local path points at the file
		// written there.
		File file = new File(context.getExternalFilesDir("Cache/" + profile.getId()), name);
		write(file, size);
		CachedFile row = new CachedFile();
		row.setProfileID(profile.getId());
		row.setFileName(name);
		row.setFileIdentifier(name);
		row.setRemotePath("/");
		row.setLocalPath(file.getPath());
		row.setSize((long) size);
		new FileDAOHelper().saveCachedFile(row);
		return file;
	}

	private static void write(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes size zero bytes, so the file lengths match the sizes saved in the rows.
			out.write(new byte[size]);
		}
	}

	private static SettingsUsageScreen openUsage(MainNavigationActivity nav) throws Exception {
		nav.findViewById(R.id.textview_settings_usage).performClick();
		return startNext(SettingsUsageScreen.class);
	}

	private static String text(SettingsUsageScreen usage, int id) {
		return ((TextView) usage.findViewById(id)).getText().toString();
	}

	/** Presses Delete in the confirmation and waits for the clear task and the rm it starts. */
	private static void confirm(File gone) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls for up to 10 seconds, sleeping 20 ms and running the main looper on each pass,
		// until the file is gone; the final idle lets the screen update before its figures are
		// read.
		for (long end = System.currentTimeMillis() + 10000; gone.exists() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			idle();
		}
		idle();
		assertFalse(gone.exists());
	}

	@Test
	public void usageShowsFiguresAndClearsCacheAndVault() throws Exception {
		SettingsUsageScreen usage = openUsage(openSettings());
		// The two cached files add up to 1024 + 2048 = 3072 bytes, shown as 3 KB; the vault file's
		// 4096 bytes show as 4 KB.
		assertEquals("3 KB", text(usage, R.id.settings_tv_usage_profile_storage_space));
		assertEquals("4 KB", text(usage, R.id.settings_tv_usage_vault_storage_space));

		usage.findViewById(R.id.settings_button_clear_profile_cache).performClick();
		assertEquals("Clear the cached files of all profiles?", shadowMessage());
		confirm(cacheFile);
		// The cache figure drops to 0 B and no cached-file row remains, while the vault keeps its
		// file until it is cleared below.
		assertEquals("0 B", text(usage, R.id.settings_tv_usage_profile_storage_space));
		assertEquals("The profile cache was cleared.", ShadowToast.getTextOfLatestToast());
		assertTrue(new FileDAOHelper().getAllCachedFiles().isEmpty());

		usage.findViewById(R.id.settings_button_clear_vault_cache).performClick();
		assertEquals("Delete all files in the vault?", shadowMessage());
		confirm(vaultFile);
		assertEquals("0 B", text(usage, R.id.settings_tv_usage_vault_storage_space));
		assertEquals("The vault was cleared.", ShadowToast.getTextOfLatestToast());
		assertTrue(new VaultDAOHelper().getAllVaultFiles().isEmpty());
	}

	private static String shadowMessage() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void storageLimitStartsAt500MbAndKeepsTheUsersChoice() throws Exception {
		MainNavigationActivity nav = openSettings();
		SettingsUsageScreen usage = openUsage(nav);
		// With no stored choice the limit starts at 500 MB, saved as 500 × 1024 × 1024 = 524288000
		// bytes.
		assertEquals("500 MB", text(usage, R.id.settings_tv_usage_total_space));
		assertEquals(500L * 1024 * 1024, preferences().getLong("INTERNAL_MEMORY"));
		((SeekBar) usage.findViewById(R.id.settings_seekbar_usage_stogare)).setProgress(1024 * 1024 - 100 * 1024);
		assertEquals("1 GB", text(usage, R.id.settings_tv_usage_total_space));
		usage.onBackPressed();
		assertEquals(1024 * 1024 - 100 * 1024, preferences().getInt("SEEKBAR_TRACED"));
		assertEquals(1024L * 1024 * 1024, preferences().getLong("INTERNAL_MEMORY"));
		usage = openUsage(nav);
		// Reopening reads the stored choice back, so the label still shows 1 GB.
		assertEquals("1 GB", text(usage, R.id.settings_tv_usage_total_space));
	}

	@Test
	public void clearCacheOnExitEmptiesTheCacheWhenTheAppCloses() throws Exception {
		MainNavigationActivity nav = openSettings();
		SettingsUsageScreen usage = openUsage(nav);
		usage.findViewById(R.id.settings_switch_profile).performClick();
		usage.onBackPressed();
		// Leaving the screen stores 108 for the switched-on choice, yet the cache stays until the
		// app closes.
		assertEquals(108, preferences().getInt("CLEAR_PROFILE_CACHE"));
		assertTrue(cacheFile.exists());
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
		// Polls for up to 10 seconds for the cached file to go after the app closes; only the
		// cache is cleared, so the vault file must remain.
		for (long end = System.currentTimeMillis() + 10000; cacheFile.exists() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		assertFalse(cacheFile.exists());
		assertTrue(new FileDAOHelper().getAllCachedFiles().isEmpty());
		assertTrue(vaultFile.exists());
	}
}
