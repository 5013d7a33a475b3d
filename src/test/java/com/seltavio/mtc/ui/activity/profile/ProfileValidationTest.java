/*
 * Drives the profile editor through the ProfileTestCase helpers and checks what ProfileService
 * then holds. A malformed host, a port out of range and a missing user name each bring up an error
 * dialog and store nothing. A name left empty is taken from the host, a duplicate name asks before
 * overwriting, and the add button stops opening the editor once 50 profiles exist. Each save
 * presses Done and then idles, so the dialog or the started activity is ready for the checks.
 */
package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The checks the profile editor and the profile listing make before a profile is stored. */
public class ProfileValidationTest extends ProfileTestCase {

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Fills every field with a fixed password, presses Done and idles, so a dialog raised by the
	 * checks or the next started activity is ready when the caller looks.
	 */
	private static void save(Activity editor, String url, String name, String user) {
		fill(editor, url, name, user, "secret");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		idle();
	}

	@Test
	public void badHostAndMissingUserAreRefusedAndAnEmptyNameIsGuessed() throws Exception {
		Activity editor = launchApp();
		// Text with no scheme and with spaces is refused as an invalid host; dialogMessage reads
		// the message view of the latest dialog.
		save(editor, "no host here!", "Name", "user");
		assertEquals(text(R.string.error_code_interface_msg_invalid_host), dialogMessage());
		// 70000 is above the largest TCP port, 65535, so the host passes and the port check fails.
		save(editor, "files.example.com:70000", "Name", "user");
		assertEquals(text(R.string.error_code_interface_msg_invalid_port), dialogMessage());
		save(editor, "https://" + standInAddress(), "Name", "");
		assertEquals(text(R.string.error_code_interface_invalid_username), dialogMessage());
		// None of the three refused saves left a row behind.
		assertEquals(0, new ProfileService().getProfileCount());

		// With the name empty, the stored profile is named "example" after the host
		// files.example.com, and the server URL gets the https default port 443 written in, as the
		// asserts below show.
		save(editor, "https://files.example.com/", "", "user");
		List<Profile> profiles = new ProfileService().getAllProfiles();
		assertEquals(1, profiles.size());
		assertEquals("https://files.example.com:443/", profiles.get(0).getServer());
		assertEquals("example", profiles.get(0).getProfileName());
	}

	@Test
	public void duplicateNameAsksAndUpdateOverwrites() throws Exception {
		// The second editor reuses the first profile's name; the positive button confirms, and the
		// row is replaced rather than added, leaving one profile with the new user name.
		MainNavigationActivity main = addStandInProfile("Stand-in");
		main.findViewById(R.id.rl_add_new_profile).performClick();
		Activity editor = next();
		save(editor, "https://" + standInAddress(), "Stand-in", "other");
		assertEquals(text(R.string.profile_duplicate_profile_alertmsg), dialogMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		List<Profile> profiles = new ProfileService().getAllProfiles();
		assertEquals(1, profiles.size());
		assertEquals("other", profiles.get(0).getUsername());
	}

	@Test
	public void theFiftiethProfileIsTheLast() throws Exception {
		MainNavigationActivity main = addStandInProfile("Stand-in");
		// Together with the profile added through the editor, this loop (i from 2 to 49) stores 48
		// rows directly, so 49 exist before the editor adds the fiftieth.
		for (int i = 2; i < 50; i++) {
			Profile profile = new Profile();
			profile.setServer("https://files.example.com:443");
			profile.setProfileName("P" + i);
			profile.setUsername("user");
			profile.setPassword("secret");
			profile.setSortOrder(0);
			new ProfileService().save(profile);
		}
		main.findViewById(R.id.rl_add_new_profile).performClick();
		save(next(), "https://" + standInAddress(), "Fiftieth", "user");
		// The save starts MainNavigationActivity again, and next() builds the new instance that
		// the later click goes to.
		main = next();
		assertEquals(50, new ProfileService().getProfileCount());
		main.findViewById(R.id.rl_add_new_profile).performClick();
		idle();
		assertEquals(text(R.string.profile_profile_count_exeeded_alertmsg), dialogMessage());
		// At the limit the click only shows the count message, and no editor intent is queued.
		assertEquals(null, nextIntent());
	}
}
