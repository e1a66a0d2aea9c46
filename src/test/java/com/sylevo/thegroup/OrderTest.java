/*
 * Walks the trading flow from the main screen's price board. buyFromBoard taps a row's price and
 * the popup's Buy, and orderScreen logs in first so that tap opens Orders_Fragment. pick and send
 * fill the price picker and quantity. The tests cover wrong, right and empty passwords, a placed
 * order and refusals for balance or price, tick snapping and commission, and the order screen's
 * poll while paused.
 */
package com.sylevo.thegroup;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trading login and new orders, from the price board's buy popup as the user goes. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity a;

	@Before
	public void setUp() {
		App.isLoged = false;
		MainActivity.MARKETCLOSED = false;
		a = Screens.main();
	}

	/** Taps a board row's price (0 FBK, 1 NBK), then Buy in its popup. */
	static void buyFromBoard(final MainActivity a, final int row) {
		final ListView board = (ListView) a.findViewById(R.id.listView1);
		// Rows are child views of the laid-out list, so this waits until at least row + 1 children
		// exist.
		Host.pumpUntil(() -> board.getChildCount() > row);
		board.getChildAt(row).findViewById(R.id.Img_current).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
	}

	/** Logged in, the order screen for a board row's company (FBK limits 11.16-13.64, NBK 40.95-50.05). */
	static void orderScreen(final MainActivity a, int row, String symbol) throws Exception {
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		buyFromBoard(a, row);
		// The company button's text must start with the expected symbol, which ties the row index
		// to a company.
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		assertTrue(text(a, R.id.btn_choose_company).startsWith(symbol));
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shows(final MainActivity a, final String text) {
		return Host.pumpUntil(() -> Host.texts(a).contains(text));
	}

	/** Turns the price picker's three wheels and presses Done. */
	static void pick(MainActivity a, int units, int tenths, int hundredths) {
		a.findViewById(R.id.stock_price_Edittext).performClick();
		// The picker is the latest dialog after the tap; the wheel values are set directly.
		Dialog p = ShadowDialog.getLatestDialog();
		((NumberPicker) p.findViewById(R.id.numberPicker1)).setValue(units);
		((NumberPicker) p.findViewById(R.id.numberPicker2)).setValue(tenths);
		((NumberPicker) p.findViewById(R.id.numberPicker3)).setValue(hundredths);
		p.findViewById(R.id.btndone).performClick();
	}

	static void send(MainActivity a, String quantity) {
		((EditText) a.findViewById(R.id.myEdittext)).setText(quantity);
		a.findViewById(R.id.btnsend).performClick();
	}

	@Test
	public void wrongPasswordShowsErrorRightOneOpensOrderScreen() {
		buyFromBoard(a, 0);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_investorNo)).setText(Screens.NIN);
		((EditText) login.findViewById(R.id.et_mobile)).setText(Screens.MOBILE);
		((EditText) login.findViewById(R.id.et_Password)).setText("wrong");
		login.findViewById(R.id.btnSend).performClick();
		assertTrue(shows(a, a.getString(R.string.wrong_error_response)));
		assertFalse(App.isLoged);

		((EditText) login.findViewById(R.id.et_Password)).setText(Screens.PASSWORD);
		login.findViewById(R.id.btnSend).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof Orders_Fragment));
		assertTrue(App.isLoged);
		// After login the order screen shows the investor number that was entered.
		assertEquals(Screens.NIN, text(a, R.id.valueofinvestornumber));
	}

	@Test
	public void drawerLoginRefusesEmptyPassword() {
		MainActivity.lv.performItemClick(null, 2, 2);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_investorNo)).setText(Screens.NIN);
		((EditText) login.findViewById(R.id.et_mobile)).setText(Screens.MOBILE);
		// The password is left empty, so the empty-password text shows and the dialog stays open.
		login.findViewById(R.id.btnSend).performClick();
		assertTrue(shows(a, a.getString(R.string.wrong_password_entered)));
		assertTrue(login.isShowing());
	}

	@Test
	public void buyWithinBalanceIsPlaced() throws Exception {
		orderScreen(a, 0, "FBK");
		pick(a, 12, 3, 7);
		// 12.37 is shown exactly as picked, with no snapping below 20.
		assertEquals("12.37", text(a, R.id.stock_price_Edittext));
		send(a, "100");
		// Send opens a confirm dialog; once confirmed, one shown text must read the transaction
		// label, a space, then digits only.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(shows(a, a.getString(R.string.TransactionDone)));
		boolean numbered = false;
		for (String t : Host.texts(a))
			numbered |= t.matches(a.getString(R.string.Transaction_no) + " \\d+");
		assertTrue(numbered);
	}

	@Test
	public void buyOverBalanceOrOutsideLimitsIsRefused() throws Exception {
		orderScreen(a, 0, "FBK");
		pick(a, 12, 3, 7);
		// 100000 shares at 12.37 is over the balance and is refused after confirmation.
		send(a, "100000");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(shows(a, a.getString(R.string.NBALANCE)));

		// 13.99 for 10 shares is refused on price; no confirm tap is made here.
		pick(a, 13, 9, 9);
		send(a, "10");
		assertTrue(shows(a, a.getString(R.string.INVPRC_)));
	}

	@Test
	public void pickerSnapsToTickAndTotalsAddCommission() throws Exception {
		orderScreen(a, 1, "NBK");
		// At 20 and above the tick is 0.05: a sale rounds up, a purchase down.
		a.findViewById(R.id.btnnewordersell).performClick();
		// 44.87 is picked both times: the sale snaps up to 44.90, the purchase down to 44.85.
		pick(a, 44, 8, 7);
		assertEquals("44.90", text(a, R.id.stock_price_Edittext));
		a.findViewById(R.id.btnneworderbuy).performClick();
		pick(a, 44, 8, 7);
		assertEquals("44.85", text(a, R.id.stock_price_Edittext));
		// Commission 1.5 per mille, at least 5.
		((EditText) a.findViewById(R.id.myEdittext)).setText("10");
		// 10 × 44.85 = 448.5, shown 449; 1.5 per mille is 0.67, so the minimum 5 applies and 453.5
		// shows as 454.
		assertEquals("449", text(a, R.id.TotalValue_val));
		assertEquals("5", text(a, R.id.commission_val));
		assertEquals("454", text(a, R.id.total_val));
		((EditText) a.findViewById(R.id.myEdittext)).setText("1000");
		// 1000 × 44.85 = 44,850; commission 67.275 shows as 67 and the total 44,917.275 as 44,917
		// with a grouping comma.
		assertEquals("67", text(a, R.id.commission_val));
		assertEquals("44,917", text(a, R.id.total_val));
	}

	/** The order screen's 5-second poll stops while the app is in the background. */
	@Test
	public void pollStopsWhilePaused() throws Exception {
		orderScreen(a, 0, "FBK");
		// The first pump lets a reply fill the market price; after pause "x" is written and 5.5 s
		// pass, so any poll that ran would have overwritten it.
		Host.pump(500);
		TextView price = (TextView) a.findViewById(R.id.market_current_val);
		Screens.started.get(0).pause();
		price.setText("x");
		Host.pump(5500);
		assertEquals("x", price.getText().toString());
	}
}
