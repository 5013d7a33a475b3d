/*
 * Checks the three answers to the test server's certificate prompt. Neutral connects this time,
 * and the prompt comes back after a restart. Positive connects and is kept, so a later restart
 * lists the folder without starting any activity. Negative leaves the listing empty with no rows
 * stored for the profile. A restart is made by clearing the static TLS context and building
 * SplashActivity again.
 */
package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The certificate prompt on connecting to the stand-in, whose certificate no authority signed. */
public class ProfileCertificateTest extends ProfileTestCase {

	private MainNavigationActivity saveAndConnect() throws Exception {
		Activity screen = launchApp();
		fill(screen, "https://" + standInAddress(), "Stand-in", "user", "secret");
		screen.findViewById(R.id.btn_save_connect).performClick();
		return next();
	}

	/** Starts the app again in a new process, and taps the profile in the listing it opens. */
	private MainNavigationActivity restartAndConnect() throws Exception {
		// Clearing the static context makes the next connect build it again, as a new process
		// would.
		BasicHttpClient.ssl_ctx = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainNavigationActivity main = next();
		ListView list = main.findViewById(R.id.lv_profile_listing);
		// Row 0 is the one profile that saveAndConnect stored.
		list.performItemClick(profileRow(main, 0), 0, 0);
		deliverTo(main);
		return main;
	}

	private static String firstRow(MainNavigationActivity main) throws Exception {
		return ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName();
	}

	@Test
	public void onceAsksAgainNextTimeAndAlwaysIsRemembered() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect();
		answerCertificatePrompt(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("hello.txt", firstRow(main));

		main = restartAndConnect();
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		assertEquals("hello.txt", firstRow(main));

		new File(serverRoot, "new.txt").createNewFile();
		main = restartAndConnect();
		// No prompt is answered on this restart, so the loop polls for up to 20 s until both files
		// show.
		long end = System.currentTimeMillis() + 20000;
		while (waitForListing(main).getCount() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(2, waitForListing(main).getCount());
		assertNull(nextIntent());
	}

	@Test
	public void abortConnectsNot() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect();
		answerCertificatePrompt(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, waitForListing(main).getCount());
		// No directory rows are in the database for the profile, so the aborted connect stored
		// nothing.
		assertEquals(0, new FileDAOHelper().getDirectoryFilesCountByProfileID(preferences().getLong("PROFILE_ID")));
	}
}
