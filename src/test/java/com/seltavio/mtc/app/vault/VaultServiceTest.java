/*
 * Checks VaultService's rules for files already in the vault: how an incoming file is matched
 * against stored files by name and by CRC, and which renames are allowed. Files are added with
 * addToVault, given a name and text content, after startWithProfile, and the stored rows are read
 * back through VaultDAOHelper.
 */
package com.seltavio.mtc.app.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.ui.activity.vault.VaultTestCase;

import org.junit.Test;

public class VaultServiceTest extends VaultTestCase {

	/**
	 * Builds a listing item that has only a name, which is all the name and CRC checks below use.
	 */
	private static DirectoryListItem item(String name) {
		DirectoryListItem item = new DirectoryListItem();
		item.setFileName(name);
		return item;
	}

	@Test
	public void overwriteDecisionsGoByNameIgnoringCaseThenByCrc() throws Exception {
		startWithProfile();
		addToVault("Plan.txt", "plan");
		String crc = new VaultDAOHelper().getVaultFileByName("Plan.txt").getFileCRC();
		VaultService service = new VaultService();

		assertEquals(VaultService.NOT_EXIST, service.isFileExistInVault(item("other.txt"), crc));
		// Surrounding spaces and letter case are ignored, so " plan.TXT " matches Plan.txt, and
		// with the stored CRC this is a full match.
		assertEquals(VaultService.EXIST_NAME_CRC_MATCH, service.isFileExistInVault(item(" plan.TXT "), crc));
		assertEquals(VaultService.EXIST_NAME_MATCH_CRC_DIFFERENT, service.isFileExistInVault(item("plan.txt"), "1234"));
		// A null item counts as not in the vault.
		assertEquals(VaultService.NOT_EXIST, service.isFileExistInVault(null, crc));
		assertTrue(service.isFileNameExistInVault(item("PLAN.txt")));

		// Adding the same name in other case replaces the stored file, so one row remains and it
		// holds the new content.
		addToVault("plan.txt", "a newer plan");
		assertEquals(1, new VaultDAOHelper().getAllVaultFiles().size());
		assertSealed(vaultFile("plan.txt"), "a newer plan");
	}

	@Test
	public void aFileMayBeRenamedToItsOwnNameInOtherCaseButNotToAnothersName() throws Exception {
		startWithProfile();
		addToVault("file0.txt", "0");
		addToVault("file1.txt", "1");
		VaultDAOHelper rows = new VaultDAOHelper();
		VaultListItem file1 = new VaultDataFacade().getVaultListItemFromVaultFile(rows.getVaultFileByName("file1.txt"));
		VaultService service = new VaultService();

		// Renaming onto another file's name is refused, while a change of a file's own name, even
		// in case alone, is allowed.
		assertFalse(service.renameVaultFile(file1, "file0.txt"));
		assertTrue(service.renameVaultFile(file1, "FILE1.md"));
		assertTrue(service.renameVaultFile(file1, "file1.MD"));
		// Lookup by name ignores case, the stored name keeps the case given, and the extension is
		// stored in lowercase.
		assertEquals("md", rows.getVaultFileByName("file1.md").getFileExt());
		assertEquals("file1.MD", rows.getVaultFileByName("file1.md").getFileName());
		assertEquals(2, rows.getAllVaultFiles().size());
	}
}
