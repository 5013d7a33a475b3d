package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Base of the profile job tests: a connected Wi-Fi network, and helpers that drive the screens. */
public abstract class ProfileTestCase extends ServerTestCase {

	/**
	 * The user allows storage access: the file listing asks for it on every start, and an unanswered request
	 * would take the next activity result in its place.
	 */
	@Before
	public void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The app builds its TLS context once per process, with the trust manager of the app it first ran in. */
	@Before
	public void newTlsContext() {
		BasicHttpClient.ssl_ctx = null;
	}

	/** Robolectric's stand-in networks have no type name, which the app's network check reads. */
	@Before
	public void nameNetworks() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	protected String standInAddress() {
		return "127.0.0.1:" + server.port();
	}

	/** Creates and resumes the next activity the app started. */
	protected static <T extends Activity> T next() throws Exception {
		return start(nextIntent());
	}

	protected static Intent nextIntent() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Adds a profile for the stand-in from the first-launch editor (Save); returns the profile listing's host. */
	protected MainNavigationActivity addStandInProfile(String name) throws Exception {
		Activity screen = launchApp();
		fill(screen, "https://" + standInAddress(), name, "user", "secret");
		shadowOf(screen).clickMenuItem(R.id.menu_done);
		return next();
	}

	/** The row view the profile listing shows at the position. */
	protected static View profileRow(MainNavigationActivity main, int position) {
		ListView list = main.findViewById(R.id.lv_profile_listing);
		return list.getChildAt(position);
	}

	/** Picks a module in the navigation drawer, as a user would. */
	protected static void openModule(MainNavigationActivity main, int position) {
		ListView drawer = main.findViewById(R.id.lv_main_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	protected static void clickDialogButton(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** Idles until a dialog other than the one given shows, or 20 s pass; returns the latest dialog. */
	protected static Dialog waitForDialog(Dialog shown) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		Dialog latest = ShadowDialog.getLatestDialog();
		while ((latest == null || latest == shown || !latest.isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
			latest = ShadowDialog.getLatestDialog();
		}
		return latest;
	}

	/** Hands the result the finished activity set back to the host that started it with the request. */
	protected static void returnResult(Activity host, Intent request, Activity finished) {
		shadowOf(host).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Hands the next intent to the running MainNavigationActivity, which is singleTask. */
	protected static void deliverTo(MainNavigationActivity main) {
		Intent intent = nextIntent();
		assertEquals(MainNavigationActivity.class.getName(), intent.getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		idle();
	}

	/** Opens a link with the app, as the browser would, and follows the given number of activities it starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openLink(String link, int steps) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(),
				SplashActivity.class);
		Activity current = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
		for (int step = 0; step < steps; step++) {
			current = next();
		}
		return (T) current;
	}

	/** Idles until the app starts an activity, or 20 s pass; returns its intent. */
	protected static Intent waitForStart() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		Intent started = nextIntent();
		while (started == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			started = nextIntent();
		}
		return started;
	}

	/** A file of the profile's in the app's cache, where a download would have left it, with its cache row. */
	protected static File cachedFile(long profileId) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Cache/" + profileId), "hello-id");
		file.createNewFile();
		CachedFile row = new CachedFile();
		row.setProfileID(profileId);
		row.setRemotePath("/");
		row.setFileName("hello.txt");
		row.setFileIdentifier("hello-id");
		row.setLocalPath(file.getPath());
		new FileDAOHelper().saveCachedFile(row);
		return file;
	}
}
