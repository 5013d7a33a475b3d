/*
 * Checks how transfer rows and vault rows are written to and read from the app's database.
 * TransferDataFacade makes a transfer row from a DirectoryListItem and returns the same row on a
 * second call for the same item; FileDAOHelper then finds rows by direction and state, pauses and
 * resumes them, reconciles them with a folder listing, and partial downloads are cleared from
 * disk. VaultDataFacade builds vault rows that VaultDAOHelper saves, and VaultService compares
 * names and CRCs and renames, refusing a name already taken in any case. Reads after each change
 * follow ProfileDataTest.reopen so they come from the database, not from the cached DAO session.
 */
package com.seltavio.mtc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.transfer.dto.TransferValueObject;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.handler.VaultDAOHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Transfer rows as the transfer tasks move them through their states, and vault rows as the vault screens add,
 * rename and delete them.
 */
public class TransferVaultDataTest extends MTCTestCase {

	/**
	 * The state bytes are taken from TransferStatus rather than written as numbers.
	 */
	private static final byte QUEUED = TransferStatus.QUEUED.getValue();
	private static final byte TRANSFER = TransferStatus.TRANSFER.getValue();
	private static final byte PAUSED = TransferStatus.PAUSED.getValue();

	/**
	 * The direction byte goes in as the transfer request type and the state in the item's
	 * TransferValueObject; the identifier is "id-" plus the name, and every item is 100 long.
	 */
	private static DirectoryListItem item(String path, String name, byte direction, byte state) {
		DirectoryListItem item = new DirectoryListItem();
		item.setRemotePath(path);
		item.setFileName(name);
		item.setFileIdentifier("id-" + name);
		item.setFileSize(100);
		item.setTransferRequestType(direction);
		TransferValueObject transfer = new TransferValueObject();
		transfer.setOperationStatus(state);
		item.setTransferValueObject(transfer);
		return item;
	}

	/**
	 * A sorted set makes the name checks below independent of the order the rows come back in.
	 */
	private static TreeSet<String> names(List<TransferFile> rows) {
		TreeSet<String> names = new TreeSet<String>();
		for (TransferFile row : rows) {
			names.add(row.getFileName());
		}
		return names;
	}

