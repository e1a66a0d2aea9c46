package com.sylevo.thegroup;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The company list, from the order screen's "choose company". */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void searchNarrowsListAndPickSetsOrderCompany() throws Exception {
		App.isLoged = false;
		MainActivity.MARKETCLOSED = false;
		final MainActivity a = Screens.main();
		OrderTest.orderScreen(a, 0, "FBK");
		a.findViewById(R.id.btn_choose_company).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Companies_fragment
				&& ((ListView) a.findViewById(R.id.listView1)).getChildCount() > 0));
		ListView list = (ListView) a.findViewById(R.id.listView1);
		int all = list.getCount();
		// A logo through helper.ImageLoader, on the first company row (row 0 is a category).
		final ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.list_image);
		assertTrue(Host.pumpUntil(() -> logo.getDrawable() != null));

		((EditText) a.findViewById(R.id.searchText)).setText("nbk");
		Host.pump(100);
		assertTrue(list.getCount() < all);
		assertEquals(1, list.getCount());
		list.getChildAt(0).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		assertTrue(OrderTest.text(a, R.id.btn_choose_company).startsWith("NBK"));
	}
}
