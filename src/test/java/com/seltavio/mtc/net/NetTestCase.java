package com.seltavio.mtc.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileDownloadService;
import com.seltavio.mtc.app.transfer.FileUploadService;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.webdav.WebDavClient;
import com.seltavio.mtc.security.ssl.SSLPromptActivity;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app's network tasks against the stand-in: a stored profile for it and the main
 * navigation connected to it the way the app connects on start.
 */
public abstract class NetTestCase extends ServerTestCase {

	protected Profile profile;

	@Before
	public void resetSession() throws Exception {
		// a new process: no session, no TLS context, no listing refreshed yet
		AppConstants.isPolicyChecked = false;
		AppConstants.CURRENT_PASSWORD = "";
		AppConstants.LAST_CONNECTED_PATH = null;
		FileListingFragment.lastDirectoryRefreshTime = null;
		BasicHttpClient.ssl_ctx = null;
		setStatic(WebDavClient.class, "httpClient", null);
		FileDownloadService.clearInstance();
		setStatic(FileUploadService.class, "uploadServiceInstance", null);
		MTCActivity.progressDialog = null;
		MTCActivity.alertDialog = null;
		// storage with room, as a device has (1 GB in 4 KB blocks)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
		// the shadow's networks carry no type name, which a device's always have
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Stores a profile for the stand-in as the profile editor saves one. */
	protected Profile storeProfile(String password) throws Exception {
		profile = new Profile();
		profile.setProfileName("stub");
		profile.setServer(serverUrl());
		profile.setUsername("user");
		profile.setPassword(password);
		long id = storeWithPolicy(profile);
		AppConstants.CURRENT_PASSWORD = password;
		preferences().addOrUpdateLong("PROFILE_ID", id);
		return profile;
	}

	/** Starts the app with the stored profile as the one to connect to; returns the main navigation. */
	protected MainNavigationActivity connect() throws Exception {
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 6);
		preferences().addOrUpdateBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED", true);
		Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (!(current instanceof MainNavigationActivity)) {
			idle();
			current = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		return (MainNavigationActivity) current;
	}

	/** Connects to a stored profile, trusts the stand-in's certificate always and waits for the first listing. */
	protected MainNavigationActivity connected() throws Exception {
		storeProfile("secret");
		MainNavigationActivity nav = connect();
		// until the listing is on screen
		answerPrompts(AlertDialog.BUTTON_POSITIVE, () -> FileListingFragment.lastDirectoryRefreshTime != null
				&& ((DirectoryService) ReflectionHelpers.getField(nav.getLastFragment(), "directoryService"))
						.getDirectoryListTask().getStatus() == AsyncTask.Status.FINISHED);
		idle();
		profile = new ProfileService().getProfileById(profile.getId());
		return nav;
	}

	/** The listing of a remote folder as the app keeps it in its database, by name. */
	protected Map<String, DirectoryListItem> listed(String path) {
		return new DirectoryDataFacade().generateRefreshedList(path, profile.getId());
	}

	/**
	 * Answers every certificate prompt the app shows (connections made side by side each ask) with the button, until
	 * the condition holds (at most 60 s); returns how many it answered.
	 */
	protected int answerPrompts(int button, Callable<Boolean> until) throws Exception {
		int answered = 0;
		long end = System.currentTimeMillis() + 60000;
		while (!until.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(SSLPromptActivity.class.getName())) {
				start(next);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
				answered++;
			}
		}
		assertTrue("timed out, alert: " + alertMessage(), until.call());
		return answered;
	}

	/** Idles the main looper until the condition holds (at most 60 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out, alert: " + alertMessage(), condition.call());
	}

	/** The message of the alert on screen, or null. */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
