/*
 * Checks that the light theme switch restarts the app and that the window, the profile list, the
 * settings list and the PIN screen then use the colours stored in preferences, and that switching
 * back brings the dark colours. After each switch the old activity finishes and the splash screen
 * starts a fresh navigation activity, whose colours are the ones checked.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Switch;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;

import org.junit.Test;

public class SettingsThemeTest extends SettingsTestCase {

	private static int background(View view) {
		// Assumes the view's background is a plain ColorDrawable; any other drawable makes the
		// cast throw.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** The window's own background, which shows wherever a view draws none (the Files toolbar in the light theme). */
	private static boolean lightWindow(MainNavigationActivity nav) {
		// Luminance above one half counts as light, so white passes and black does not.
		return Color.luminance(background(nav.getWindow().getDecorView())) > 0.5f;
	}

	@Test
	public void lightThemeRestartsTheAppInItsColours() throws Exception {
		storeProfile("Home", "secret");
		MainNavigationActivity nav = openSettings();
		Switch light = (Switch) nav.findViewById(R.id.settings_screen_light_theme);
		tap(light);
		assertTrue(light.isChecked());
		assertTrue(preferences().getBoolean("SETTINGS_ENABLE_LIGHT_THEME"));
		assertTrue(nav.isFinishing());
		startNext(SplashActivity.class);
		nav = startNext(MainNavigationActivity.class);
		assertTrue(lightWindow(nav));

		// The expected colour is the stored preference string parsed to an int, compared the same
		// way on every screen below.
		int listColour = Color.parseColor(preferences().getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND"));
		assertEquals(listColour, background(nav.findViewById(R.id.profile_listing_color_bg)));
		nav.onNavigationItemSelected(3, 3);
		assertTrue(((Switch) nav.findViewById(R.id.settings_screen_light_theme)).isChecked());
		assertEquals(listColour, background(nav.findViewById(R.id.settings_listing_color_bg)));
		nav.findViewById(R.id.settings_screen_password_lock).performClick();
		SettingsPasswordScreen pin = startNext(SettingsPasswordScreen.class);
		assertEquals(listColour, background(pin.findViewById(R.id.settings_password_color_bg)));

		// And back to the dark theme.
		tap(nav.findViewById(R.id.settings_screen_light_theme));
		startNext(SplashActivity.class);
		nav = startNext(MainNavigationActivity.class);
		assertFalse(lightWindow(nav));
		nav.onNavigationItemSelected(3, 3);
		nav.findViewById(R.id.settings_screen_password_lock).performClick();
		pin = startNext(SettingsPasswordScreen.class);
		assertEquals(Color.parseColor(preferences().getString("SETTINGS_DARK_FILE_LIST_BACKGROUND")),
				background(pin.findViewById(R.id.settings_password_color_bg)));
	}
}
