package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsAboutTest extends SettingsTestCase {

	/** Clicks the view, checks the dialog's title and first line, and closes it with OK. */
	private static void showsText(Activity screen, int id, String title, String firstLine) {
		screen.findViewById(id).performClick();
		idle();
		// The latest AlertDialog is whichever one was created last, so the click must have made a
		// new one for these checks to hold.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(firstLine));
		// OK is the neutral button here, and the dialog must be gone after the click.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eulaLegalNoticesAndVersionAreShown() throws Exception {
		storeProfile("Home", "secret");
		MainNavigationActivity nav = openSettings();
		assertEquals("Version 1.3.0 (build 17)\nCopyright © Seltavio",
				((TextView) nav.findViewById(R.id.settings_tv_version_no)).getText().toString());
		showsText(nav, R.id.textview_settings_license_agreement, "License agreement", "End User License Agreement");
		showsText(nav, R.id.textview_settings_legal_notices, "Legal notices", "Legal notices");
	}

	@Test
	public void profileEditorShowsTheEula() throws Exception {
		// With no profile stored, launchApp lands on the first-launch editor, which carries the
		// EULA notice.
		showsText(launchApp(), R.id.tv_eula_notice, "License agreement", "End User License Agreement");
	}
}
