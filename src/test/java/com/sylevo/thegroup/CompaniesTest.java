/*
 * Robolectric tests of the company list reached from the order screen's choose-company button. The
 * open helper logs out, opens the market, shows the order screen for FBK and waits until the list
 * fragment is shown with rows. One test searches and picks a company and checks it reaches the
 * order screen; the other drives the failed-download path directly and checks its retry.
 */
package com.sylevo.thegroup;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The company list, from the order screen's "choose company". */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

	@After
	public void close() {
		Screens.close();
	}

	MainActivity open() throws Exception {
		App.isLoged = false;
		MainActivity.MARKETCLOSED = false;
		final MainActivity a = Screens.main();
		OrderTest.orderScreen(a, 0, "FBK");
		a.findViewById(R.id.btn_choose_company).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Companies_fragment
				&& ((ListView) a.findViewById(R.id.listView1)).getChildCount() > 0));
		return a;
	}

	@Test
	public void searchNarrowsListAndPickSetsOrderCompany() throws Exception {
		final MainActivity a = open();
		// Leaving the app briefly and coming back: the search field still takes typing.
		Screens.started.get(0).pause().resume();
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) a.findViewById(R.id.searchText)).getInputType());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		int all = list.getCount();
		// A logo through helper.ImageLoader, on the first company row (row 0 is a category).
		final ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.list_image);
		assertTrue(Host.pumpUntil(() -> logo.getDrawable() != null));

		((EditText) a.findViewById(R.id.searchText)).setText("nbk");
		// Lets the search filter run before the count is read.
		Host.pump(100);
		assertTrue(list.getCount() < all);
		// "nbk" must leave exactly one row, which is then picked.
		assertEquals(1, list.getCount());
		list.getChildAt(0).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		// The order screen's company button must now start with NBK.
		assertTrue(OrderTest.text(a, R.id.btn_choose_company).startsWith("NBK"));
	}

	/** A failed download's retry closes its error dialog as it downloads again. */
	@Test
	public void retryAfterFailedDownloadClosesItsDialog() throws Exception {
		MainActivity a = open();
		((Companies_fragment) Screens.shown(a)).new RetreiveCompanies().onPostExecute(null);
		Dialog error = ShadowDialog.getLatestDialog();
		// done_btn is the retry; the dialog must close as it downloads again.
		error.findViewById(R.id.done_btn).performClick();
		assertFalse(error.isShowing());
	}
}
