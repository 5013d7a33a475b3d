/*
 * Drives the file listing through FilesTestCase helpers against a local server root. The tests
 * cover browsing into a folder and back, creating, renaming and deleting, opening a file by tap,
 * and downloading through the quick action or multi-select, including after a theme switch
 * restarts the app. Each test writes the server's files first, then connects before acting on the
 * listing. Results are checked on the server's disk, in the shown names, in started intents and in
 * the CachedFile table.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;
import com.seltavio.mtc.ui.moreaction.MoreActionWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileJobsTest extends FilesTestCase {

	@Test
	public void listsFolderOpensSubFolderAndGoesUp() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "docs/inner.txt").createNewFile();
		new File(serverRoot, "a.txt").createNewFile();
		connect();
		// Folders are listed before files, which is why docs precedes a.txt.
		assertEquals(Arrays.asList("docs", "a.txt"), shownNames());
		assertEquals("/", breadcrumb());
		tap("docs");
		assertEquals(Arrays.asList("inner.txt"), shownNames());
		assertEquals("/docs/", breadcrumb());
		// The home button goes up one level, back to the root listing.
		menu(android.R.id.home);
		assertEquals(Arrays.asList("docs", "a.txt"), shownNames());
		assertEquals("/", breadcrumb());
	}

	@Test
	public void createsFolder() throws Exception {
		connect();
		menu(R.id.btn_createfolder);
		enterAndConfirm("reports");
		assertTrue(new File(serverRoot, "reports").isDirectory());
		assertEquals(Arrays.asList("reports"), shownNames());
	}

	/** Always on the certificate prompt when the profile editor connects holds for the folder operations too. */
	@Test
	public void certificateAcceptedAlwaysHoldsForCreateAndRename() throws Exception {
		new File(serverRoot, "docs").mkdir();
		// saveAndConnect connects through the profile editor and returns the screen it lands on,
		// so nav is replaced before waiting for that screen's listing.
		nav = saveAndConnect("secret");
		waitForListing(nav);
		menu(R.id.btn_createfolder);
		enterAndConfirm("reports");
		quickAction("docs", AppConstants.MORE_FOL_RENAME);
		enterAndConfirm("papers");
		// Neither folder operation started another screen.
		assertNull(shadowOf(nav).getNextStartedActivity());
		assertTrue(new File(serverRoot, "reports").isDirectory());
		assertTrue(new File(serverRoot, "papers").isDirectory());
	}

	@Test
	public void renamesAndDeletesFileAndFolder() throws Exception {
		new File(serverRoot, "docs").mkdir();
		Files.write(new File(serverRoot, "a.txt").toPath(), "hello".getBytes());
		connect();
		quickAction("a.txt", AppConstants.MORE_RENAME);
		// A space and a # in the name check that it reaches the server intact.
		enterAndConfirm("b #1.txt");
		assertTrue(new File(serverRoot, "b #1.txt").isFile());
		quickAction("docs", AppConstants.MORE_FOL_RENAME);
		enterAndConfirm("papers #2");
		assertTrue(new File(serverRoot, "papers #2").isDirectory());
		// The folder is listed first, then the file, following the listing order.
		assertEquals(Arrays.asList("papers #2", "b #1.txt"), shownNames());
		quickAction("b #1.txt", AppConstants.MORE_DELETE);
		// Each delete asks for confirmation, and only the positive button carries it out.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		quickAction("papers #2", AppConstants.MORE_FOL_DELETE);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(serverRoot, "b #1.txt").exists());
		assertFalse(new File(serverRoot, "papers #2").exists());
		assertEquals(Arrays.asList(), shownNames());
	}

	@Test
	public void tapDownloadsFileThenPreviewsIt() throws Exception {
		Files.write(new File(serverRoot, "page.html").toPath(), "<html><body>hello</body></html>".getBytes());
		connect();
		tap("page.html");
		// waitIdle lets the background download finish and post the preview start.
		waitIdle();
		Intent preview = shadowOf(nav).getNextStartedActivity();
		assertEquals(MoreActionWebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("page.html", preview.getStringExtra("fileName"));
		assertEquals("<html><body>hello</body></html>",
				new String(Files.readAllBytes(new File(preview.getStringExtra("path")).toPath())));
		// Tapping to open also leaves one CachedFile row.
		assertEquals(1, SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().count());
	}

	@Test
	public void downloadQuickActionKeepsCachedCopy() throws Exception {
		// 64 MB free and no storage limit set: the budget is the free space, in bytes
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 16384, 16384, 16384);
		// 2,000,000 bytes fits within the 64 MB budget, so the download is kept.
		Files.write(new File(serverRoot, "data.bin").toPath(), new byte[2000000]);
		connect();
		quickAction("data.bin", AppConstants.MORE_DOWNLOAD);
		waitIdle();
		CachedFile cached = SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().loadAll().get(0);
		assertEquals("data.bin", cached.getFileName());
		// the cache holds the encrypted copy only
		File copy = new File(nav.getExternalFilesDir("Cache/" + preferences().getLong("PROFILE_ID")), cached.getFileIdentifier());
		// The cached copy under Cache/<profile id>, named by the file identifier, is longer than
		// the 2,000,000 source bytes, and the plain file at the local path is gone.
		assertTrue(copy.length() > 2000000);
		assertFalse(new File(cached.getLocalPath()).exists());
	}

	/** The light theme switch restarts the app; Download on the new screens still caches the file. */
	@Test
	public void downloadAfterThemeSwitchCachesTheFile() throws Exception {
		Files.write(new File(serverRoot, "data.bin").toPath(), new byte[100]);
		connect();
		// Opens the settings screen the same way the action bar item does.
		nav.onNavigationItemSelected(AppConstants.ACTION_BAR_SETTINGS, AppConstants.ACTION_BAR_SETTINGS);
		tap(nav.findViewById(R.id.settings_screen_light_theme));
		// The theme switch starts SplashActivity, which starts a new MainNavigationActivity; nav
		// and files must point at the new instances, or later helpers would act on the old screen.
		startNext(SplashActivity.class);
		nav = startNext(MainNavigationActivity.class);
		nav.onNavigationItemSelected(AppConstants.ACTION_BAR_FILES, AppConstants.ACTION_BAR_FILES);
		files = (FileListingFragment) nav.getLastFragment();
		awaitListing();
		quickAction("data.bin", AppConstants.MORE_DOWNLOAD);
		waitIdle();
		assertEquals("data.bin", SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().loadAll().get(0).getFileName());
	}

	@Test
	public void multiSelectDownloadsSeveralFiles() throws Exception {
		Files.write(new File(serverRoot, "one.txt").toPath(), "1".getBytes());
		Files.write(new File(serverRoot, "two.txt").toPath(), "22".getBytes());
		Files.write(new File(serverRoot, "three.txt").toPath(), "333".getBytes());
		connect();
		menu(R.id.btn_multi_select);
		tap("one.txt");
		tap("three.txt");
		// With one.txt and three.txt ticked, the bar's Download button downloads both.
		nav.findViewById(R.id.ll_download).performClick();
		waitIdle();
		// A second wait gives the second download time to finish.
		waitIdle();
		List<String> cached = new ArrayList<>();
		for (CachedFile file : SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().loadAll()) {
			cached.add(file.getFileName());
		}
		// Sorted so the check does not depend on the table's row order.
		Collections.sort(cached);
		assertEquals(Arrays.asList("one.txt", "three.txt"), cached);
	}
}
