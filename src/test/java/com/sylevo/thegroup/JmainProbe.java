package com.sylevo.thegroup;

import com.vv.thegroup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JmainProbe {
	@Test
	public void probe() throws Exception {
		final MainActivity a = MainActivityTest.board();
		for (int k = 0; k < 6; k++) {
			MainActivityTest.tab(a, 2);
			MainActivity.lv.performItemClick(null, 1, 1);
			Host.pump(100);
			MainActivity.lv.performItemClick(null, 0, 0);
			Host.pumpUntil(() -> MainActivityTest.loaded(MainActivityTest.page(a, 0)));
			StocksFragment_Fav f = (StocksFragment_Fav) ((PageSlidingTabStripFragment) Screens.shown(a)).frags.get(0);
			System.out.println("PROBE " + k + " cur " + PageSlidingTabStripFragment.currentPage + " slid " + StocksFragment_Fav.slid_open + " closed " + MainActivity.MARKETCLOSED + " sel " + f.isselected + " resumed " + f.isResumed() + " refresh " + MainActivity.refresh + " polls " + MainActivityTest.polls());
			Host.pump(1500);
		}
	}
}
