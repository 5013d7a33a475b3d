package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.List;

/** The profile jobs, each from the app's start against the stand-in server. */
public class ProfileJobsTest extends ProfileTestCase {

	@Test
	public void saveAndConnectListsTheStartFolder() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		Activity screen = launchApp();
		fill(screen, "127.0.0.1:" + server.port(), "Stand-in", "user", "secret");
		screen.findViewById(R.id.btn_save_connect).performClick();
		MainNavigationActivity main = next();
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		ListAdapter rows = waitForListing(main);
		assertEquals(1, rows.getCount());
		assertEquals("hello.txt", ((DirectoryListItem) rows.getItem(0)).getFileName());
	}

	@Test
	public void addProfile() throws Exception {
		Activity screen = launchApp();
		fill(screen, "127.0.0.1:" + server.port(), "Stand-in", "user", "secret");
		shadowOf(screen).clickMenuItem(R.id.menu_done);
		idle();
		List<Profile> profiles = new ProfileService().getAllProfiles();
		assertEquals(1, profiles.size());
		assertEquals("Stand-in", profiles.get(0).getProfileName());
		assertEquals("user", profiles.get(0).getUsername());
		assertEquals("secret", profiles.get(0).getPassword());
		assertEquals("https://127.0.0.1:" + server.port(), profiles.get(0).getServer());
		assertEquals(MainNavigationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
