package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ServerTestCase;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The profile jobs, each from the app's start against the stand-in server. */
public class ProfileJobsTest extends ServerTestCase {

	static void fill(Activity screen, String url, String name, String user, String password) {
		((EditText) screen.findViewById(R.id.etServerUrl)).setText(url);
		((EditText) screen.findViewById(R.id.etProfileName)).setText(name);
		((EditText) screen.findViewById(R.id.etUserName)).setText(user);
		((EditText) screen.findViewById(R.id.etPassword)).setText(password);
	}

	@Test
	public void addProfile() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity screen = launchApp();
		fill(screen, "127.0.0.1:" + server.port(), "Stand-in", "user", "secret");
		shadowOf(screen).clickMenuItem(R.id.menu_done);
		idle();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " " + (d instanceof android.app.AlertDialog ? ((android.widget.TextView) d.findViewById(android.R.id.message)).getText() : ""));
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
