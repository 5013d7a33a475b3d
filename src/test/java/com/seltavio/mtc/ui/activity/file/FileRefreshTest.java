/*
 * Checks where the listing gets its entries. Pulling to refresh fetches the server root again and
 * shows a file added after connecting. With Wi-Fi off, folders already visited show their stored
 * entries even after the server's copy has changed.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class FileRefreshTest extends FilesTestCase {

	@Test
	public void pullToRefreshReloadsFromTheServer() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		connect();
		assertEquals(Arrays.asList("a.txt"), shownNames());
		// Created after the first listing, so only a reload from the server can show it.
		new File(serverRoot, "b.txt").createNewFile();
		pullToRefresh();
		awaitListing();
		assertEquals(Arrays.asList("a.txt", "b.txt"), shownNames());
	}

	@Test
	public void cachedListingShowsWhenOffline() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "docs/inner.txt").createNewFile();
		new File(serverRoot, "a.txt").createNewFile();
		connect();
		// Visiting docs while online stores its listing for the offline check.
		tap("docs");
		menu(android.R.id.home);
		// what the server holds now can't show: the listing comes from the database
		new File(serverRoot, "docs/inner.txt").delete();
		setWifi(false, true);
		assertEquals(Arrays.asList("docs", "a.txt"), shownNames());
		tap("docs");
		assertEquals(Arrays.asList("inner.txt"), shownNames());
		assertEquals("/docs/", breadcrumb());
	}
}
