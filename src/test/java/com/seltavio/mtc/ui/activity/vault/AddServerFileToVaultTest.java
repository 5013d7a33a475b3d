/*
 * Adds files from the server listing to the vault, through a file row's more-actions menu and
 * through multi-select, then checks the stored rows and the sealed files on disk. Each test writes
 * files into the server root, starts connected, triggers the action and waits with waitUntil,
 * because the copy into the vault is not finished when the click returns. Results are read through
 * VaultDAOHelper, checked with assertSealed against the original text, and openVault confirms what
 * the vault screen lists.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddServerFileToVaultTest extends VaultTestCase {

	private static void fileQuickAction(MainNavigationActivity main, String fileName, String title) {
		FileListingFragment files = (FileListingFragment) main.getLastFragment();
		int position = -1;
		// Scans the whole listing, so the last matching name wins; with no match the position
		// stays -1.
		for (int i = 0; i < files.directoryListing.size(); i++) {
			if (files.directoryListing.get(i).getFileName().equals(fileName)) {
				position = i;
			}
		}
		PullToRefreshListView list = main.findViewById(R.id.lv_file_listing);
		quickAction(list.getRefreshableView(), position, R.id.tb_file_more_action, title);
	}

	@Test
	public void addAServerFileToTheVault() throws Exception {
		writeFile(serverRoot, "plan.txt", "server plan");
		MainNavigationActivity main = startConnected();
		fileQuickAction(main, "plan.txt", AppConstants.MORE_VAULT);
		VaultDAOHelper rows = new VaultDAOHelper();
		waitUntil(() -> rows.getVaultFileByName("plan.txt") != null
				&& vaultFile(rows.getVaultFileByName("plan.txt").getFileIdentifier()).length() > 0);
		assertEquals(main.getString(R.string.vault_add_to_vault_success_msg), ShadowToast.getTextOfLatestToast());
		VaultFile row = rows.getVaultFileByName("plan.txt");
		assertSealed(vaultFile(row.getFileIdentifier()), "server plan");
		// "server plan" is 11 bytes, the size expected in the row.
		assertEquals(11L, (long) row.getSize());

		fileQuickAction(main, "plan.txt", AppConstants.MORE_VAULT);
		// Adding the same file again is refused with a toast and no second row.
		assertEquals("This file already exists in vault", ShadowToast.getTextOfLatestToast());

		openVault(main);
		assertEquals(List.of("plan.txt"), vaultListShown(main));
	}

	private static String alertMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void offlineACachedFileIsAddedAndReplacedOnlyAfterConfirmation() throws Exception {
		writeFile(serverRoot, "plan.txt", "server plan");
		MainNavigationActivity main = startConnected();
		FileListingFragment files = (FileListingFragment) main.getLastFragment();
		fileQuickAction(main, "plan.txt", AppConstants.MORE_DOWNLOAD);
		// Downloading first makes the row cached, so the add below can use the cached copy with
		// Wi-Fi off.
		waitUntil(() -> files.directoryListing.get(0).isCached());

		setWifi(false);
		VaultDAOHelper rows = new VaultDAOHelper();
		fileQuickAction(main, "plan.txt", AppConstants.MORE_VAULT);
		waitUntil(() -> rows.getVaultFileByName("plan.txt") != null);
		String identifier = rows.getVaultFileByName("plan.txt").getFileIdentifier();
		waitUntil(() -> vaultFile(identifier).length() > 0);
		assertSealed(vaultFile(identifier), "server plan");

		fileQuickAction(main, "plan.txt", AppConstants.MORE_VAULT);
		// Adding the file again now asks first, and the negative answer is given.
		assertEquals(main.getString(R.string.file_add_to_vault_override_file), alertMessage());
		answerAlert(AlertDialog.BUTTON_NEGATIVE);

		addToVault("plan.txt", "changed in the vault");
		fileQuickAction(main, "plan.txt", AppConstants.MORE_VAULT);
		// Once the vault copy has been changed, the add asks with a different message; accepting
		// it writes the server text back into the same vault file.
		assertEquals(main.getString(R.string.file_add_to_vault_override), alertMessage());
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> {
			// assertSealed throws until the replacement is written, so the failure is caught and
			// read as not done yet.
			try {
				assertSealed(vaultFile(identifier), "server plan");
				return true;
			} catch (Throwable e) {
				return false;
			}
		});
		assertSealed(vaultFile(identifier), "server plan");
		// Replacing keeps the single row rather than adding another.
		assertEquals(1, rows.getAllVaultFiles().size());
	}

	@Test
	public void addSeveralServerFilesFromTheMultiSelect() throws Exception {
		writeFile(serverRoot, "one.txt", "server one");
		writeFile(serverRoot, "two.txt", "server two");
		MainNavigationActivity main = startConnected();
		// Enters multi-select from the menu, selects every row and adds them all in one step.
		shadowOf(main).clickMenuItem(R.id.btn_multi_select);
		idle();
		main.findViewById(R.id.ll_select_all).performClick();
		main.findViewById(R.id.ll_add_vault).performClick();
		VaultDAOHelper rows = new VaultDAOHelper();
		waitUntil(() -> rows.getAllVaultFiles().size() == 2 && vaultFile(rows.getVaultFileByName("one.txt").getFileIdentifier()).length() > 0
				&& vaultFile(rows.getVaultFileByName("two.txt").getFileIdentifier()).length() > 0);
		assertSealed(vaultFile(rows.getVaultFileByName("one.txt").getFileIdentifier()), "server one");
		assertSealed(vaultFile(rows.getVaultFileByName("two.txt").getFileIdentifier()), "server two");
		openVault(main);
		assertEquals(List.of("one.txt", "two.txt"), vaultListShown(main));
	}
}
