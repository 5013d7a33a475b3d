/*
 * Checks how ProfileService stores profiles and their ProfilePolicie rows in the app's database
 * and answers from them: name lookups, count and order, the policy upsert and the permission
 * checks that read it, the password written on update, and deletion. createProfile and reopen are
 * static so LogDataTest and TransferVaultDataTest build their data the same way; reopen clears
 * SQLLiteUtil's static daoSession so the next read does not come from the session's cache. Each
 * test gets a new ProfileService, and the @After hook puts the static password settings back.
 */
package com.seltavio.mtc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * Profiles and their policy rows as the profile editor, the policy check and the profile list store them.
 */
public class ProfileDataTest extends MTCTestCase {

	private ProfileService service;

	@Before
	public void createService() {
		service = new ProfileService();
	}

	@After
	public void resetConstants() {
		// CURRENT_PASSWORD is static and update stores it, so a value set in one test would
		// otherwise reach the next.
		AppConstants.CURRENT_PASSWORD = null;
		AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE = true;
	}

	/** Saves a profile and its default policy the way ProfileSettingsActivity.createProfile does. */
	static Profile createProfile(String name, String server) throws Exception {
		Profile profile = new Profile();
		profile.setProfileName(name);
		profile.setServer(server);
		profile.setUsername("user");
		profile.setPassword("secret");
		// storeWithPolicy must return a positive row id; the profile object then carries that id,
		// which callers read through getId.
		assertTrue(storeWithPolicy(profile) > 0);
		return profile;
	}

	/** Drops the shared session, so the next read comes from the database file, not from the session's cache. */
	static void reopen() throws Exception {
		setStatic(SQLLiteUtil.class, "daoSession", null);
	}

	@Test
	public void saveKeepsProfileAndPolicyUnderOneId() throws Exception {
		Profile work = createProfile("Work", "https://work.example:443");
		Profile home = createProfile("Home", "https://home.example:443");
		reopen();

		assertEquals(2, service.getProfileCount());
		assertEquals("Work", service.getProfileById(work.getId()).getProfileName());
		// The name check ignores case and surrounding spaces, so "  wORK " matches Work, while
		// Office matches nothing.
		assertTrue(service.checkProfileNameExist("  wORK "));
		assertFalse(service.checkProfileNameExist("Office"));
		// The list comes back by name, so Home is first and Work second.
		List<Profile> byName = service.getAllProfiles();
		assertEquals("Home", byName.get(0).getProfileName());
		assertEquals("Work", byName.get(1).getProfileName());

		// The policy upsert replaces the row of the same profile and leaves the other profile's row alone.
		ProfilePolicie server = new ProfilePolicie();
		// Only work's id is set, so the upsert replaces work's row and turns off caching, offline
		// save and sharing for it.
		server.setProfileID(work.getId());
		server.setIsAllowCaching(false);
		server.setIsAllowFileOpen(true);
		server.setIsAllowOfflineSave(false);
		server.setIsAllowPWSaving(true);
		server.setIsAllowSharing(false);
		service.saveAndUpadtePolicie(server);
		reopen();

		assertFalse(service.isLongTermCachingPermission(work));
		assertFalse(service.isOfflineSavePermission(work));
		// Home still has its default policy, under which long-term caching is allowed.
		assertTrue(service.isLongTermCachingPermission(home));
		DirectoryListItem share = new DirectoryListItem();
		// Request type 4 is refused for work under the policy written above and allowed for home
		// under its default policy.
		share.setTransferRequestType((byte) 4);
		assertFalse(service.isPermissionAvailable(share, work));
		assertTrue(service.isPermissionAvailable(share, home));
	}

	@Test
	public void updateStoresThePasswordThePolicyAllows() throws Exception {
		Profile profile = createProfile("Work", "https://work.example:443");
		// update stores CURRENT_PASSWORD rather than the profile's own password, so "typed"
		// replaces "secret".
		AppConstants.CURRENT_PASSWORD = "typed";
		profile.setServer("https://work.example:8443");
		service.update(profile);
		reopen();

		Profile stored = service.getProfileById(profile.getId());
		assertEquals("https://work.example:8443", stored.getServer());
		assertEquals("typed", stored.getPassword());
		// update also stamps a modification time.
		assertNotNull(stored.getModifiedAt());

		ProfilePolicie noPasswords = service.getPolicieById(profile.getId());
		// With password saving turned off in the policy, the same update stores an empty string in
		// place of the password.
		noPasswords.setIsAllowPWSaving(false);
		service.saveAndUpadtePolicie(noPasswords);
		service.update(stored);
		reopen();
		assertEquals("", service.getProfileById(profile.getId()).getPassword());
	}

	@Test
	public void deleteRemovesProfileAndPolicyOnly() throws Exception {
		Profile gone = createProfile("Gone", "https://gone.example:443");
		Profile kept = createProfile("Kept", "https://kept.example:443");

		// The profile and its policy row are removed by two separate calls.
		service.delete(gone);
		service.deletePolicie(gone.getId());
		reopen();

		assertNull(service.getProfileById(gone.getId()));
		assertNull(service.getPolicieById(gone.getId()));
		// With no policy row left, the caching check answers false for the deleted profile.
		assertFalse(service.isLongTermCachingPermission(gone));
		assertFalse(service.checkProfileNameExist("Gone"));
		assertEquals(1, service.getProfileCount());
		assertNotNull(service.getPolicieById(kept.getId()));
		// Kept is the only profile left, so it is also the last created one.
		assertEquals(kept.getId(), new ProfileDAOHelper().getLastCreatedProfile().getId());
	}
}
