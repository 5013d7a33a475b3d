/*
 * Checks offline behaviour and the connect/disconnect menu of the file listing against the test
 * server set up by FilesTestCase. A file cached through its Download quick action still opens once
 * Wi-Fi is gone, while tapping an uncached file starts nothing. The menu item then reconnects and
 * disconnects the profile, which is read from its IS_PROFILE_CONNECTED preference, and the
 * disconnect also starts the main navigation screen with launch mode extra 1.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.moreaction.MoreActionWebViewActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileConnectionTest extends FilesTestCase {

	@Test
	public void offlineOnlyCachedFilesOpenAndTheMenuConnectsAndDisconnects() throws Exception {
		Files.write(new File(serverRoot, "kept.html").toPath(), "<p>kept</p>".getBytes());
		Files.write(new File(serverRoot, "remote.html").toPath(), "<p>remote</p>".getBytes());
		connect();
		// Download caches kept.html while online, so it alone can open after the network is lost.
		quickAction("kept.html", AppConstants.MORE_DOWNLOAD);
		setWifi(false, true);
		// Clearing earlier starts makes the null check below reflect only the tap on remote.html.
		shadowOf(nav).clearNextStartedActivities();
		tap("remote.html");
		assertNull(shadowOf(nav).getNextStartedActivity());
		tap("kept.html");
		assertEquals(MoreActionWebViewActivity.class.getName(),
				shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		// the loss of the network leaves the profile disconnected; the menu connects it again
		assertFalse(preferences().getBoolean("IS_PROFILE_CONNECTED"));
		setWifi(true, true);
		menu(R.id.btn_connect_disconnect);
		// Connecting reloads the listing, and the flag is read only after that listing arrives.
		awaitListing();
		assertTrue(preferences().getBoolean("IS_PROFILE_CONNECTED"));
		menu(R.id.btn_connect_disconnect);
		assertFalse(preferences().getBoolean("IS_PROFILE_CONNECTED"));
		// Disconnecting starts MainNavigationActivity; getIntExtra falls back to 0, so a missing
		// launch-mode extra fails the check for 1.
		Intent profiles = shadowOf(nav).getNextStartedActivity();
		assertEquals(MainNavigationActivity.class.getName(), profiles.getComponent().getClassName());
		assertEquals(1, profiles.getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0));
	}
}
