/*
 * Robolectric tests of the screen the app settles on after launching from reset state. That is the
 * profile editor by default, the PIN screen when a password lock is stored, and main navigation
 * when a launch mode is stored.
 */
package com.seltavio.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.activity.setting.SettingsPasswordScreen;

import org.junit.Test;

public class AppStartTest extends MTCTestCase {

	@Test
	public void firstLaunchOpensTheProfileEditor() throws Exception {
		Activity screen = launchApp();
		assertEquals(ProfileSettingsActivity.class, screen.getClass());
		// Confirms the editor's layout inflated, not just its class.
		assertNotNull(screen.findViewById(R.id.etServerUrl));
	}

	@Test
	public void pinLockOpensThePinScreen() throws Exception {
		// Written before launchApp so the startup screens read it.
		preferences().addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", true);
		assertEquals(SettingsPasswordScreen.class, launchApp().getClass());
	}

	@Test
	public void storedLaunchModeOpensTheMainNavigation() throws Exception {
		preferences().addOrUpdateInt("APP_LAUNCH_MODE", 1);
		assertEquals(MainNavigationActivity.class, launchApp().getClass());
	}
}
