package com.seltavio.mtc.ui.activity.file;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.security.ssl.SSLPromptActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.PopupWindows;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Base of the Files job tests: a Wi-Fi network, a stored profile for the stand-in server and a start of the app
 * that connects to it and shows its listing in FileListingFragment.
 */
public abstract class FilesTestCase extends ServerTestCase {
	protected MainNavigationActivity nav;
	protected FileListingFragment files;

	@Before
	public void resetSession() {
		ShadowLog.stream = System.out;
		setWifi(true, false);
		// The app builds its TLS context once per process, with the trust manager of that test's app
		BasicHttpClient.ssl_ctx = null;
		// The user allows storage access: an unanswered request would take the next activity result
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric reports no free space on any volume unless told otherwise; the app compares KB of free
		// space with bytes wanted, so a large volume
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 29, 1 << 28, 1 << 28);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 29, 1 << 28, 1 << 28);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Puts a named Wi-Fi network (Robolectric's default ones have no type name, which NetworkUtil reads) in the
	 * connected or disconnected state; broadcast sends the connectivity change as the system would.
	 */
	protected static void setWifi(boolean connected, boolean broadcast) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).clearAllNetworks();
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		}
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, connected, connected ? State.CONNECTED : State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
		if (broadcast) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
					.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
			idle();
		}
	}

	/**
	 * Stores a profile as the profile editor saves one after a connect, with the setting "go to the last connected
	 * profile" on, starts the app, which connects to it, accepts the server's certificate and waits for the
	 * listing.
	 */
	protected FileListingFragment connect() throws Exception {
		Profile profile = new Profile();
		profile.setProfileName("stub");
		profile.setServer(serverUrl());
		profile.setUsername("user");
		profile.setPassword("secret");
		long id = storeWithPolicy(profile);
		preferences().addOrUpdateLong("PROFILE_ID", id);
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 6);
		preferences().addOrUpdateBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED", true);
		Activity started = launchApp();
		if (started instanceof SSLPromptActivity) {
			dialogOf(started).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		nav = MainNavigationActivity.mNavContext;
		files = (FileListingFragment) nav.getLastFragment();
		awaitListing();
		return files;
	}

	/** The alert dialog the activity shows (a slow start may show the app's retry dialog above it). */
	private static AlertDialog dialogOf(Activity activity) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context instanceof ContextWrapper && context != activity) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context == activity) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no dialog of " + activity);
	}

	/**
	 * Waits until the listing request the fragment made has been answered (its retry timer is gone), accepting the
	 * certificate prompt if it comes.
	 */
	protected void awaitListing() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (next != null && SSLPromptActivity.class.getName().equals(next.getComponent().getClassName())) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				dialogOf(start(next)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else if (ReflectionHelpers.getField(files, "timerUtils") == null) {
				break;
			}
		}
		waitIdle();
	}

	/** Lets the app's background work run for a while, idling the main looper. */
	protected static void waitIdle() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	protected ListView listView() {
		return ((PullToRefreshListView) nav.findViewById(R.id.lv_file_listing)).getRefreshableView();
	}

	/** The names the listing shows, in order. */
	protected List<String> shownNames() {
		List<String> names = new ArrayList<>();
		ListView list = listView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DirectoryListItem) {
				names.add(((DirectoryListItem) item).getFileName());
			}
		}
		return names;
	}

	/** Waits (idling the main looper) up to 10 s for the listing to show these names with no transfer in progress. */
	protected void awaitShown(String... names) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			idle();
			boolean inProgress = false;
			for (int i = 0; i < listView().getCount(); i++) {
				Object item = listView().getItemAtPosition(i);
				inProgress |= item instanceof DirectoryListItem && ((DirectoryListItem) item).isProgress();
			}
			if (!inProgress && shownNames().equals(Arrays.asList(names))) {
				break;
			}
		}
	}

	/** Taps the row that shows the name, as a user would, and waits for what it starts. */
	protected void tap(String name) throws Exception {
		ListView list = listView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DirectoryListItem && name.equals(((DirectoryListItem) item).getFileName())) {
				shadowOf(list).populateItems();
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				waitIdle();
				return;
			}
		}
		throw new AssertionError(name + " not shown in " + shownNames());
	}

	/**
	 * Opens the row's quick actions with its more button and picks the one titled so; a title the popup doesn't
	 * hold is picked from the list its More entry opens.
	 */
	protected void quickAction(String name, String title) throws Exception {
		ListView list = listView();
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DirectoryListItem && name.equals(((DirectoryListItem) item).getFileName())) {
				list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tb_file_more_action).performClick();
				idle();
				View action = findTitled(PopupWindows.mWindow.getContentView(), title);
				if (action == null) {
					findTitled(PopupWindows.mWindow.getContentView(), AppConstants.MORE_MORETEXT).performClick();
					idle();
					pickListItem(title);
				} else {
					action.performClick();
				}
				waitIdle();
				return;
			}
		}
		throw new AssertionError(name + " not shown in " + shownNames());
	}

	/** Picks the entry with the text in the list dialog on screen. */
	protected static void pickListItem(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	/** The clickable view that holds a text view with the text. */
	private static View findTitled(View view, String title) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findTitled(group.getChildAt(i), title);
				if (found != null) {
					return found.isClickable() || !group.isClickable() ? found : group;
				}
			}
		} else if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
			return view;
		}
		return null;
	}

	/** Pulls the listing down far enough to refresh it, as a finger would. */
	protected void pullToRefresh() throws Exception {
		View list = nav.findViewById(R.id.lv_file_listing);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 100; y <= 900; y += 200) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 900, 0));
		waitIdle();
	}

	/** Picks an item of the action bar's menu. */
	protected void menu(int id) throws Exception {
		shadowOf(nav).clickMenuItem(id);
		waitIdle();
	}

	/** Types the text into the app's one-line edit dialog on screen and presses its OK button. */
	protected static void enterAndConfirm(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog)).setText(text);
		dialog.findViewById(R.id.btn_ok).performClick();
		waitIdle();
	}

	/** Presses a button of the alert dialog on screen. */
	protected static void answerDialog(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		waitIdle();
	}

	protected String breadcrumb() {
		return ((TextView) nav.findViewById(R.id.tv_bread_crumb)).getText().toString();
	}

	/** The message of the alert dialog on screen, null if none shows. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}
}
