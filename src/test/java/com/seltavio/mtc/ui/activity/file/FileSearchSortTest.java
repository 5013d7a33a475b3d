/*
 * Tests the search field and the sort menu. Typing filters names regardless of case, and a touch
 * at the field's right edge clears it and brings back every file. Each of six sort choices
 * reorders the listing and stores its order number on the profile. sortBy opens the menu, picks
 * the entry by its title, then checks both the shown order and the value saved through
 * ProfileService.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FileSearchSortTest extends FilesTestCase {

	@Test
	public void searchFiltersAsYouTypeAndClearIconResets() throws Exception {
		for (String name : new String[] {"Report-2024.pdf", "notes.txt", "old report.doc"}) {
			new File(serverRoot, name).createNewFile();
		}
		connect();
		EditText search = (EditText) nav.findViewById(R.id.search_src_text);
		search.requestFocus();
		// The uppercase query matches both "Report" and "report", so matching ignores case.
		search.setText("REPORT");
		waitIdle();
		assertEquals(Arrays.asList("old report.doc", "Report-2024.pdf"), shownNames());
		long now = SystemClock.uptimeMillis();
		// The ACTION_UP lands at x equal to the field's width and y 1, the right end where the
		// clear icon sits.
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth(), 1, 0));
		waitIdle();
		assertEquals(3, shownNames().size());
		assertEquals("", search.getText().toString());
	}

	@Test
	public void sortsBySixOrdersKeptOnTheProfile() throws Exception {
		Files.write(new File(serverRoot, "b-big.txt").toPath(), new byte[300]);
		Files.write(new File(serverRoot, "a-mid.txt").toPath(), new byte[200]);
		Files.write(new File(serverRoot, "c-small.txt").toPath(), new byte[100]);
		// b-big is oldest, c-small is next and a-mid is newest, which sets the Old-to-New and
		// New-to-Old orders below.
		new File(serverRoot, "b-big.txt").setLastModified(1000000000000L);
		new File(serverRoot, "a-mid.txt").setLastModified(1200000000000L);
		new File(serverRoot, "c-small.txt").setLastModified(1100000000000L);
		connect();
		// A to Z is the order shown right after connecting.
		assertEquals(Arrays.asList("a-mid.txt", "b-big.txt", "c-small.txt"), shownNames());
		sortBy(R.string.context_menu_sort_ZtoA_title, 1, "c-small.txt", "b-big.txt", "a-mid.txt");
		sortBy(R.string.context_menu_sort_SmalltoLarge_title, 2, "c-small.txt", "a-mid.txt", "b-big.txt");
		sortBy(R.string.context_menu_sort_LargetoSmall_title, 3, "b-big.txt", "a-mid.txt", "c-small.txt");
		sortBy(R.string.context_menu_sort_OldtoNew_title, 4, "b-big.txt", "c-small.txt", "a-mid.txt");
		sortBy(R.string.context_menu_sort_NewtoOld_title, 5, "a-mid.txt", "c-small.txt", "b-big.txt");
		// Going back to A to Z last checks that order 0 is actually stored.
		sortBy(R.string.context_menu_sort_AtoZ_title, 0, "a-mid.txt", "b-big.txt", "c-small.txt");
	}

	private void sortBy(int title, int storedOrder, String... expected) throws Exception {
		menu(R.id.btn_file_sort);
		pickListItem(nav.getString(title));
		waitIdle();
		assertEquals(Arrays.asList(expected), shownNames());
		// The profile is loaded again by the id in the preferences, so the order must have been
		// saved and not only applied.
		assertEquals(storedOrder, new ProfileService().getProfileById(preferences().getLong("PROFILE_ID")).getSortOrder());
	}
}
