/*
 * Drives the rename and delete of vault files from the list's quick actions and the multi-select
 * footer. Each test checks the list that is shown, the database rows and the encrypted files in
 * the vault folder. addToVault uses each name as its identifier, so vaultFile(name) finds the
 * encrypted copy that the rows point to.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VaultRenameDeleteTest extends VaultTestCase {

	@Test
	public void renameAndDeleteOneVaultFile() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("draft.txt", "first draft");
		addToVault("other.txt", "other");
		openVault(main);

		quickAction(main, "draft.txt", AppConstants.MORE_RENAME);
		answerEditDialog("final.txt");
		// The renamed file keeps its place in name order, before "other.txt".
		assertEquals(List.of("final.txt", "other.txt"), vaultListShown(main));
		VaultFile renamed = new VaultDAOHelper().getVaultFileByName("final.txt");
		assertEquals("txt", renamed.getFileExt());
		// The row's identifier still finds the encrypted file, and it holds the original content
		// after the rename.
		assertSealed(vaultFile(renamed.getFileIdentifier()), "first draft");

		quickAction(main, "final.txt", AppConstants.MORE_DELETE);
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		// The delete runs in the background, so the test polls until one row is left.
		waitUntil(() -> vaultListShown(main).size() == 1);
		assertEquals(List.of("other.txt"), vaultListShown(main));
		assertNull(new VaultDAOHelper().getVaultFileByName("final.txt"));
		// The encrypted file stored under the first identifier is removed along with the row.
		assertFalse(vaultFile("draft.txt").exists());
	}

	@Test
	public void deleteSeveralVaultFilesAfterConfirmation() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("a.txt", "a");
		addToVault("b.txt", "b");
		addToVault("c.txt", "c");
		openVault(main);
		shadowOf(main).clickMenuItem(R.id.btn_vault_multi_select);
		idle();
		main.findViewById(R.id.ll_vault_select_all).performClick();
		// In multi-select mode, tapping "b.txt" after select-all unticks it, leaving "a.txt" and
		// "c.txt" to delete.
		tapRow(main, "b.txt");
		main.findViewById(R.id.ll_vault_multi_delete).performClick();
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> vaultListShown(main).size() == 1);
		assertEquals(List.of("b.txt"), vaultListShown(main));
		assertEquals(1, new VaultDAOHelper().getAllVaultFiles().size());
		assertFalse(vaultFile("a.txt").exists());
		assertTrue(vaultFile("b.txt").exists());
		assertFalse(vaultFile("c.txt").exists());
	}

	@Test
	public void renameToATakenNameIsRefusedAndCancelDeletesNothing() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("a.txt", "a");
		addToVault("b.txt", "b");
		openVault(main);

		quickAction(main, "a.txt", AppConstants.MORE_RENAME);
		answerEditDialog("b.txt");
		// Renaming to a name that another file holds is refused with a toast, and the list is left
		// as it was.
		assertEquals(main.getString(R.string.vault_rename_file_already_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("a.txt", "b.txt"), vaultListShown(main));

		quickAction(main, "a.txt", AppConstants.MORE_RENAME);
		answerEditDialog("a.txt");
		// Renaming to the file's own name changes nothing and makes no duplicate.
		assertEquals(List.of("a.txt", "b.txt"), vaultListShown(main));

		quickAction(main, "b.txt", AppConstants.MORE_DELETE);
		answerAlert(AlertDialog.BUTTON_NEGATIVE);
		// The negative button keeps both rows.
		assertEquals(2, new VaultDAOHelper().getAllVaultFiles().size());

		main.findViewById(R.id.ll_vault_multi_delete).performClick();
		// The footer's delete with nothing selected only shows a toast.
		assertEquals(main.getString(R.string.file_multi_select_empty_delete_list), ShadowToast.getTextOfLatestToast());
	}
}
