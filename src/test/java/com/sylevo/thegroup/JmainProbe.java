package com.sylevo.thegroup;

import android.view.View;
import android.widget.ListView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JmainProbe {
	@Test
	public void probe() throws Exception {
		final MainActivity a = MainActivityTest.board();
		View rise = MainActivityTest.tab(a, 2);
		ListView list = (ListView) rise.findViewById(R.id.listView1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
		Host.pump(1000);
		a.onOptionsItemSelected(Screens.item(android.R.id.home));
		Host.pump(3000);
		System.out.println("PROBE cur " + PageSlidingTabStripFragment.currentPage + " shown " + Screens.shown(a));
		for (int k = 0; k < 3; k++) { System.out.println("PROBE polls " + MainActivityTest.polls()); }
		for (int k = 0; k < 2; k++) { Host.pump(1000); System.out.println("PROBE polls " + MainActivityTest.polls()); }
		System.out.println("PROBE texts " + Host.texts(a));
	}
}
