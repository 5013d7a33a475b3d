/*
 * Runs the connect-related settings against the test server serving serverRoot: the
 * security-policy dialog switch, reconnecting the last profile on launch, and a listing that
 * arrives before the toolbar menu exists. Each test adds a profile through the first-launch editor
 * and connects it from the Profiles module by handing the started intent to the running
 * MainNavigationActivity. The certificate prompt is accepted on the first connect, and the tests
 * wait for AsyncTask's pool to empty before reading dialogs. Switch state is read back from
 * preferences() after each click.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileListing;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/** The settings that act on connecting, against the stand-in server. */
public class SettingsConnectTest extends ServerTestCase {

	/**
	 * A fresh TLS context per test, storage access granted (the file listing asks for it), and names for
	 * Robolectric's stand-in networks, which the app's network check reads.
	 */
	@Before
	public void prepareDevice() {
		BasicHttpClient.ssl_ctx = null;
		// A static flag; cleared so that each test begins as a new app run.
		AppConstants.APP_SESSION = false;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Adds a profile for the stand-in in the first-launch editor (Save); returns the profile listing's host. */
	private MainNavigationActivity addStandInProfile() throws Exception {
		Activity editor = launchApp();
		((EditText) editor.findViewById(R.id.etServerUrl)).setText("https://127.0.0.1:" + server.port());
		((EditText) editor.findViewById(R.id.etProfileName)).setText("Stand-in");
		((EditText) editor.findViewById(R.id.etUserName)).setText("user");
		((EditText) editor.findViewById(R.id.etPassword)).setText("secret");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		idle();
		// Save starts the host of the profile listing; start() creates and resumes it from the
		// queued intent.
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void openModule(MainNavigationActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.lv_main_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	/**
	 * Idles until the app's background tasks are done, or 20 s pass: the listing shown first may be the cached one,
	 * and the policy dialog follows the server's answer.
	 */
	private static void waitForBackgroundTasks() throws Exception {
		// The pool behind AsyncTask.THREAD_POOL_EXECUTOR counts as done once no task is running
		// and none is queued.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				break;
			}
		}
		// One more idle runs whatever the last finished task posted to the main looper.
		idle();
	}

	/**
	 * Connects the first profile from the Profiles module (the running MainNavigationActivity gets the intent) and
	 * waits for its listing; returns whether the security policy dialog came up.
	 */
	private boolean connectFromList(MainNavigationActivity main, boolean firstTime) throws Exception {
		openModule(main, AppConstants.ACTION_BAR_PROFILES);
		// Remembered so that a dialog shown before this connect is not taken for the policy
		// dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		ListView list = (ListView) main.findViewById(R.id.lv_profile_listing);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		// MainNavigationActivity is singleTask, so the connect intent is handed to the running
		// instance through onNewIntent instead of building a new activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		idle();
		if (firstTime) {
			// Only the first connect of a test asks about the server certificate; later connects
			// go straight to the listing.
			answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
		waitForBackgroundTasks();
		Dialog latest = ShadowDialog.getLatestDialog();
		// Counted as the policy dialog only when it is new, still showing and carries the policy
		// title; otherwise the latest dialog is an older one.
		boolean shown = latest != before && latest.isShowing()
				&& shadowOf(latest).getTitle().toString().equals(main.getString(R.string.profile_security_policies_dialog_title));
		if (shown) {
			((AlertDialog) latest).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		return shown;
	}

	private static void clickSettingsSwitch(MainNavigationActivity main, int id) {
		openModule(main, AppConstants.ACTION_BAR_SETTINGS);
		main.findViewById(id).performClick();
		idle();
	}

	@Test
	public void policyDialogOnConnectFollowsTheSwitch() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = addStandInProfile();
		// The switch starts on, so the first connect shows the policy; each click flips the stored
		// SETTINGS_SHOW_SERVER_SECURITY_POLICY value, and the next connect follows it.
		assertTrue(connectFromList(main, true));
		clickSettingsSwitch(main, R.id.settings_screen_show_policy);
		assertFalse(preferences().getBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY"));
		assertFalse(connectFromList(main, false));
		clickSettingsSwitch(main, R.id.settings_screen_show_policy);
		assertTrue(preferences().getBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY"));
		assertTrue(connectFromList(main, false));
	}

	/** Connects the stand-in once from the profile list, then switches "Connect to the last profile on launch" on. */
	private void connectOnceWithLastConnectedOn() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = addStandInProfile();
		connectFromList(main, true);
		clickSettingsSwitch(main, R.id.settings_enable_last_connected);
		assertTrue(preferences().getBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED"));
	}

	@Test
	public void lastConnectedProfileReconnectsOnLaunchWhenSwitchedOn() throws Exception {
		connectOnceWithLastConnectedOn();
		MainNavigationActivity main = (MainNavigationActivity) launchApp();
		// With the switch on, the launch intent carries MAIN_NAVIGATION_SCREEN_LAUNCH_MODE 6, and
		// the last profile's listing loads without a tap.
		assertEquals(6, main.getIntent().getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0));
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());

		// Switching it off again sends the next launch to the ProfileListing fragment.
		clickSettingsSwitch(main, R.id.settings_enable_last_connected);
		main = (MainNavigationActivity) launchApp();
		assertEquals(ProfileListing.class, main.getLastFragment().getClass());
	}

	@Test
	public void listingBeforeTheMenuExistsShowsAndTheMenuGetsItsIcons() throws Exception {
		connectOnceWithLastConnectedOn();
		// The splash screen queues the MainNavigationActivity intent, which is built by hand below
		// so that it can stop short of visible().
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		// the toolbar builds its menu once the window is shown; the listing comes first here
		ActivityController<MainNavigationActivity> controller = Robolectric.buildActivity(MainNavigationActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().postCreate(null).resume();
		MainNavigationActivity main = controller.get();
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
		// The listing is already shown, yet no options menu exists.
		assertNull(shadowOf(main).getOptionsMenu());

		controller.visible();
		idle();
		// Once the window is visible, each of these four toolbar items must have its icon, even
		// though the listing came first.
		for (int id : new int[] { R.id.btn_upload, R.id.btn_createfolder, R.id.btn_file_sort, R.id.btn_connect_disconnect }) {
			assertNotNull(shadowOf(main).getOptionsMenu().findItem(id).getIcon());
		}
	}
}
