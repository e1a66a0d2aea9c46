/*
 * Checks the portfolio screen opened from MainActivity.lv item 3 for account 1002. It covers the
 * login through the dialog that item shows, the holdings and available credit, the sell order a
 * row's price button opens, the chart item's pie intent and a result without stocks. openPortfolio
 * taps the item and waits for the static Portfolio_stock_kAll to fill. setUp empties that list
 * before each test, so the wait can't pass on rows left by an earlier test.
 */
package com.sylevo.thegroup;

import ModelObj.Portfolio;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.achartengine.GraphicalActivity;
import org.achartengine.model.CategorySeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Portfolio (drawer row 3) of seed account 1002 (holds PYR 1000, DLT 2000), its row popup and its pie chart. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity a;

	@Before
	public void setUp() {
		App.isLoged = false;
		PortfloioFragment.Portfolio_stock_kAll.clear();
		MainActivity.MARKETCLOSED = false;
		a = Screens.main();
	}

	ListView openPortfolio() {
		MainActivity.lv.performItemClick(null, 3, 3);
		Host.pump(100);
		assertTrue(Host.pumpUntil(() -> PortfloioFragment.Portfolio_stock_kAll.size() > 0));
		// Looked up on the shown fragment's view, so it is the portfolio's list, not the board's.
		return (ListView) Screens.shown(a).getView().findViewById(R.id.listView1);
	}

	@Test
	public void listsPositionsAndCreditAfterTheDrawerLogin() throws Exception {
		MainActivity.lv.performItemClick(null, 3, 3);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_investorNo)).setText("1002");
		((EditText) login.findViewById(R.id.et_Password)).setText("pass1002");
		((EditText) login.findViewById(R.id.et_mobile)).setText("0100000002");
		login.findViewById(R.id.btnSend).performClick();
		ListView list = openPortfolio();
		assertTrue(Screens.shown(a) instanceof PortfloioFragment);

		// the header tap switches the company column to symbols
		Screens.shown(a).getView().findViewById(R.id.Txt_companyname).performClick();
		list = (ListView) Screens.shown(a).getView().findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh and reduced to company and quantity, with quantities
			// grouped, e.g. 1000 as 1,000.
			View v = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) v.findViewById(R.id.Txt_company)).getText() + " " + ((TextView) v.findViewById(R.id.Txt_hash)).getText());
		}
		assertTrue(rows.toString(), rows.contains("PYR 1,000") && rows.contains("DLT 2,000"));
		// Formats the balance with US symbols and up to three decimals, so e.g. 12345.5 becomes
		// 12,345.5.
		String credit = new DecimalFormat("###,###,###.###", new DecimalFormatSymbols(Locale.US))
				.format(Double.parseDouble(App.cusdata.getBalance()));
		assertEquals(a.getString(R.string.avaliableCredit) + " " + credit,
				((TextView) Screens.shown(a).getView().findViewById(R.id.avaliableCredit)).getText().toString());

		// the row's price button: sell that company
		View row = list.getAdapter().getView(0, null, list);
		// Row 0's price is kept; its popup's Sell must open a sell order with the company button
		// disabled and this price filled in.
		String price = ((TextView) row.findViewById(R.id.Img_current)).getText().toString();
		row.findViewById(R.id.Img_current).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sell).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		View order = Screens.shown(a).getView();
		assertEquals("Sell", App.OrderType);
		assertFalse(order.findViewById(R.id.btn_choose_company).isEnabled());
		assertEquals(price, ((TextView) order.findViewById(R.id.stock_price_Edittext)).getText().toString());
	}

	@Test
	public void chartItemOpensOnePieSlicePerHolding() throws Exception {
		Screens.login("1002", "pass1002", "0100000002");
		openPortfolio();
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		MenuItem chart = menu.findItem(R.id.action_chart);
		// The chart item must be visible on the portfolio screen before it is selected.
		assertTrue(chart.isVisible());
		a.onOptionsItemSelected(chart);

		Intent pie = shadowOf(a).getNextStartedActivity();
		assertEquals(GraphicalActivity.class.getName(), pie.getComponent().getClassName());
		// The series extra must hold one category per holding, and its values must include 1000
		// and 2000.
		CategorySeries series = (CategorySeries) pie.getSerializableExtra("series");
		assertEquals(PortfloioFragment.Portfolio_stock_kAll.size(), series.categories.size());
		assertTrue(series.values.contains(1000.0) && series.values.contains(2000.0));
	}

	/** A result without a stock list is asked for again. */
	@Test
	public void resultWithoutStocksIsAskedAgain() throws Exception {
		Screens.login("1002", "pass1002", "0100000002");
		openPortfolio();
		Host.pump(500);
		// A Portfolio from the no-arg constructor is broadcast on the portfolio action; rows must
		// be present again afterwards.
		a.sendBroadcast(new Intent("Portoflio_kData").putExtra("Portfolio", new Portfolio()));
		Host.pump(100);
		assertTrue(Host.pumpUntil(() -> PortfloioFragment.Portfolio_stock_kAll.size() > 0));
	}
}
