/*
 * Checks the global save-password switch: turning it off blanks the stored password of both
 * profiles and disables the password field in the profile editor, and turning it back on after a
 * restart enables that field again. The value read through getBooleanForSavePassword under
 * IS_SAVE_PASSWORD_DISABLED is expected false while the switch is off and true once it is on.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Switch;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;

import org.junit.Test;

public class SettingsSavePasswordTest extends SettingsTestCase {

	/** Opens the profile editor from the edit icon of the first row of the Profiles module. */
	private static ProfileSettingsActivity editFirstProfile(MainNavigationActivity nav) throws Exception {
		nav.onNavigationItemSelected(2, 2);
		ListView list = (ListView) nav.findViewById(R.id.lv_profile_listing);
		// Gets row 0 straight from the adapter and clicks the edit icon on that view, so the click
		// reaches the editor through the handler the adapter set on the row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_profile_edit).performClick();
		return startNext(ProfileSettingsActivity.class);
	}

	@Test
	public void switchOffRemovesStoredPasswordsAndOnAllowsSavingAgain() throws Exception {
		Profile home = storeProfile("Home", "secret");
		Profile work = storeProfile("Work", "other");
		MainNavigationActivity nav = openSettings();
		Switch save = (Switch) nav.findViewById(R.id.settings_screen_save_password);
		assertTrue(save.isChecked());
		save.performClick();
		ProfileService profileService = new ProfileService();
		// Both rows, not only the first, lose their passwords, which then read as empty strings.
		assertEquals("", profileService.getProfileById(home.getId()).getPassword());
		assertEquals("", profileService.getProfileById(work.getId()).getPassword());
		assertFalse(preferences().getBooleanForSavePassword("IS_SAVE_PASSWORD_DISABLED"));
		assertFalse(editFirstProfile(nav).findViewById(R.id.etPassword).isEnabled());

		// The choice holds over a restart, and switching on lets the editor take a password again.
		nav = openSettings();
		save = (Switch) nav.findViewById(R.id.settings_screen_save_password);
		assertFalse(save.isChecked());
		save.performClick();
		assertTrue(preferences().getBooleanForSavePassword("IS_SAVE_PASSWORD_DISABLED"));
		assertTrue(editFirstProfile(nav).findViewById(R.id.etPassword).isEnabled());
	}
}
