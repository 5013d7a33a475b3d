package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.data.handler.VaultDAOHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VaultMultiSelectActivityTest extends VaultTestCase {

	/** The host starts the screen with what it reads: the vault's items in VaultHomeScreen.mMultiSelectVaultList. */
	private static VaultMultiSelectActivity startMultiSelect() {
		// The list is read and sorted once here, so files added after this call are not in the
		// screen's list.
		VaultHomeScreen.mMultiSelectVaultList = new VaultDataFacade().sortVaultListing(new VaultDataFacade().fetchVaultListFromDB());
		return Robolectric.buildActivity(VaultMultiSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VaultMultiSelectActivity.class)).setup().get();
	}

	private static void check(VaultMultiSelectActivity screen, int position) {
		ListView list = screen.findViewById(R.id.lv_file_multisel_listing);
		// A view is built with no recycled view and its checkbox is clicked; this list is not
		// unwrapped, so position 0 is the first file.
		list.getAdapter().getView(position, null, list).findViewById(R.id.cb_vault_file_selector).performClick();
		idle();
	}

	@Test
	public void deleteTheCheckedVaultFiles() throws Exception {
		startWithProfile();
		addToVault("a.txt", "a");
		addToVault("b.txt", "b");
		addToVault("c.txt", "c");
		VaultMultiSelectActivity screen = startMultiSelect();
		screen.findViewById(R.id.ll_vault_multi_delete).performClick();
		// Delete with nothing checked only shows a toast and leaves the screen open.
		assertEquals(screen.getString(R.string.file_multi_select_empty_delete_list), ShadowToast.getTextOfLatestToast());
		check(screen, 0);
		// In name order positions 0 and 2 are "a.txt" and "c.txt", so only "b.txt" should remain.
		check(screen, 2);
		screen.findViewById(R.id.ll_vault_multi_delete).performClick();
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		// The delete finishes in the background, and then the screen closes with RESULT_OK for its
		// host.
		waitUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(1, new VaultDAOHelper().getAllVaultFiles().size());
		assertEquals("b.txt", new VaultDAOHelper().getAllVaultFiles().get(0).getFileName());
		assertFalse(vaultFile("a.txt").exists());
		assertTrue(vaultFile("b.txt").exists());
		assertFalse(vaultFile("c.txt").exists());
	}

	@Test
	public void uploadAllToTheConnectedFolder() throws Exception {
		// startConnected waits until the file listing is not empty, so the server root needs one
		// file before the app connects.
		writeFile(serverRoot, "existing.txt", "already there");
		MainNavigationActivity main = startConnected();
		addToVault("x.txt", "ex");
		addToVault("y.txt", "why");
		VaultMultiSelectActivity screen = startMultiSelect();
		// The broadcast is sent after the screen is up, so a receiver it registered at start gets
		// the connectivity state before the upload.
		broadcastConnectivity();
		screen.findViewById(R.id.ll_vault_select_all).performClick();
		assertEquals(screen.getString(R.string.general_deselect_all_button_title),
				((TextView) screen.findViewById(R.id.iv_vault_select_all)).getText().toString());
		screen.findViewById(R.id.ll_vault_multi_upload).performClick();
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		// The upload starts MainNavigationActivity, and the running instance is given the intent,
		// as the system would for its launch mode.
		deliver(main, nextStarted());
		File x = new File(serverRoot, "x.txt");
		File y = new File(serverRoot, "y.txt");
		// The loop waits on the exact byte lengths, 2 for "ex" and 3 for "why", so it ends only
		// once both uploads are complete and not merely created.
		waitUntil(() -> x.length() == 2 && y.length() == 3);
		assertEquals("ex", read(x));
		assertEquals("why", read(y));
	}
}
