package com.seltavio.mtc.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import com.seltavio.mtc.R;

import org.junit.Test;

/** The file listing follows the network: it greys out when the network goes and comes back with it. */
public class MainNavigationNetworkTest extends ListingTestCase {

	@Test
	public void losingTheNetworkGreysTheListingAndGettingItBackRestoresIt() throws Exception {
		MainNavigationActivity navigation = connect();
		assertArrayEquals(new boolean[] {true, true}, state(navigation));
		MainNavigationTest.setWifi(false, true);
		assertArrayEquals(new boolean[] {false, false}, state(navigation));
		MainNavigationTest.setWifi(true, true);
		shadowOf(navigation).clickMenuItem(R.id.btn_connect_disconnect);
		idle();
		assertArrayEquals(new boolean[] {true, true}, state(navigation));
	}
}
