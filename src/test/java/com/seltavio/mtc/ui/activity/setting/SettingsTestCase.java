package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Before;

/**
 * Base of the settings tests: a stored profile, so the app opens MainNavigationActivity, and the way a user
 * reaches the Settings module and the screens it starts.
 */
public abstract class SettingsTestCase extends MTCTestCase {

	@Before
	public void resetSettingsState() {
		AppConstants.LOG_OPERATIONS = false;
		AppConstants.LOG_COMMUNICATIONS = false;
		AppConstants.PURGE_LOGS = false;
		AppConstants.APP_SESSION = false;
		AppConstants.logsession = null;
		AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE = true;
	}

	/** Stores a profile with every policy allowed, as the profile editor does, and the launch mode it sets. */
	protected static Profile storeProfile(String name, String password) throws Exception {
		Profile profile = new Profile();
		profile.setProfileName(name);
		profile.setServer("https://localhost:1");
		profile.setServerTemp("https://localhost:1");
		profile.setUsername("user");
		profile.setPassword(password);
		storeWithPolicy(profile);
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 1);
		return profile;
	}

	/** Starts the app and picks Settings in the navigation drawer. */
	protected static MainNavigationActivity openSettings() throws Exception {
		MainNavigationActivity nav = (MainNavigationActivity) launchApp();
		ListView drawer = (ListView) nav.findViewById(R.id.lv_main_navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(AppConstants.ACTION_BAR_SETTINGS, null, drawer),
				AppConstants.ACTION_BAR_SETTINGS, AppConstants.ACTION_BAR_SETTINGS);
		idle();
		assertEquals(SettingsScreen.class, nav.getLastFragment().getClass());
		return nav;
	}
}
