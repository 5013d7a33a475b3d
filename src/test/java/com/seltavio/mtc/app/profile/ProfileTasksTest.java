/*
 * Connects a stored profile to the local test server set up in different ways and checks what the
 * app stores or shows in answer. The cases are the policy flags and icon saved for the profile,
 * the retry and not-valid-server alerts, a password change the server demands, and the forms sent
 * for forgotten details. Alert texts are compared with the app's own string resources read through
 * text, so the tests keep passing if those strings are reworded.
 */
package com.seltavio.mtc.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.MobilePolicysSettingsOperation;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.net.NetTestCase;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileResetPasswordActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/** The profile's requests: policy and icon on connect, wrong password, password change, forgotten details. */
public class ProfileTasksTest extends NetTestCase {

	/**
	 * Reads a string resource from the Robolectric application, so it works before any activity
	 * exists.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void connectStoresThePolicyAndTheIcon() throws Exception {
		// The assertions below expect false, false, true, false, true for offline save, caching,
		// password saving, sharing and file open, which is the same sequence as these flags.
		server.setPolicy(false, false, true, false, true);
		File icon = folder.newFile("icon.png");
		// A blank 240x240 PNG written through ImageIO gives the server a real image file to serve
		// as the icon.
		ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB), "png", icon);
		server.setIcon(icon);
		connected();
		ProfileService service = new ProfileService();
		// The icon reaches the stored profile only some time after connecting, so the test polls
		// for it before reading the policy.
		waitFor(() -> service.getProfileById(profile.getId()).getIcon() != null);
		ProfilePolicie policy = service.getPolicieById(profile.getId());
		assertFalse(policy.getIsAllowOfflineSave());
		assertFalse(policy.getIsAllowCaching());
		assertTrue(policy.getIsAllowPWSaving());
		assertFalse(policy.getIsAllowSharing());
		assertTrue(policy.getIsAllowFileOpen());
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(icon.toPath()));
		// The stored icon CRC must equal CRC32 over the file's bytes in the form Long.toHexString
		// gives: lowercase hex without leading zeros.
		assertEquals(Long.toHexString(crc.getValue()), service.getProfileById(profile.getId()).getIconCRC());
	}

	@Test
	public void policyRefreshUpdatesTheStoredPolicy() throws Exception {
		connected();
		// The policy changes only after connecting, so file open can become false only through
		// this explicit updatePolicyValues call.
		server.setPolicy(true, true, true, true, false);
		new MobilePolicysSettingsOperation().updatePolicyValues(profile);
		assertFalse(new ProfileService().getPolicieById(profile.getId()).getIsAllowFileOpen());
	}

	@Test
	public void wrongPasswordAsksToRetry() throws Exception {
		// The server only knows user with the password secret, so "wrong" fails authentication and
		// the app must show its retry alert.
		storeProfile("wrong");
		connect();
		String retry = text(R.string.profile_authentication_error_alertmsg);
		answerPrompts(AlertDialog.BUTTON_POSITIVE, () -> retry.equals(alertMessage()));
	}

	@Test
	public void serverWithoutPolicyIsNoEftServer() throws Exception {
		// With no policy XML the server is refused as an invalid server even though the
		// credentials are right.
		server.setPolicyXml(null);
		storeProfile("secret");
		connect();
		String notEft = text(R.string.profile_not_valid_eft_server);
		answerPrompts(AlertDialog.BUTTON_POSITIVE, () -> notEft.equals(alertMessage()));
	}

	@Test
	public void passwordChangeDemandedByTheServer() throws Exception {
		// Adding the user again with the last flag true makes the server demand a password change,
		// and the app must start ProfileResetPasswordActivity for a result.
		server.addUser("user", "secret", true);
		storeProfile("secret");
		MainNavigationActivity nav = connect();
		answerPrompts(AlertDialog.BUTTON_POSITIVE, () -> {
			Intent next = shadowOf(nav).peekNextStartedActivityForResult() == null ? null
					: shadowOf(nav).peekNextStartedActivityForResult().intent;
			return next != null && next.getComponent().getClassName().equals(ProfileResetPasswordActivity.class.getName());
		});
		// the reset screen answers with the new password
		nav.getLastFragment().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("CONFIRM_PASSWORD", "n3w"));
		String changed = text(R.string.profile_resetpassword_changesuccess_alertmsg);
		waitFor(() -> changed.equals(alertMessage()));
		// The server keeps its users in server.users next to the served folder, one
		// name:password:flag line each; the new password with flag 0 shows that the change reached
		// the server.
		assertTrue(Files.readAllLines(new File(serverRoot.getParentFile(), "server.users").toPath()).contains("user:n3w:0"));
	}

	@Test
	public void forgotUserNameAndPassword() throws Exception {
		// launchApp opens the profile editor on a first launch, so this cast holds only while no
		// profile is stored.
		ProfileSettingsActivity editor = (ProfileSettingsActivity) launchApp();
		((EditText) editor.findViewById(R.id.etServerUrl)).setText("https://127.0.0.1:" + server.port());
		// The two forgotten-details dialogs are told apart by the ids 41 and 42, and the URL typed
		// just above tells the editor which server to post to.
		editor.onClickPositiveButtonDialog(41, "a@b.c", "a@b.c");
		String sent = text(R.string.forgotUN_PWD_Confirm_Mail);
		answerPrompts(AlertDialog.BUTTON_POSITIVE, () -> sent.equals(alertMessage()));
		editor.onClickPositiveButtonDialog(42, "user", "a@b.c");
		// The server records each posted form as the page name followed by its query, in the order
		// received, so index 0 is the username request and index 1 the password request.
		waitFor(() -> server.forms().size() == 2);
		assertEquals("LostUsername.htm email=a@b.c&email_confirm=a@b.c", server.forms().get(0));
		assertEquals("LostPassword.htm username=user&useremail=a@b.c", server.forms().get(1));
	}
}
