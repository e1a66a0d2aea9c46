/*
 * Robolectric tests of the active-orders list and of modifying and cancelling an order from its
 * row. Each test opens the main activity and logs in, then places limit buys of FBK directly
 * through Parse_Utilities, and finds them in the fragment's static resultlist by transaction
 * number. Because the list fills through polling, the tests pump the looper or advance its clock
 * and wait on conditions instead of reading the list at once. The dialogs' buttons are pressed
 * through the latest shown dialog, and the success text is rebuilt from string resources to be
 * found on screen.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.ActiveOrderAll;
import ModelObj.Order;
import ModelObj.Response_Order;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Active orders (drawer row 2), and modify and cancel through an open order's row. */
@RunWith(RobolectricTestRunner.class)
public class ActiveOrdersTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity a;

	@Before
	public void setUp() throws Exception {
		MainActivity.MARKETCLOSED = false;
		a = Screens.main();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
	}

	/** A buy for the logged-in customer, sent as the order screen's AddOrder task sends it. */
	static Response_Order buy(String symbol, String price, long volume, boolean market) {
		// Loads the symbol's stock data into the order screen's static field before sending, as
		// the screen holds it when its task sends.
		Orders_Fragment.st = Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		Order o = new Order();
		o.setSymbol(symbol);
		o.setPrice(price);
		o.setNoOfStocks(String.valueOf(volume));
		// The market-price flag is sent as the text "true" or "false".
		o.setIsMarketPrice(String.valueOf(market));
		o.setType("CL_BUY");
		return Parse_Utilities.parseNewOrder(App.cusdata, o);
	}

	/** A limit buy of FBK below the bid stays open; returns its transaction number. */
	static String place(String price) {
		// 100 shares at a limit price; a status of "OK" means the order was accepted and stays
		// open.
		Response_Order r = buy("FBK", price, 100, false);
		assertEquals("OK", r.getStatus());
		return r.getTransactionId();
	}

	/**
	 * Linear search by transaction number; -1 means not listed yet, which lets pumpUntil wait for
	 * a row to appear.
	 */
	static int row(String no) {
		for (int i = 0; i < ActiveOrders_Fragment.resultlist.size(); i++)
			if (ActiveOrders_Fragment.resultlist.get(i).getTransactionNo().equals(no)) return i;
		return -1;
	}

	ListView openActiveOrders() {
		// Drawer row 2 opens the active orders; position and id are passed the same.
		MainActivity.lv.performItemClick(null, 2, 2);
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof ActiveOrders_Fragment);
		return (ListView) Screens.shown(a).getView().findViewById(R.id.listView1);
	}

	/** The success message of modify and cancel. */
	String done(String no) {
		// The text is edit_sucess, a space, the transaction number, a space and sucess; for number
		// 55 it is the first string, " 55 ", then the second.
		return a.getString(R.string.edit_sucess) + " " + no + " " + a.getString(R.string.sucess);
	}

	static void press(int id) {
		// Clicks the view inside the newest dialog, then pumps 50 ms so its handler runs.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Host.pump(50);
	}

	@Test
	public void placedOrdersAreListedAndRepolled() throws Exception {
		final String first = place("12.01");
		ListView list = openActiveOrders();
		assertTrue(Host.pumpUntil(() -> row(first) >= 0));
		View v = list.getAdapter().getView(row(first), null, list);
		assertEquals("12.01", ((TextView) v.findViewById(R.id.val_order_stock_price)).getText().toString());
		// An open order's row shows imageView1; the cancel test checks that a finished one hides
		// it.
		assertEquals(View.VISIBLE, v.findViewById(R.id.imageView1).getVisibility());
		Host.pump(500); // the opening requests are answered

		final String second = place("12.02");
		// Moves the main looper's clock 5 seconds ahead, so the list's next poll runs and can pick
		// up the order placed after the screen opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(Host.pumpUntil(() -> row(second) >= 0));

		// The list screen's buy button opens the order screen tagged ActiveOrder_Buy.
		Screens.shown(a).getView().findViewById(R.id.btn_buy).performClick();
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof Orders_Fragment);
		assertEquals("ActiveOrder_Buy", Orders_Fragment.tag);
		assertEquals("Buy", App.OrderType);
	}

	/** Opens the order's row into Orders_Fragment's modify mode. */
	Orders_Fragment openOrder(final String no) {
		ListView list = openActiveOrders();
		assertTrue(Host.pumpUntil(() -> row(no) >= 0));
		list.performItemClick(null, row(no), row(no));
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		assertEquals("Modify", Orders_Fragment.tag);
		return (Orders_Fragment) Screens.shown(a);
	}

	@Test
	public void modifyChangesTheListedPrice() throws Exception {
		final String no = place("12.03");
		Orders_Fragment f = openOrder(no);
		// A typed quantity survives the market-price option's refill of the screen.
		((EditText) f.getView().findViewById(R.id.myEdittext)).setText("60");
		f.getView().findViewById(R.id.market_toggle).performClick();
		Host.pump(500);
		f.getView().findViewById(R.id.market_toggle).performClick();
		((EditText) f.getView().findViewById(R.id.stock_price_Edittext)).setText("12.10");
		f.getView().findViewById(R.id.btn_modify).performClick();
		press(R.id.confirm_btn);
		assertTrue(Host.pumpUntil(() -> Host.texts(a).contains(done(no))));
		press(R.id.done_btn);
		assertTrue(Screens.shown(a) instanceof ActiveOrders_Fragment);
		// Waits for a later poll to show the new price in the same order's row.
		assertTrue(Host.pumpUntil(() -> ActiveOrders_Fragment.resultlist.get(row(no)).getPrice().equals("12.10")));
		assertEquals("60", ActiveOrders_Fragment.resultlist.get(row(no)).getVolume());
	}

	@Test
	public void cancelMarksTheOrderCancelled() throws Exception {
		final String no = place("12.04");
		Orders_Fragment f = openOrder(no);
		f.getView().findViewById(R.id.btn_cancle).performClick();
		press(R.id.confirm_btn);
		assertTrue(Host.pumpUntil(() -> Host.texts(a).contains(done(no))));
		press(R.id.done_btn);
		ListView list = (ListView) Screens.shown(a).getView().findViewById(R.id.listView1);
		// The cancelled order stays listed, its status set to the cancel string.
		assertTrue(Host.pumpUntil(() -> ActiveOrders_Fragment.resultlist.get(row(no)).getStatus().equals(a.getString(R.string.cancel))));
		View v = list.getAdapter().getView(row(no), null, list);
		assertEquals(View.INVISIBLE, v.findViewById(R.id.imageView1).getVisibility());
		// a finished order's row opens nothing
		list.performItemClick(null, row(no), row(no));
		// Gives any handler time to act, so a wrongly opened screen would be seen.
		Host.pump(1000);
		assertTrue(Screens.shown(a) instanceof ActiveOrders_Fragment);
	}

	@Test
	public void failedPollKeepsTheListAndRetryReloads() throws Exception {
		final String no = place("12.05");
		openActiveOrders();
		assertTrue(Host.pumpUntil(() -> row(no) >= 0));
		Host.pump(500);
		// A wrong password makes the next poll fail once the clock is advanced.
		App.cusdata.setPassword("wrong");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(Host.pumpUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn) != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		// The failed poll leaves the already listed row in place.
		assertTrue(row(no) >= 0);
		// The password is restored and another order placed before retrying, so the retry's reload
		// must bring the new row.
		App.cusdata.setPassword(Screens.PASSWORD);
		final String later = place("12.06");
		// done_btn is the error dialog's retry; it must reload and close the dialog.
		press(R.id.done_btn);
		assertTrue(Host.pumpUntil(() -> row(later) >= 0 && !ShadowDialog.getLatestDialog().isShowing()));
	}

	/** Back while an open order's company data loads leaves the app on the board. */
	@Test
	public void backWhileAnOrderLoadsDoesNotCrash() throws Exception {
		final String no = place("12.07");
		ListView list = openActiveOrders();
		assertTrue(Host.pumpUntil(() -> row(no) >= 0));
		list.performItemClick(null, row(no), row(no));
		// Back is pressed at once after the row click, before its company data arrives.
		a.onBackPressed();
		Host.pump(1000);
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);
	}

	/** An empty answer after the last order went shows the "nothing" label, not the old rows. */
	@Test
	public void emptyAnswerClearsTheList() throws Exception {
		final String no = place("12.08");
		openActiveOrders();
		assertTrue(Host.pumpUntil(() -> row(no) >= 0));
		Host.pump(500);
		// An answer whose list is empty, sent as the broadcast the fragment receives, with the
		// action and extra key it reads.
		ActiveOrderAll none = new ActiveOrderAll();
		none.setActiveorderlist(new ArrayList<ActiveOrder>());
		a.sendBroadcast(new Intent("Active_orders").putExtra("ActiveOrderResponse", none));
		Host.pump(100);
		assertEquals(0, ActiveOrders_Fragment.resultlist.size());
		// The "nothing" view is shown instead of the rows left from the earlier answer.
		assertEquals(View.VISIBLE, Screens.shown(a).getView().findViewById(R.id.nothing).getVisibility());
	}
}
