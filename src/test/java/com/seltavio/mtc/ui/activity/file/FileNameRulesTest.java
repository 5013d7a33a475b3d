/*
 * Checks the checks run before a folder is created or an item renamed. Each of nine forbidden
 * characters shows a validation toast and keeps the dialog open, while an allowed name closes it.
 * A folder holding a transfer is refused both rename and delete with its own toast. The transfer
 * is made by inserting a TransferFile row straight into the database, and the server root is read
 * afterwards to confirm nothing changed.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.framework.conf.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class FileNameRulesTest extends FilesTestCase {

	@Test
	public void namesWithForbiddenCharactersAreRefused() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		connect();
		menu(R.id.btn_createfolder);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each character is placed between x and y so it is tested inside a name; the same dialog
		// must still be showing after every try.
		for (char c : "\\/:*?\"<>!".toCharArray()) {
			enterAndConfirm("x" + c + "y");
			assertEquals(nav.getString(R.string.file_folder_vaidation_error_msg), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		// Hyphen, space and parentheses are accepted.
		enterAndConfirm("x-y (1)");
		assertFalse(dialog.isShowing());
		quickAction("a.txt", AppConstants.MORE_RENAME);
		enterAndConfirm("b?.txt");
		assertEquals(nav.getString(R.string.file_folder_vaidation_error_msg), ShadowToast.getTextOfLatestToast());
		// The refused rename leaves a.txt as it was; sorting makes the check ignore the order
		// returned by list().
		assertEquals(Arrays.asList("a.txt", "x-y (1)"), Arrays.asList(serverRoot.list()).stream().sorted().toList());
	}

	@Test
	public void folderWithARunningTransferCannotBeRenamedOrDeleted() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "docs/big.bin").createNewFile();
		connect();
		TransferFile transfer = new TransferFile();
		transfer.setProfileID(preferences().getLong("PROFILE_ID"));
		// The remote path /docs/ places the transfer inside the docs folder.
		transfer.setRemotePath("/docs/");
		transfer.setFileName("big.bin");
		transfer.setDirection((byte) 1);
		transfer.setState((byte) 3);
		SQLLiteUtil.getDaoSessionInstance().getTransferFileDao().insert(transfer);
		String refusal = nav.getString(R.string.files_transfer_in_progress_inside_folder);
		quickAction("docs", AppConstants.MORE_FOL_RENAME);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		// Resetting toasts ensures the second check sees the delete's toast and not the one left
		// by the rename.
		ShadowToast.reset();
		quickAction("docs", AppConstants.MORE_FOL_DELETE);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertTrue(new File(serverRoot, "docs/big.bin").exists());
	}
}
