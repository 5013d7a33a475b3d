package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The password change a server demands (302 on the first request). */
public class ProfileResetPasswordTest extends ProfileTestCase {

	/** Connects with a user who must change the password, and enters the new one in the screen the app opens. */
	private MainNavigationActivity connectAndChange(String newPassword, Runnable beforeSending) throws Exception {
		server.addUser("user", "secret", true);
		Activity screen = launchApp();
		fill(screen, "https://" + standInAddress(), "Stand-in", "user", "secret");
		screen.findViewById(R.id.btn_save_connect).performClick();
		MainNavigationActivity main = next();
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		Intent request = waitForStart();
		assertEquals(ProfileResetPasswordActivity.class.getName(), request.getComponent().getClassName());
		Activity change = start(request);
		((EditText) change.findViewById(R.id.etdialog)).setText(newPassword);
		((EditText) change.findViewById(R.id.etconfirmpass)).setText(newPassword);
		change.findViewById(R.id.btnok).performClick();
		beforeSending.run();
		// The result also reloads the listing (on the thread pool) while the change waits on the serial executor.
		// The reload's answer is let through first, as it comes on an unloaded machine, then the change goes.
		CountDownLatch reloaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				reloaded.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		returnResult(main, request, change);
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 20000;
		while (ShadowDialog.getLatestDialog() == progress
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		reloaded.countDown();
		waitForDialog(ShadowDialog.getLatestDialog());
		return main;
	}

	@Test
	public void changedPasswordIsStoredAndConnects() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = connectAndChange("fresh", () -> { });
		assertEquals(main.getString(R.string.profile_resetpassword_changesuccess_alertmsg), dialogMessage());
		assertEquals("fresh", new ProfileService().getAllProfiles().get(0).getPassword());
		// OK reconnects with the new password
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
	}

	@Test
	public void refusedChangeShowsTheServersAnswer() throws Exception {
		MainNavigationActivity main = connectAndChange("fresh", () -> {
			try {
				server.addUser("user", "changed elsewhere", true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("The current password is not correct.", dialogMessage());
		assertEquals("secret", new ProfileService().getAllProfiles().get(0).getPassword());
		// OK asks for a new password again
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(ProfileResetPasswordActivity.class.getName(), waitForStart().getComponent().getClassName());
	}
}
