/*
 * Drives the profile screen from the app's launch against the test server. A profile saved with a
 * blank password asks for one in a one-line dialog and then connects. The forgot password and
 * forgot user name dialogs check their fields and post them, and the server's recorded forms
 * confirm both posts in order.
 */
package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Connecting without a saved password, and the forgotten user name and password forms. */
public class ProfileAccountTest extends ProfileTestCase {

	@Test
	public void withoutASavedPasswordTheOneTimePasswordConnects() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		Activity screen = launchApp();
		// The blank last argument leaves the password empty, so save and connect has to ask for
		// it.
		fill(screen, "https://" + standInAddress(), "Stand-in", "user", "");
		screen.findViewById(R.id.btn_save_connect).performClick();
		// Idling runs the click's work on the main looper, so the password dialog exists before
		// getLatestDialog reads it.
		idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_dialog)).setText("secret");
		ask.findViewById(R.id.btn_ok).performClick();
		MainNavigationActivity main = next();
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
	}

	/** Opens the dialog of a forgot link and fills its two fields. */
	private static Dialog forgotDialog(Activity screen, int link, String user, String email) {
		screen.findViewById(link).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_user_name_dialog)).setText(user);
		((EditText) dialog.findViewById(R.id.et_email_address_dialog)).setText(email);
		return dialog;
	}

	@Test
	public void forgotFormsGoToTheServer() throws Exception {
		Activity screen = launchApp();
		((EditText) screen.findViewById(R.id.etServerUrl)).setText("https://" + standInAddress());
		Dialog dialog = forgotDialog(screen, R.id.tv_forgot_password, "user", "not an address");
		// With an email that is not an address, OK stays disabled; a valid one enables it, and
		// typing the user name again keeps it enabled.
		assertFalse(dialog.findViewById(R.id.btn_ok).isEnabled());
		((EditText) dialog.findViewById(R.id.et_email_address_dialog)).setText("user@example.com");
		assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
		((EditText) dialog.findViewById(R.id.et_user_name_dialog)).setText("user");
		assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
		dialog.findViewById(R.id.btn_ok).performClick();
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		waitForDialog(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.forgotUN_PWD_Confirm_Mail), dialogMessage());

		// The user name form fills both fields with the address, matching the email and
		// email_confirm pair expected below, and no second certificate prompt is answered before
		// it goes.
		forgotDialog(screen, R.id.tv_forgot_username, "ann@example.com", "ann@example.com").findViewById(R.id.btn_ok).performClick();
		Dialog sent = ShadowDialog.getLatestDialog();
		waitForDialog(sent);
		assertEquals(screen.getString(R.string.forgotUN_PWD_Confirm_Mail), dialogMessage());
		assertEquals(Arrays.asList("LostPassword.htm username=user&useremail=user@example.com",
				"LostUsername.htm email=ann@example.com&email_confirm=ann@example.com"), server.forms());
	}
}
