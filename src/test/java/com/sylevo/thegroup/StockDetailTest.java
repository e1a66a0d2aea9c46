/*
 * Tests the stock detail screen opened from a price-board row's info icon and compares it with the
 * server's StockDetails JSON fetched directly. setUp marks the market open and sets Symobl_type to
 * 2 so the board shows symbols, which openDetail matches against the row text; close puts
 * Symobl_type back to 1. openDetail waits for the board rows and then for the depth-by-price list
 * before a test reads the screen.
 */
package com.sylevo.thegroup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stock detail, opened from a price-board row's info icon. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

	@Before
	public void setUp() {
		MainActivity.MARKETCLOSED = false;
		// App keeps this setting in a static field, so it has to be set before Screens.main builds
		// the board.
		App.Symobl_type = 2;
	}

	@After
	public void close() {
		// Restores the value the other test classes expect in the static field.
		App.Symobl_type = 1;
		Screens.close();
	}

	/** Opens the stock detail from the info icon of the company's price-board row (the board shows symbols). */
	static void openDetail(final MainActivity a, String symbol) {
		final ListView board = (ListView) a.findViewById(R.id.listView1);
		// The board fills asynchronously, so rows are only searched once it has any.
		Host.pumpUntil(() -> board.getChildCount() > 0);
		for (int i = 0; i < board.getChildCount(); i++)
			if (((TextView) board.getChildAt(i).findViewById(R.id.Txt_companySymobl)).getText().toString().equals(symbol))
				board.getChildAt(i).findViewById(R.id.imageView1).performClick();
		// If no row matches, nothing is tapped and this check fails after 15 s.
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof StockDetail && StockDetail.Lv1.getCount() > 0));
	}

	static JSONObject server(String symbol) throws Exception {
		InputStream in = new URL(Host.server() + "JSON/StockDetails.aspx?symbol=" + symbol).openStream();
		// The \A delimiter makes the scanner return the whole reply as one token.
		JSONObject server = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		return server;
	}

	@Test
	public void detailShowsServersDepthRows() throws Exception {
		final MainActivity a = Screens.main();
		openDetail(a, "FBK");
		JSONObject server = server("FBK");
		assertEquals(server.getString("LastTrade"), ((TextView) a.findViewById(R.id.txt_LastTrade)).getText().toString());
		JSONArray byPrice = server.getJSONArray("DepthByPrice"), byOrder = server.getJSONArray("DepthByOrder");
		// Lv1 holds the depth by price and lv the depth by order, one row for each JSON entry.
		assertEquals(byPrice.length(), StockDetail.Lv1.getCount());
		assertEquals(byOrder.length(), StockDetail.lv.getCount());
		JSONObject best = byPrice.getJSONObject(0);
		List<String> row = new ArrayList<String>();
		// The expected order of the cells in the first row, read left to right.
		for (String k : new String[] { "BuyId", "BuyVolume", "BuyPrice", "SellPrice", "SellVolume", "SellId" })
			row.add(best.getString(k));
		assertEquals(row, texts(StockDetail.Lv1.getChildAt(0)));
	}

	/** A market buy larger than the whole sell side rests as the best bid: the Detail page shows the market-price label. */
	@Test
	public void restingMarketBuyShowsMarketPriceLabel() throws Exception {
		final MainActivity a = Screens.main();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		long offered = 0;
		JSONArray byPrice = server("DLT").getJSONArray("DepthByPrice");
		for (int i = 0; i < byPrice.length(); i++)
			offered += Long.parseLong("0" + byPrice.getJSONObject(i).getString("SellVolume"));
		// Buys 100 shares more than the whole sell side offers, so part of the order stays in the
		// book.
		String no = ActiveOrdersTest.buy("DLT", "0", offered + 100, true).getTransactionId();
		try {
			openDetail(a, "DLT");
			assertEquals(a.getString(R.string.Market_price_ar), ((TextView) a.findViewById(R.id.val_BuyPrice)).getText().toString());
		} finally {
			// Cancelled in finally so the resting order does not reach other tests even when the
			// check fails.
			Parse_Utilities.parseCancleOrder(App.cusdata, no);
		}
	}

	/** The app left (state saved) while the order data loads: the order screen is there on return. */
	@Test
	public void buyTappedBeforeLeavingOpensOrderOnReturn() throws Exception {
		final MainActivity a = Screens.main();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		openDetail(a, "FBK");
		a.findViewById(R.id.btn_buy).performClick();
		// The buy tap shows a loading dialog while the order data loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Index 0 is the main activity, because Screens.close cleared the list after the previous
		// test.
		ActivityController<?> screen = Screens.started.get(0);
		// State is saved before stop, as Android does when the app is left.
		screen.pause().saveInstanceState(new Bundle()).stop();
		assertTrue(Host.pumpUntil(() -> !loading.isShowing()));
		// The order screen has to show once the activity runs again.
		screen.start().resume();
		Host.pump(200);
		assertTrue(Screens.shown(a) instanceof Orders_Fragment);
	}

	/**
	 * Collects texts depth first, parent before children, in child order.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
