/*
 * Checks the PIN lock from both sides: setting and removing it in Settings, and unlocking when
 * launchApp opens the PIN screen first. Most entries go through enter, which types the PIN,
 * requires the submit button to be enabled and runs the main looper so the screen's answer is
 * visible before the next assertion. State is read back from preferences: the PIN under
 * APP_PASSWORD_LOCK_KEY, the enabled flag, and the wrong-attempt count and wait sequence, which
 * persist between launches.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;

import org.junit.Test;

public class SettingsPasswordScreenTest extends SettingsTestCase {

	private static void enter(SettingsPasswordScreen screen, String pin) {
		((EditText) screen.findViewById(R.id.et_mtc_password)).setText(pin);
		Button submit = (Button) screen.findViewById(R.id.btn_submit_password);
		// Fails early if the screen still rejects the input, instead of clicking a disabled button
		// that would do nothing.
		assertTrue(submit.isEnabled());
		submit.performClick();
		idle();
	}

	private static String text(SettingsPasswordScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void pinSetInSettingsLocksTheNextStart() throws Exception {
		storeProfile("Home", "secret");
		MainNavigationActivity nav = openSettings();
		nav.findViewById(R.id.settings_screen_password_lock).performClick();
		SettingsPasswordScreen screen = startNext(SettingsPasswordScreen.class);
		((EditText) screen.findViewById(R.id.et_mtc_password)).setText("123");
		// Three digits keep submit disabled; the four digits entered next are accepted.
		assertFalse(screen.findViewById(R.id.btn_submit_password).isEnabled());
		enter(screen, "1234");
		assertEquals("Confirm the PIN", text(screen, R.id.tv_password_action_title));
		enter(screen, "1235");
		assertEquals("The PINs do not match.", text(screen, R.id.tv_password_action_title));
		// After a mismatch nothing is stored, and the next matching entry alone completes the
		// pair, so the first PIN is kept.
		assertNull(preferences().getString("APP_PASSWORD_LOCK_KEY"));
		enter(screen, "1234");
		assertTrue(screen.isFinishing());
		assertEquals("1234", preferences().getString("APP_PASSWORD_LOCK_KEY"));
		assertTrue(preferences().getBoolean("IS_PASSWORD_LOCK_ENABLED"));

		SettingsPasswordScreen lock = (SettingsPasswordScreen) launchApp();
		assertEquals("Confirm the PIN", text(lock, R.id.tv_password_action_title));
		enter(lock, "1234");
		MainNavigationActivity next = startNext(MainNavigationActivity.class);
		// Unlocking passes launch mode 1 to the navigation activity, the same value storeProfile
		// stored as APP_LAUNCH_MODE.
		assertEquals(1, next.getIntent().getIntExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 0));
	}

	@Test
	public void wrongPinsWaitOneFiveFifteenMinutesThenDouble() throws Exception {
		preferences().addOrUpdateString("APP_PASSWORD_LOCK_KEY", "1234");
		preferences().addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", true);
		SettingsPasswordScreen lock = (SettingsPasswordScreen) launchApp();
		// The first five wrong entries only show the message and set no wait interval.
		for (int attempt = 1; attempt <= 5; attempt++) {
			enter(lock, "0000");
			assertEquals("Wrong PIN.", text(lock, R.id.tv_password_action_title));
			assertEquals(0, preferences().getLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL"));
		}
		// The sixth wrong entry starts the waits: the sequence becomes 1 and the screen reports
		// six attempts and a one-minute wait.
		enter(lock, "0000");
		assertEquals(1, preferences().getLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE"));
		assertEquals("Wrong PIN entered 6 times.", text(lock, R.id.tv_password_wrong_attempts));
		assertEquals("Try again in 1 minute.", text(lock, R.id.tv_password_time_delay));
		// Each later wrong entry moves to the next wait, 5 then 15, then doubling to 30 and 60,
		// for ten wrong entries in all.
		long[] minutes = {5, 15, 30, 60};
		for (long wait : minutes) {
			enter(lock, "0000");
			assertEquals(wait, preferences().getLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE"));
		}
		assertEquals(10, preferences().getInt("APP_WRONG_PASSWORD_ATTEMPS"));

		// The count survives a restart; the right PIN clears it and goes on.
		lock = (SettingsPasswordScreen) launchApp();
		enter(lock, "1234");
		assertEquals(0, preferences().getInt("APP_WRONG_PASSWORD_ATTEMPS"));
		// No profile is stored in this test, so the right PIN leads to the profile editor rather
		// than the navigation activity.
		startNext(ProfileSettingsActivity.class);
	}

	@Test
	public void turningTheLockOffAsksForThePin() throws Exception {
		storeProfile("Home", "secret");
		preferences().addOrUpdateString("APP_PASSWORD_LOCK_KEY", "1234");
		preferences().addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", true);
		enter((SettingsPasswordScreen) launchApp(), "1234");
		MainNavigationActivity nav = startNext(MainNavigationActivity.class);
		// Drawer position 3 shows the settings screen that holds the lock switch.
		nav.onNavigationItemSelected(3, 3);
		Switch lockSwitch = (Switch) nav.findViewById(R.id.settings_screen_password_lock);
		assertTrue(lockSwitch.isChecked());
		lockSwitch.performClick();
		SettingsPasswordScreen screen = startNext(SettingsPasswordScreen.class);
		// A wrong PIN while turning the lock off keeps the stored PIN and is not counted as a
		// wrong attempt.
		enter(screen, "9999");
		assertEquals("1234", preferences().getString("APP_PASSWORD_LOCK_KEY"));
		assertEquals(0, preferences().getInt("APP_WRONG_PASSWORD_ATTEMPS"));
		enter(screen, "1234");
		assertTrue(screen.isFinishing());
		assertNull(preferences().getString("APP_PASSWORD_LOCK_KEY"));
		assertFalse(preferences().getBoolean("IS_PASSWORD_LOCK_ENABLED"));
		// With the lock removed, the next launch opens the navigation activity directly.
		assertEquals(MainNavigationActivity.class, launchApp().getClass());
	}
}
