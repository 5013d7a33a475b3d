/*
 * Checks that the pull-to-refresh gesture lists the folder again after the network has dropped and
 * returned. After connect shows a.txt, Wi-Fi is turned off and on with broadcasts, and b.txt is
 * added on the server only. Dragging the list downward must then fetch it again, showing two rows,
 * with the row and the sort item both enabled.
 */
package com.seltavio.mtc.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.io.File;

/** Pulling the file listing down reloads it from the server. */
public class ListingRefreshTest extends ListingTestCase {

	@Test
	public void pullingTheListingDownAfterTheNetworkReturnsRestoresAndReloadsIt() throws Exception {
		MainNavigationActivity navigation = connect();
		MainNavigationTest.setWifi(false, true);
		MainNavigationTest.setWifi(true, true);
		new File(serverRoot, "b.txt").createNewFile();
		PullToRefreshListView list = (PullToRefreshListView) navigation.findViewById(R.id.lv_file_listing);
		long time = SystemClock.uptimeMillis();
		// The drag starts at y=10 and ends at y=900 over 30 ms, 890 pixels of pull, before the
		// finger lifts.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 10, 900, 0));
		// Only a new fetch can show b.txt, so reaching 2 rows proves the listing came from the
		// server again.
		waitForRows(navigation, 2);
		assertArrayEquals(new boolean[] {true, true}, state(navigation));
		assertEquals(2, rows(navigation));
	}
}
