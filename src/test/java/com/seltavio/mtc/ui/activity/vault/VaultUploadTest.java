package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import org.junit.Test;

import java.io.File;

public class VaultUploadTest extends VaultTestCase {

	@Test
	public void uploadOneVaultFileToTheProfilesFolder() throws Exception {
		writeFile(serverRoot, "existing.txt", "already there");
		MainNavigationActivity main = startConnected();
		addToVault("secret.txt", "vault contents");
		openVault(main);
		broadcastConnectivity();

		quickAction(main, "secret.txt", AppConstants.MORE_UPLOAD);
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		deliver(main, nextStarted());
		assertTrue(main.getLastFragment() instanceof FileListingFragment);
		File uploaded = new File(serverRoot, "secret.txt");
		waitUntil(() -> uploaded.exists() && uploaded.length() == 14);
		assertEquals("vault contents", read(uploaded));
		assertSealed(vaultFile("secret.txt"), "vault contents");
	}

	@Test
	public void uploadSeveralFromTheVaultMultiSelect() throws Exception {
		writeFile(serverRoot, "existing.txt", "already there");
		MainNavigationActivity main = startConnected();
		addToVault("one.txt", "first");
		addToVault("two.txt", "second");
		openVault(main);
		broadcastConnectivity();
		shadowOf(main).clickMenuItem(R.id.btn_vault_multi_select);
		idle();
		main.findViewById(R.id.ll_vault_select_all).performClick();
		main.findViewById(R.id.ll_vault_multi_upload).performClick();
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		deliver(main, nextStarted());
		File one = new File(serverRoot, "one.txt");
		File two = new File(serverRoot, "two.txt");
		waitUntil(() -> one.length() == 5 && two.length() == 6);
		assertEquals("first", read(one));
		assertEquals("second", read(two));
	}
}
