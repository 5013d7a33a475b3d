/*
 * Checks the main navigation activity after a profile is saved in the editor that the first launch
 * opens and the app is started again. setWifi fakes a named, connected or disconnected Wi-Fi
 * network and can broadcast the change, as the system would. Tests move between modules through
 * the drawer, the toolbar spinner, back presses and new intents given to the running activity with
 * deliver. After each step, idle runs the queued main-looper work before the test asserts on
 * fragments, dialogs or started intents.
 */
package com.seltavio.mtc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.activity.profile.ProfileListing;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.activity.setting.SettingsScreen;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The main navigation jobs, from the app's start with a profile saved through the profile editor. */
public class MainNavigationTest extends MTCTestCase {

	@Before
	public void resetNavigation() {
		// Starts each test on a connected Wi-Fi without a broadcast, since no activity is running
		// yet to receive one.
		setWifi(true, false);
	}

	/**
	 * Puts a named Wi-Fi network (Robolectric's default ones have no type name, which NetworkUtil reads) in the
	 * connected or disconnected state; broadcast sends the connectivity change as the system would.
	 */
	static void setWifi(boolean connected, boolean broadcast) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is always set disconnected, so Wi-Fi alone decides whether the device counts as
		// online.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				named(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		NetworkInfo wifi = named(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// With no connection the active network is null, as the platform reports when nothing is
		// connected.
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
		if (broadcast) {
			// EXTRA_NO_CONNECTIVITY is the inverse of connected; idle then lets the registered
			// receivers run.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
					.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
			idle();
		}
	}

	private static NetworkInfo named(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, 0, connected, connected ? State.CONNECTED : State.DISCONNECTED);
		// mTypeName is a private field of NetworkInfo, so it is written by reflection.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Saves a profile in the editor the first launch opens, then starts the app again. */
	private static MainNavigationActivity launchWithProfile() throws Exception {
		return launchWithProfile("secret");
	}

	private static MainNavigationActivity launchWithProfile(String password) throws Exception {
		Activity editor = launchApp();
		((EditText) editor.findViewById(R.id.etServerUrl)).setText("https://files.example.com");
		((EditText) editor.findViewById(R.id.etProfileName)).setText("Office");
		((EditText) editor.findViewById(R.id.etUserName)).setText("user");
		((EditText) editor.findViewById(R.id.etPassword)).setText(password);
		// menu_done saves the profile without connecting, so the second launchApp opens the main
		// navigation with the profile listing.
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		idle();
		return (MainNavigationActivity) launchApp();
	}

	private static void pick(MainNavigationActivity navigation, int module) {
		ListView drawer = (ListView) navigation.findViewById(R.id.lv_main_navigation_drawer);
		// Passes the module constant as both position and id, which relies on the drawer rows
		// following the order of the ACTION_BAR values.
		drawer.performItemClick(null, module, module);
		idle();
	}

	/** Hands the intent to the running activity, as the system does for a singleTask activity. */
	private static void deliver(Activity activity, Intent intent) {
		// Calls onNewIntent on the same activity instance, so later getLastFragment checks see the
		// module it switched to.
		new Instrumentation().callActivityOnNewIntent(activity, intent);
		idle();
	}

	@Test
	public void storedProfileOpensTheMainNavigation() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		assertTrue(navigation.getLastFragment() instanceof ProfileListing);
		ListView profiles = (ListView) navigation.findViewById(R.id.lv_profile_listing);
		// Exactly the one profile saved in launchWithProfile is listed.
		assertEquals(1, profiles.getAdapter().getCount());
		// the app was started twice; requests name its version once
		String version = navigation.getPackageManager().getPackageInfo(navigation.getPackageName(), 0).versionName;
		// An exact match fails if the version were appended again on the second start.
		assertEquals("EFT-Mobile-Client/" + version, AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT);
	}

	@Test
	public void eachModuleShowsItsScreen() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		pick(navigation, AppConstants.ACTION_BAR_FILES);
		assertTrue(navigation.getLastFragment() instanceof FileListingFragment);
		assertNotNull(navigation.findViewById(R.id.lv_file_listing));
		pick(navigation, AppConstants.ACTION_BAR_VAULT);
		assertTrue(navigation.getLastFragment() instanceof VaultHomeScreen);
		assertNotNull(navigation.findViewById(R.id.valut_list_view));
		pick(navigation, AppConstants.ACTION_BAR_SETTINGS);
		assertTrue(navigation.getLastFragment() instanceof SettingsScreen);
		assertNotNull(navigation.findViewById(R.id.textview_settings_logging));
		pick(navigation, AppConstants.ACTION_BAR_PROFILES);
		assertTrue(navigation.getLastFragment() instanceof ProfileListing);
		assertNotNull(navigation.findViewById(R.id.lv_profile_listing));
	}

	@Test
	public void actionBarListPicksTheModule() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		// The spinner is found by scanning the toolbar's children; findSpinner returns null when
		// none is there, and setSelection would then throw.
		Spinner modules = findSpinner((Toolbar) navigation.findViewById(R.id.toolbar1));
		modules.setSelection(AppConstants.ACTION_BAR_VAULT);
		idle();
		assertTrue(navigation.getLastFragment() instanceof VaultHomeScreen);
		// The spinner is searched for again after the switch, so the check reads the toolbar as it
		// stands after the change.
		assertEquals(AppConstants.ACTION_BAR_VAULT, findSpinner((Toolbar) navigation.findViewById(R.id.toolbar1))
				.getSelectedItemPosition());
	}

	private static Spinner findSpinner(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof Spinner) {
				return (Spinner) group.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void backLeavesWithoutAConnectionAndReturnsToFilesWithOne() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		pick(navigation, AppConstants.ACTION_BAR_SETTINGS);
		// With a last connected path set, back starts a main-navigation intent, and delivering it
		// must show the file listing.
		AppConstants.LAST_CONNECTED_PATH = "/";
		navigation.onBackPressed();
		idle();
		deliver(navigation, shadowOf(navigation).getNextStartedActivity());
		assertTrue(navigation.getLastFragment() instanceof FileListingFragment);
		pick(navigation, AppConstants.ACTION_BAR_SETTINGS);
		// With no path, back finishes the activity instead.
		AppConstants.LAST_CONNECTED_PATH = null;
		navigation.onBackPressed();
		idle();
		assertTrue(navigation.isFinishing());
	}

	@Test
	public void dialogAnswerReachesTheModule() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		ListView profiles = (ListView) navigation.findViewById(R.id.lv_profile_listing);
		// Long-clicking the only profile opens a confirm dialog, and its positive button deletes
		// the profile, leaving the count at 0.
		profiles.getOnItemLongClickListener().onItemLongClick(profiles, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, new ProfileService().getAllProfiles().size());
	}

	@Test
	public void editDialogAnswerReachesTheModule() throws Exception {
		// The empty password makes a click on the profile ask for one in a dialog; the text typed
		// there must become CURRENT_PASSWORD.
		MainNavigationActivity navigation = launchWithProfile("");
		ListView profiles = (ListView) navigation.findViewById(R.id.lv_profile_listing);
		profiles.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog)).setText("secret");
		dialog.findViewById(R.id.btn_ok).performClick();
		idle();
		Intent next = shadowOf(navigation).getNextStartedActivity();
		assertEquals(6, next.getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0));
		assertEquals("secret", AppConstants.CURRENT_PASSWORD);
	}

	@Test
	public void startersPickTheModuleTheyAskFor() throws Exception {
		MainNavigationActivity navigation = launchWithProfile();
		deliver(navigation, new Intent(navigation, MainNavigationActivity.class)
				.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 120));
		assertTrue(navigation.getLastFragment() instanceof VaultHomeScreen);
		deliver(navigation, new Intent(navigation, MainNavigationActivity.class)
				.putExtra(AppConstants.REQUEST_TO_NAVIGATE_TO_PROFILES_LISTING_SCREEN, "x"));
		assertTrue(navigation.getLastFragment() instanceof ProfileListing);
		deliver(navigation, new Intent(navigation, MainNavigationActivity.class)
				.putExtra("SINGLE_CLICK_MODE", "SINGLE_CLICK_MODE").putExtra("SINGLE_CLICK_URL", "mtcapp://h.example.com"));
		Intent editor = shadowOf(navigation).getNextStartedActivity();
		assertEquals(ProfileSettingsActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("mtcapp://h.example.com", editor.getStringExtra("SINGLE_CLICK_URL"));
		String full = navigation.getString(R.string.profile_profile_count_exeeded_alertmsg);
		// The alert message string serves as both the extra's key and its value, and the dialog
		// that appears must show that text.
		start(new Intent(navigation, MainNavigationActivity.class).putExtra(full, full)
				.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 1));
		assertEquals(full, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
