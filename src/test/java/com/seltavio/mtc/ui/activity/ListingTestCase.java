package com.seltavio.mtc.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Base of the file listing tests: a Wi-Fi network, storage permission granted, and a connect from the profile editor
 * the first launch opens.
 */
public abstract class ListingTestCase extends ServerTestCase {

	@Before
	public void resetSession() {
		MainNavigationTest.setWifi(true, false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Whether the listing's one row (a file, not cached) and the sort menu item take input. */
	static boolean[] state(MainNavigationActivity navigation) {
		ListView listing = ((PullToRefreshListView) navigation.findViewById(R.id.lv_file_listing)).getRefreshableView();
		MenuItem sort = ((Toolbar) navigation.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.btn_file_sort);
		return new boolean[] {listing.getAdapter().isEnabled(listing.getHeaderViewsCount()), sort.isEnabled()};
	}

	/** Saves and connects a profile for the stand-in server (one file, a.txt) in the editor the first launch opens. */
	MainNavigationActivity connect() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		Activity editor = launchApp();
		((EditText) editor.findViewById(R.id.etServerUrl)).setText(serverUrl().replace("localhost", "127.0.0.1"));
		((EditText) editor.findViewById(R.id.etProfileName)).setText("stub");
		((EditText) editor.findViewById(R.id.etUserName)).setText("user");
		((EditText) editor.findViewById(R.id.etPassword)).setText("secret");
		editor.findViewById(R.id.btn_save_connect).performClick();
		idle();
		MainNavigationActivity navigation = start(shadowOf(editor).getNextStartedActivity());
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		waitForRows(navigation, 1);
		return navigation;
	}

	/** Idles the main looper while the app's background work runs, until the listing shows that many rows. */
	static void waitForRows(MainNavigationActivity navigation, int rows) throws Exception {
		for (int i = 0; i < 150 && rows(navigation) != rows; i++) {
			Thread.sleep(100);
			idle();
		}
		// lets the work that follows a listing (policies, profile icon) end too
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	static int rows(MainNavigationActivity navigation) {
		ListView listing = ((PullToRefreshListView) navigation.findViewById(R.id.lv_file_listing)).getRefreshableView();
		return listing.getAdapter() == null ? 0
				: listing.getAdapter().getCount() - listing.getHeaderViewsCount() - listing.getFooterViewsCount();
	}
}
