/*
 * Drives the vault list inside MainNavigationActivity through Robolectric, using the VaultTestCase
 * helpers to seed encrypted files, open the Vault module and read back what the list adapter
 * holds. Each test stores a profile and starts the app before adding files, then opens the vault
 * so the list is built from the seeded rows. Search is typed into the search field and the main
 * looper is idled, so the filtering has run before the adapter is read.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Set;

public class VaultListingTest extends VaultTestCase {

	/**
	 * Focus goes to the field before the text is set, and the looper is idled afterwards so the
	 * filtered list is in place when the caller reads it.
	 */
	private static void search(MainNavigationActivity main, String query) {
		EditText field = main.findViewById(R.id.vt_search_src_text);
		field.requestFocus();
		field.setText(query);
		idle();
	}

	@Test
	public void vaultListsSortedSearchesAndSelectsAll() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("beta.txt", "b");
		addToVault("Alpha.txt", "a");
		addToVault("gamma.log", "g");
		addToVault("alphabet.md", "ab");
		openVault(main);
		// The files come out in name order whatever order they were added in.
		assertEquals(List.of("Alpha.txt", "alphabet.md", "beta.txt", "gamma.log"), vaultListShown(main));

		search(main, "beta");
		tapRow(main, "beta.txt");
		// Tapping a row starts a viewer whose "path" extra names a plain copy, so reading "b"
		// shows the file was decrypted.
		assertEquals("b", read(new File(nextStarted().getStringExtra("path"))));

		search(main, "ALPH");
		// The query "ALPH" matches both "Alpha.txt" and "alphabet.md", so matching ignores case.
		assertEquals(List.of("Alpha.txt", "alphabet.md"), vaultListShown(main));

		shadowOf(main).clickMenuItem(R.id.btn_vault_multi_select);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_vault_files_multisel_bottom_footer).getVisibility());
		main.findViewById(R.id.ll_vault_select_all).performClick();
		// Select-all picks positions 0 and 1, the two rows the search left, not all four vault
		// files.
		assertEquals(Set.of(0, 1), vaultAdapter(main).getSelectionSet());
		assertEquals(main.getString(R.string.general_deselect_all_button_title),
				((TextView) main.findViewById(R.id.tv_vault_select_all)).getText().toString());
		main.findViewById(R.id.ll_vault_select_all).performClick();
		assertTrue(vaultAdapter(main).getSelectionSet().isEmpty());
	}

	@Test
	public void searchIgnoresCaseAndBlanksAndShowsTheEmptyView() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("Report.PDF", "r");
		addToVault("notes.txt", "n");
		openVault(main);

		search(main, "zzz");
		assertEquals(List.of(), vaultListShown(main));
		search(main, "pdf");
		assertEquals(List.of("Report.PDF"), vaultListShown(main));
		search(main, "   ");
		assertEquals(List.of("notes.txt", "Report.PDF"), vaultListShown(main));
		search(main, "zzz");
		// With files present but no match, the search-empty view shows and the empty-vault view
		// stays hidden, so the two cases look different.
		assertEquals(View.VISIBLE, main.findViewById(R.id.vt_search_empty).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.vt_empty_vault).getVisibility());
		search(main, "");
		assertEquals(List.of("notes.txt", "Report.PDF"), vaultListShown(main));
	}

	@Test
	public void anEmptyVaultShowsItsEmptyViewAndHidesSearch() throws Exception {
		MainNavigationActivity main = startWithProfile();
		// Nothing is added, so the vault opens with no rows at all.
		openVault(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vt_empty_vault).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.frame1).getVisibility());
	}
}
