/*
 * Checks the third upload choice, from the vault. Each intent the app starts for
 * MainNavigationActivity is passed by deliver to onNewIntent of the running screen. The vault
 * screen then opens in multi-select, memo.txt is ticked and uploaded, and a second intent returns
 * to the file listing. Only memo.txt reaches the server, while other.txt stays behind.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.activity.vault.VaultTestCase;
import com.seltavio.mtc.ui.adapter.VaultListingAdapter;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileVaultUploadTest extends FilesTestCase {

	@Test
	public void uploadsFileChosenFromTheVault() throws Exception {
		connect();
		VaultTestCase.addToVault("memo.txt", "vault memo");
		VaultTestCase.addToVault("other.txt", "stays in the vault");
		menu(R.id.btn_upload);
		pickListItem(nav.getResources().getStringArray(R.array.upload_options)[2]);
		deliver(shadowOf(nav).getNextStartedActivity());
		assertTrue(nav.getLastFragment() instanceof VaultHomeScreen);
		// the vault screen learns the network state from the system's sticky broadcast
		setWifi(true, true);
		// the vault opens straight in multi-select: the user ticks memo.txt and presses Upload
		ListView list = ((PullToRefreshListView) nav.findViewById(R.id.valut_list_view)).getRefreshableView();
		VaultListingAdapter adapter = (VaultListingAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(adapter.isMultiSelctionEnabled());
		// The adapter's order is not fixed, so the row holding memo.txt is looked up.
		int row = adapter.getItems().get(0).getFileName().equals("memo.txt") ? 0 : 1;
		// The list has a header, so the click position is row + 1 while the id is the row.
		list.performItemClick(adapter.getView(row, null, list), row + 1, row);
		nav.findViewById(R.id.ll_vault_multi_upload).performClick();
		// The upload asks for confirmation first.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		deliver(shadowOf(nav).getNextStartedActivity());
		files = (FileListingFragment) nav.getLastFragment();
		awaitListing();
		File uploaded = new File(serverRoot, "memo.txt");
		// Waits up to 40 rounds until the server copy is 10 bytes, the length of "vault memo", and
		// the listing shows it.
		for (int i = 0; i < 40 && !(uploaded.length() == 10 && shownNames().contains("memo.txt")); i++) {
			waitIdle();
		}
		assertEquals("vault memo", new String(Files.readAllBytes(uploaded.toPath())));
		assertEquals(1, shownNames().size());
		assertFalse(new File(serverRoot, "other.txt").exists());
	}

	/** Hands the intent to the running MainNavigationActivity, as the system does for its singleTask launch mode. */
	private void deliver(Intent intent) throws Exception {
		// Confirms the intent targets this same activity before handing it over.
		assertEquals(nav.getComponentName(), intent.getComponent());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(nav, intent);
		waitIdle();
	}
}
