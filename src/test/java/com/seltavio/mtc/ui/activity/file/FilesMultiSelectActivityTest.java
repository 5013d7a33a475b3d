/*
 * Checks the multi-select screen by itself. It is handed the connected fragment's listing through
 * a static field and a search term, and shows only the matching entries. After one checkbox and
 * the download button, it is expected to finish with RESULT_OK, a MULTI_SELECT_MODE extra of 11
 * and the picked index in the static selection set.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.R;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

public class FilesMultiSelectActivityTest extends FilesTestCase {

	@Test
	public void returnsTheChosenFilesAndAction() throws Exception {
		// Two of the three names hold "report", so the search below is expected to keep two rows.
		for (String name : new String[] {"a.txt", "report-1.pdf", "report-2.pdf"}) {
			new File(serverRoot, name).createNewFile();
		}
		connect();
		// no code starts this screen: the host hands it the listing and the extras it reads
		FileListingFragment.multiSelDirectoryListing = files.directoryListing;
		Intent intent = new Intent(nav, FilesMultiSelectActivity.class).putExtra("PROFILE_NAME", "stub")
				.putExtra("BREADCRUM", "/").putExtra("SEARCH", "report");
		FilesMultiSelectActivity screen = start(intent);
		assertEquals("/", ((TextView) screen.findViewById(R.id.tv_multiselect_bread_crumb)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.lv_file_multisel_listing);
		// Robolectric does not lay the list out, so its row views exist only after populateItems.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// the second search hit is the third file of the listing
		list.getChildAt(1).findViewById(R.id.cb_file_selector).performClick();
		screen.findViewById(R.id.ll_download).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(11, shadowOf(screen).getResultIntent().getIntExtra("MULTI_SELECT_MODE", 0));
		assertEquals(Collections.singleton(2), FileListingFragment.selectionSet);
	}
}