	@Test
	public void transferRowsMoveThroughTheirStates() throws Exception {
		TransferDataFacade facade = new TransferDataFacade();
		DirectoryListItem multi = item("/docs/", "a.txt", (byte) 5, QUEUED);
		// The first call inserts a row and sets its id; the second call with the same item returns
		// that row, so the table still holds one row.
		TransferFile row = facade.getTransferFileFromDB(multi);
		assertNotNull(row.getId());
		assertEquals(row.getId(), facade.getTransferFileFromDB(multi).getId());
		assertEquals(1, new FileDAOHelper().getAllTransferFilesCount());
		// This row, which the multiple-download queries count, is still queued, so the non-queued
		// query finds none.
		assertTrue(new FileDAOHelper().getTransferFilesMultipleDownloadInNonQueuedState().isEmpty());

		row.setState(TRANSFER);
		row.setTransferOffset(40L);
		// Writes the new state and an offset of 40 to the same row; the reopen then shows both
		// reached the database.
		facade.updateTransferData(row);
		ProfileDataTest.reopen();
		FileDAOHelper files = new FileDAOHelper();
		assertTrue(files.isMultipleDownloadInTransferState());
		// The lookup by operation id needs the row id copied into the item's TransferValueObject
		// first.
		multi.getTransferValueObject().setOperationId(row.getId());
		assertEquals(40L, (long) facade.getTranferFileByOperationId(multi).getTransferOffset());

		// The system pause marks the rows so that the resume finds exactly them again.
		files.updateTransferFilesToPause(files.getTransferFilesMultipleDownloadInTransferState());
		ProfileDataTest.reopen();
		files = new FileDAOHelper();
		// After the pause no row is in transfer state, and the item's state reads back as PAUSED.
		assertFalse(files.isMultipleDownloadInTransferState());
		assertEquals(PAUSED, files.getTransferStateForDirectoryListItem(multi));
		// The system-pause query filters by remote path: /docs/ finds the one row and /pics/ none.
		List<TransferFile> paused = files.getTransferFilesMultipleDownloadInSystemPauseStateByRemotePath("/docs/");
		assertEquals(1, paused.size());
		assertTrue(files.getTransferFilesMultipleDownloadInSystemPauseStateByRemotePath("/pics/").isEmpty());
		// Resuming exactly the rows that query returned puts the row back into transfer state.
		files.updateTransferFilesToTransfer(paused);
		assertTrue(new FileDAOHelper().isMultipleDownloadInTransferState());

		// Each kind of transfer is found by its own direction.
		facade.getTransferFileFromDB(item("/", "single.txt", (byte) 1, TRANSFER));
		// With the earlier row this makes four: types 1 and 3 both come back from the preview and
		// open query, type 6 only from the upload query, and types 5, 1 and 3 from the download
		// query, three rows.
		facade.getTransferFileFromDB(item("/", "open.txt", (byte) 3, QUEUED));
		facade.getTransferFileFromDB(item("/docs/", "up.txt", (byte) 6, QUEUED));
		ProfileDataTest.reopen();
		files = new FileDAOHelper();
		assertEquals("single.txt", files.getTransferFileSingleDownloadInTransferState().getFileName());
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("open.txt", "single.txt")),
				names(files.getTransferFilesSingleDownloadPreviewOpenInShare()));
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("up.txt")), names(files.getAllUploadFiles()));
		assertEquals(3, files.getAllDownloadFiles().size());
		assertTrue(files.getTransferFilesMultipleUploadInNonQueuedState().isEmpty());
		// Rows under /docs/ count as in progress, while /pics/ holds none.
		assertTrue(files.isTransferInProgressInsideFolderAndSubFolders("/docs/"));
		assertFalse(files.isTransferInProgressInsideFolderAndSubFolders("/pics/"));
	}

	@Test
	public void finishedRowsAndPartialDownloadsAreCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TransferDataFacade facade = new TransferDataFacade();
		DirectoryListItem running = item("/docs/", "a.txt", (byte) 5, TRANSFER);
		// Two real files in the cache directory act as partial downloads: one for the running row
		// with offset 25, one for the queued row.
		File partial = new File(context.getCacheDir(), "a.part");
		File waiting = new File(context.getCacheDir(), "b.part");
		assertTrue(partial.createNewFile() && waiting.createNewFile());
		running.setLocalPath(partial.getPath());
		TransferFile row = facade.getTransferFileFromDB(running);
		row.setTransferOffset(25L);
		facade.updateTransferData(row);
		DirectoryListItem queued = item("/docs/", "b.txt", (byte) 5, QUEUED);
		queued.setLocalPath(waiting.getPath());
		facade.getTransferFileFromDB(queued);
		// done.txt is in transfer but absent from the listing below, and up.txt is an upload in
		// the same folder.
		facade.getTransferFileFromDB(item("/docs/", "done.txt", (byte) 5, TRANSFER));
		facade.getTransferFileFromDB(item("/docs/", "up.txt", (byte) 6, TRANSFER));

		// Rows missing from the listing are finished downloads and leave; an upload in flight joins the listing.
		java.util.HashMap<String, DirectoryListItem> listing = new java.util.HashMap<String, DirectoryListItem>();
		DirectoryListItem shown = new DirectoryListItem();
		shown.setFileName("a.txt");
		shown.setFileSize(100);
		listing.put("a.txt", shown);
		listing.put("b.txt", new DirectoryListItem());
		// Reconciling /docs/ for profile 1 gives a.txt progress 25 from its row's offset of 25,
		// removes done.txt's row, and adds up.txt to the map, which leaves three rows: a.txt,
		// b.txt and up.txt.
		listing = new DirectoryDataFacade().reconcileListWithTransferTable(listing, "/docs/", 1L);
		assertEquals(25, listing.get("a.txt").getTransferValueObject().getProgress());
		assertTrue(listing.containsKey("up.txt"));
		assertNull(new FileDAOHelper().getTransferFileByRemotePathFileName("/docs/", "done.txt"));
		assertEquals(3, new FileDAOHelper().getTransferFilesCount());

		// Deletes the running row's partial file but keeps the queued row's file, after which no
		// partial data is reported.
		facade.clearPartialDownloadData(context);
		assertFalse(partial.exists());
		assertTrue(waiting.exists());
		assertFalse(facade.isPartialTransferDataExists());
	}

	/**
	 * Builds a vault candidate for profile 1 under /docs/; the extension is whatever follows the
	 * last dot, so "Report.pdf" gives "pdf".
	 */
	private static DirectoryListItem vaultItem(String name, String crc) {
		DirectoryListItem item = new DirectoryListItem();
		item.setFileName(name);
		item.setFileIdentifier("id-" + name);
		item.setFileExt(name.substring(name.lastIndexOf('.') + 1));
		item.setFileCRC(crc);
		item.setFileSize(10);
		item.setProfileID(1);
		item.setRemotePath("/docs/");
		return item;
	}

	@Test
	public void vaultRowsAreAddedRenamedAndDeleted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		VaultDataFacade facade = new VaultDataFacade();
		VaultDAOHelper helper = new VaultDAOHelper();
		// saveVaultFile returns the new row id, kept to match the listing item and to read the row
		// back after the rename.
		long report = helper.saveVaultFile(facade.getVaultFileFromDirectoryListItem(vaultItem("Report.pdf", "1f"), "/x"), context);
		helper.saveVaultFile(facade.getVaultFileFromDirectoryListItem(vaultItem("notes.txt", "2e"), "/y"), context);
		ProfileDataTest.reopen();

		// The sorted listing puts notes.txt before Report.pdf, although plain character order
		// would put the capital R first.
		List<VaultListItem> items = facade.sortVaultListing(facade.fetchVaultListFromDB());
		assertEquals("notes.txt", items.get(0).getFileName());
		VaultListItem reportItem = items.get(1);
		assertEquals(report, (long) reportItem.getFileID());
		// The local path is the app's private Temp directory, then Vault, then the file identifier
		// id-Report.pdf.
		assertEquals(new File(context.getDir("Temp", Context.MODE_PRIVATE), "Vault/id-Report.pdf").getPath(),
				reportItem.getLocalPath());

		VaultService vault = new VaultService();
		// Names match ignoring case and surrounding spaces, and CRC 001F counts as equal to the
		// stored 1f.
		assertEquals(VaultService.EXIST_NAME_CRC_MATCH, vault.isFileExistInVault(vaultItem(" report.PDF", "001F"), "001F"));
		// Same name with CRC 3 is reported as a name match with a different CRC.
		assertEquals(VaultService.EXIST_NAME_MATCH_CRC_DIFFERENT, vault.isFileExistInVault(vaultItem("Report.pdf", "3"), "3"));
		// An unknown name is not in the vault even though its CRC equals Report.pdf's.
		assertEquals(VaultService.NOT_EXIST, vault.isFileExistInVault(vaultItem("Other.pdf", "1f"), "1f"));

		// The rename is refused because notes.txt already exists when case is ignored.
		assertFalse(vault.renameVaultFile(reportItem, "NOTES.txt"));
		assertTrue(vault.renameVaultFile(reportItem, "Final.docx"));
		ProfileDataTest.reopen();
		helper = new VaultDAOHelper();
		VaultFile renamed = helper.getVaultFileById(report);
		assertEquals("Final.docx", renamed.getFileName());
		// The rename also updates the stored extension, from pdf to docx.
		assertEquals("docx", renamed.getFileExt());
		// The old name no longer finds a row.
		assertNull(helper.getVaultFileByName("Report.pdf"));

		helper.deleteVaultFile(renamed);
		// Deleting one row leaves notes.txt; deleteAllVaultFiles then removes every row in the
		// list it is given.
		assertEquals(1, helper.getAllVaultFiles().size());
		helper.deleteAllVaultFiles(helper.getAllVaultFiles());
		assertTrue(new VaultDAOHelper().getAllVaultFiles().isEmpty());
	}

	@Test
	public void renamingAVaultFileToItsOwnNameInOtherCaseIsAllowed() throws Exception {
		VaultDataFacade facade = new VaultDataFacade();
		List<VaultFile> rows = new ArrayList<VaultFile>();
		// 200 rows named file0.txt to file199.txt, with paths /v/0 to /v/199, are inserted in one
		// call.
		for (int i = 0; i < 200; i++) {
			rows.add(facade.getVaultFileFromDirectoryListItem(vaultItem("file" + i + ".txt", "1"), "/v/" + i));
		}
		new VaultDAOHelper().insertAllVaultFiles(rows);
		// The list item is built from the 200th row object, whose id the insert has set.
		VaultListItem last = facade.getVaultListItemFromVaultFile(rows.get(199));
		ProfileDataTest.reopen();

		// FILE199.TXT matches only the row's own name when case is ignored, so the rename goes
		// through and is stored in the new case.
		assertTrue(new VaultService().renameVaultFile(last, "FILE199.TXT"));
		assertEquals("FILE199.TXT", new VaultDAOHelper().getVaultFileById(last.getFileID()).getFileName());
	}
}
