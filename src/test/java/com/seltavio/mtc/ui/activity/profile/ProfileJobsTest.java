/*
 * Runs each profile job from the app's launch against the test server and checks both the screens
 * and what ProfileService and FileDAOHelper hold afterwards. The jobs are save and connect, add,
 * edit, delete, retrying a wrong password, a server policy, links that create or update a profile,
 * the fetched icon and a server with no policy. Most tests first create files in the server's root
 * so the listing has rows to check.
 */
package com.seltavio.mtc.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.util.Base64Util;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.List;

/** The profile jobs, each from the app's start against the stand-in server. */
public class ProfileJobsTest extends ProfileTestCase {

	@Test
	public void saveAndConnectListsTheStartFolder() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect("secret");
		ListAdapter rows = waitForListing(main);
		assertEquals(1, rows.getCount());
		assertEquals("hello.txt", ((DirectoryListItem) rows.getItem(0)).getFileName());
		// The typed password is stored as is here; the policy test shows it stored empty when the
		// policy disallows saving.
		assertEquals("secret", new ProfileService().getAllProfiles().get(0).getPassword());
	}

	@Test
	public void addProfile() throws Exception {
		Activity screen = launchApp();
		fill(screen, "https://127.0.0.1:" + server.port(), "Stand-in", "user", "secret");
		// Done from the menu saves the profile; the test then expects MainNavigationActivity to be
		// the next activity started.
		shadowOf(screen).clickMenuItem(R.id.menu_done);
		idle();
		List<Profile> profiles = new ProfileService().getAllProfiles();
		assertEquals(1, profiles.size());
		assertEquals("Stand-in", profiles.get(0).getProfileName());
		assertEquals("user", profiles.get(0).getUsername());
		assertEquals("secret", profiles.get(0).getPassword());
		assertEquals("https://127.0.0.1:" + server.port(), profiles.get(0).getServer());
		assertEquals(MainNavigationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editFromTheListStoresAndShowsTheChange() throws Exception {
		MainNavigationActivity main = addStandInProfile("Stand-in");
		profileRow(main, 0).findViewById(R.id.iv_profile_edit).performClick();
		ProfileSettingsActivity editor = next();
		((EditText) editor.findViewById(R.id.etProfileName)).setText("Renamed");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		// Done saves and returns to the list, whose first row must show the new name while the
		// password is kept.
		main = next();
		assertEquals("Renamed", new ProfileService().getAllProfiles().get(0).getProfileName());
		assertEquals("Renamed", ((TextView) profileRow(main, 0).findViewById(R.id.tv_profile_name)).getText().toString());
		assertEquals("secret", new ProfileService().getAllProfiles().get(0).getPassword());
	}

	@Test
	public void deleteRemovesTheProfileAndWhatBelongsToIt() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect("secret");
		waitForListing(main);
		long id = preferences().getLong("PROFILE_ID");
		// The connect leaves a keystore file named after the server address in the private folder
		// and listing rows in the database, so the delete has something to remove.
		File certificate = new File(main.getDir("private", Context.MODE_PRIVATE), standInAddress() + ".bks");
		assertTrue(certificate.exists());
		assertTrue(new FileDAOHelper().getDirectoryFilesCountByProfileID(id) > 0);
		File cached = cachedFile(id);

		openModule(main, AppConstants.ACTION_BAR_PROFILES);
		ListView list = main.findViewById(R.id.lv_profile_listing);
		// The long-click listener is called directly for row 0, and the positive button of the
		// dialog it opens confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, profileRow(main, 0), 0, 0);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// Each store tied to the profile is checked in turn: profile, policy, listing rows,
		// keystore file, cached file and its rows, and the shown list.
		assertEquals(0, new ProfileService().getAllProfiles().size());
		assertNull(new ProfileService().getPolicieById(id));
		assertEquals(0, new FileDAOHelper().getDirectoryFilesCountByProfileID(id));
		assertFalse(certificate.exists());
		assertFalse(cached.exists());
		assertEquals(0, new FileDAOHelper().getCachedFilesByProfileID(id).size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordAsksAgainAndTheNewOneConnects() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect("wrong");
		Dialog prompt = ShadowDialog.getLatestDialog();
		waitForDialog(prompt);
		assertEquals(main.getString(R.string.profile_authentication_error_alertmsg), dialogMessage());
		// The positive button of the authentication error is expected to start
		// ProfileRetryPasswordActivity.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent request = nextIntent();
		assertEquals(ProfileRetryPasswordActivity.class.getName(), request.getComponent().getClassName());
		Activity retry = start(request);
		((EditText) retry.findViewById(R.id.et_retry_psw_password)).setText("secret");
		retry.findViewById(R.id.btn_retry_psw_retry).performClick();
		// returnResult hands the retry screen's result back to the main screen, which connects
		// with the new password and stores it.
		returnResult(main, request, retry);
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
		assertEquals("secret", new ProfileService().getAllProfiles().get(0).getPassword());
	}

	@Test
	public void policyIsStoredAndShownOnConnectFromTheList() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		// With this policy on the server, the connect below is expected to store caching and
		// password saving off and offline save on.
		server.setPolicy(true, false, false, true, true);
		MainNavigationActivity main = addStandInProfile("Stand-in");
		long id = new ProfileService().getAllProfiles().get(0).getId();
		File cached = cachedFile(id);
		ListView list = main.findViewById(R.id.lv_profile_listing);
		list.performItemClick(profileRow(main, 0), 0, 0);
		deliverTo(main);
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		waitForListing(main);
		Dialog policyDialog = waitForDialog(null);
		assertEquals(main.getString(R.string.profile_security_policies_dialog_title),
				shadowOf(policyDialog).getTitle().toString());
		Profile profile = new ProfileService().getAllProfiles().get(0);
		ProfilePolicie policy = new ProfileService().getPolicieById(profile.getId());
		assertFalse(policy.getIsAllowCaching());
		assertFalse(policy.getIsAllowPWSaving());
		assertTrue(policy.getIsAllowOfflineSave());
		// The profile helper stores "secret" as the password, as the edit test reads back, so an
		// empty password here shows the policy cleared it.
		assertEquals("", profile.getPassword());
		assertFalse(cached.exists());
		assertEquals(0, new FileDAOHelper().getCachedFilesByProfileID(id).size());
	}

	@Test
	public void singleClickLinkCreatesTheProfileAndConnects() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = openLink("mtcapp://user:secret@" + standInAddress() + "/", 3);
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		assertEquals("hello.txt", ((DirectoryListItem) waitForListing(main).getItem(0)).getFileName());
		Profile profile = new ProfileService().getAllProfiles().get(0);
		assertEquals("https://" + standInAddress() + "/", profile.getServer());
		assertEquals("user", profile.getUsername());
		assertEquals("secret", profile.getPassword());
	}

	@Test
	public void singleClickLinkWithBase64PayloadUpdatesTheProfile() throws Exception {
		// A profile with the default name already exists, so the Base64 link to the same server is
		// expected to raise the duplicate alert. Its positive button then updates that profile's
		// password instead of adding a second profile.
		addStandInProfile(AppConstants.DEFAULT_PROFILE_NAME);
		String payload = Base64Util.encodeToBase64("user:changed@" + standInAddress());
		openLink("mtcapp://" + payload + "/", 2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profile_duplicate_profile_alertmsg), dialogMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, new ProfileService().getAllProfiles().size());
		assertEquals("changed", new ProfileService().getAllProfiles().get(0).getPassword());
	}

	@Test
	public void iconIsFetchedAfterConnectAndShownInTheList() throws Exception {
		new File(serverRoot, "hello.txt").createNewFile();
		MainNavigationActivity main = saveAndConnect("secret");
		waitForListing(main);
		long end = System.currentTimeMillis() + 20000;
		// The icon is fetched after the connect, so the loop idles the main looper for up to 20 s
		// until the stored profile has one.
		while (new ProfileService().getAllProfiles().get(0).getIcon() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		openModule(main, AppConstants.ACTION_BAR_PROFILES);
		BitmapDrawable icon = (BitmapDrawable) profileRow(main, 0).findViewById(R.id.iv_profile_icon).getBackground();
		// The centre pixel of the row's bitmap is compared with one fixed colour, so the row must
		// show the fetched image.
		assertEquals(0xFF1565C0, icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2));
	}

	@Test
	public void serverWithoutPolicyIsNotAnEftServer() throws Exception {
		// With a null policy document the server sends none, and the app is expected to reject it
		// as not a valid server.
		server.setPolicyXml(null);
		MainNavigationActivity main = saveAndConnect("secret");
		waitForDialog(ShadowDialog.getLatestDialog());
		assertEquals(main.getString(R.string.profile_not_valid_eft_server), dialogMessage());
		// OK opens the profile in the editor
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(ProfileSettingsActivity.class.getName(), nextIntent().getComponent().getClassName());
	}
}
