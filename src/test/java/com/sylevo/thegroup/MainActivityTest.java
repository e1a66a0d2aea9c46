/*
 * Exercises the main screen's price board through its views. board() opens the main screen and
 * waits for the first tab's page to load, tab() taps a tab in the strip and waits for its page,
 * and column() reads a page's list by building each adapter row. Expected rows come from server(),
 * which parses the same kind of stock list the app asks for. polls() advances the main looper 5 s
 * and drains the started-service queue to see which list types the board asks for again. Static
 * App and MainActivity fields are reset before each test; market status is restored and screens
 * closed after.
 */
package com.sylevo.thegroup;

import ModelObj.Stock;
import ModelObj.StockAll;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.thegroup.services.StockData_Service;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;
import com.vv.thegroup.server.BrokerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the price board, its header toggles, the drawer and the refresh item. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// As the splash leaves them.
		App.Symobl_type = App.price_type = App.percentage_value = 1;
		// Not logged in, so a login-guarded row shows the login dialog instead of its screen.
		App.isLoged = false;
		MainActivity.MARKETCLOSED = false;
	}

	@After
	public void tearDown() {
		// marketStatus is static on the test server and is restored so a closed market doesn't
		// carry into later tests.
		BrokerServer.marketStatus = BrokerServer.MARKET_OPEN;
		Screens.close();
	}

	@Test
	public void riseTabShowsTheServersRowsInItsOrder() {
		View rise = tab(board(), 2);
		App.Symobl_type = 2; // the company column shows symbols
		List<String> expected = new ArrayList<String>();
		for (Stock s : server("3").getStock_()) expected.add(s.getCompanydata().getCompanySymbol());
		// At least two rows, so the equality also checks row order, not just one value.
		assertTrue(expected.size() > 1);
		assertEquals(expected, column(rise, R.id.Txt_companySymobl));
	}

	@Test
	public void companyHeaderSwitchesNameAndSymbol() {
		View rise = tab(board(), 2);
		List<String> names = column(rise, R.id.Txt_companySymobl);
		List<String> symbols = new ArrayList<String>();
		for (Stock s : server("3").getStock_()) symbols.add(s.getCompanydata().getCompanySymbol());
		// Names and symbols must differ first, or the toggle checks below would pass without any
		// switch.
		assertNotEquals(symbols, names);
		// Each header tap flips the column, so two taps must give back the original names.
		rise.findViewById(R.id.Txt_companyname).performClick();
		assertEquals(symbols, column(rise, R.id.Txt_companySymobl));
		rise.findViewById(R.id.Txt_companyname).performClick();
		assertEquals(names, column(rise, R.id.Txt_companySymobl));
	}

	@Test
	public void priceAndChangeHeadersCycleTheirColumns() {
		MainActivity a = board();
		View rise = tab(a, 2);
		List<Stock> stocks = server("3").getStock_();
		TextView price = (TextView) rise.findViewById(R.id.txt_current), change = (TextView) rise.findViewById(R.id.Txt_percntg);
		// The price header cycles low, high, then now, so three taps return to the start; only row
		// 0's cell is checked each time.
		price.performClick();
		assertEquals(a.getString(R.string.lowtxt), price.getText().toString());
		assertEquals(stocks.get(0).getLowPrice(), column(rise, R.id.Img_current).get(0));
		price.performClick();
		assertEquals(a.getString(R.string.hightxt), price.getText().toString());
		assertEquals(stocks.get(0).getHighPrice(), column(rise, R.id.Img_current).get(0));
		price.performClick();
		assertEquals(a.getString(R.string.nowtxt), price.getText().toString());
		assertEquals(stocks.get(0).getCurrentPrice(), column(rise, R.id.Img_current).get(0));
		// The change header cycles value then percent; after the second tap only row 0's cell is
		// checked, not the header text.
		change.performClick();
		assertEquals(a.getString(R.string.percenttxt_1), change.getText().toString());
		assertEquals(stocks.get(0).getChgValue(), column(rise, R.id.Txt_percentage).get(0));
		change.performClick();
		assertEquals(stocks.get(0).getChgPrcnt(), column(rise, R.id.Txt_percentage).get(0));
	}

	@Test
	public void bondsTabHidesTheDetailIcon() {
		MainActivity a = board();
		// Row 0 is built fresh from the adapter, so the visibility is what getView sets for that
		// tab.
		assertEquals(View.VISIBLE, column(tab(a, 2), R.id.imageView1, 0).getVisibility());
		assertEquals(View.GONE, column(tab(a, 4), R.id.imageView1, 0).getVisibility());
	}

	@Test
	public void openMarketRepollsEvery5sAndClosedMarketStops() {
		MainActivity a = board();
		final TextView status = (TextView) page(a, 0).findViewById(R.id.marketdetailval);
		TextView stamp = (TextView) page(a, 0).findViewById(R.id.lastupdatevalueval);
		assertEquals(a.getString(R.string.Open), status.getText().toString());
		// Colours are compared as ARGB ints including full alpha; the closed state turns this to
		// 0xFFFF0000.
		assertEquals(0xFF008d00, status.getCurrentTextColor());
		assertEquals(server("1").getMarket().getLastupdateStamp(), stamp.getText().toString());
		// With the market open, one 5 s cycle asks again only for list 0, the first tab's.
		assertEquals("[0]", polls().toString());

		// Closing the market on the server and refreshing makes the next reply report Close, after
		// which a 5 s cycle asks for no list at all.
		BrokerServer.marketStatus = BrokerServer.MARKET_CLOSE;
		a.onOptionsItemSelected(Screens.item(R.id.action_refresh));
		final String close = a.getString(R.string.Close);
		assertTrue(Host.pumpUntil(() -> status.getText().toString().equals(close)));
		assertEquals(0xFFFF0000, status.getCurrentTextColor());
		assertTrue(MainActivity.MARKETCLOSED);
		assertEquals("[]", polls().toString());
	}

	@Test
	public void refreshItemReloadsTheCurrentTab() {
		MainActivity a = board();
		tab(a, 2);
		MenuBuilder menu = new MenuBuilder(a);
		// The menu is built on a MenuBuilder so the refresh item can be read back and inspected.
		a.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		assertTrue(refresh.isVisible());
		a.onOptionsItemSelected(refresh);
		// peekNextStartedService leaves the intent queued; the shown tab 2 asks with typeID 2.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals("2", request.getStringExtra("typeID"));
		// While the request is in flight the item shows the progress view.
		menu.clear();
		a.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_refresh).getActionView());
		assertTrue(Host.pumpUntil(() -> !MainActivity.refresh));
	}

	@Test
	public void offlineRefreshOffersARetryThatReloadsTheTab() {
		MainActivity a = board();
		tab(a, 2);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network infos are kept so they can be put back before the retry.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
				active = cm.getActiveNetworkInfo();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, refresh shows the connection error and starts no service.
		a.onOptionsItemSelected(Screens.item(R.id.action_refresh));
		assertTrue(Host.texts(a).contains(a.getString(R.string.tost_conn_error)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// Connectivity is restored before tapping done, so the retry behind that button can start
		// tab 2's request.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(active);
		ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
		assertEquals("2", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("typeID"));
	}

	@Test
	public void refreshItemBeforeAnyRequestAsksForItsOwnTab() {
		MainActivity a = board();
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		// As before any tab has sent a request (e.g. the first try was offline).
		StocksFragment_Fav.pos = StocksFragment_Active.pos = StocksFragment_High.pos = StocksFragment_Low.pos = StocksFragment_Bonds.pos = null;
		// With every pos null, each of the five fragments' own refresh handler must ask for its
		// own index as typeID.
		List<String> asked = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			((PageSlidingTabStripFragment) Screens.shown(a)).frags.get(i).onOptionsItemSelected(menu.findItem(R.id.action_refresh));
			// getNextStartedService pops, so each pass reads only the intent its fragment just
			// started.
			asked.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("typeID"));
		}
		assertEquals("[0, 1, 2, 3, 4]", asked.toString());
	}

	/** A reply without a list keeps the rows shown and is asked again at the next poll, not at once. */
	@Test
	public void replyWithoutAListKeepsTheRowsAndWaitsForThePoll() {
		MainActivity a = board();
		// Only tabs 1 and 3 are checked; each gets the broadcast action for its list, with no list
		// extra.
		for (int i : new int[] { 1, 3 }) {
			View page = tab(a, i);
			List<String> rows = column(page, R.id.Txt_companySymobl);
			// Drains requests already queued and lets the load settle, so later checks see only
			// what the broadcast causes.
			polls();
			a.sendBroadcast(new Intent(i == 1 ? StockData_Service.NOTIFICATION_active : StockData_Service.NOTIFICATION_low).setPackage(a.getPackageName()));
			// idle() delivers the broadcast without advancing time, so no 5 s poll has run yet and
			// the service queue must still be empty.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(rows, column(page, R.id.Txt_companySymobl));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
			// The tab's list is asked for again only once the 5 s have passed.
			assertTrue(polls().contains(i + ""));
		}
	}

	@Test
	public void recreatedBoardStillSwitchesTabs() {
		board();
		// recreate() rebuilds the activity held by the first started controller; the test passes
		// if tab 2 can still be tapped and loaded.
		MainActivity a = (MainActivity) Screens.started.get(0).recreate().get();
		Host.pump(200);
		tab(a, 2);
	}

	@Test
	public void backOnTheBoardItsFirstTabPollsItsOwnList() {
		final MainActivity a = board();
		tab(a, 2);
		// Item 1 opens another screen; waiting for refresh to clear lets its reply land before
		// switching back.
		MainActivity.lv.performItemClick(null, 1, 1);
		assertTrue(Host.pumpUntil(() -> !MainActivity.refresh));
		MainActivity.lv.performItemClick(null, 0, 0);
		// Back on item 0, one poll must ask only for list 0, not for tab 2 that was selected
		// before.
		assertTrue(Host.pumpUntil(() -> loaded(page(a, 0))));
		assertEquals("[0]", polls().toString());
	}

	@Test
	public void drawerRowOpensItsScreenAndBackReturnsToTheBoard() {
		MainActivity a = board();
		MainActivity.lv.performItemClick(null, 1, 1);
		// Its answer arrives before the next screen replaces it.
		assertTrue(Host.pumpUntil(() -> !MainActivity.refresh));
		// The detail screen replaces the board, then lv1's item 1 opens settings, and back returns
		// to the board.
		assertTrue(Screens.shown(a) instanceof fragment_MarketDetail);
		MainActivity.lv1.performItemClick(null, 1, 1);
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof SettingsFragment);
		a.onBackPressed();
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);
	}

	@Test
	public void loginGuardedRowAsksForTheLoginFirst() {
		final MainActivity a = board();
		// Item 2 is login-guarded: a dialog shows and the board stays in place.
		MainActivity.lv.performItemClick(null, 2, 2);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);

		// A wrong password shows the refusal and keeps the board; the same dialog object is then
		// sent the right password.
		send(login, "wrong");
		final String refused = a.getString(R.string.wrong_error_response);
		assertTrue(Host.pumpUntil(() -> Host.texts(a).contains(refused)));
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);

		send(login, Screens.PASSWORD);
		// A successful login both opens ActiveOrders_Fragment and sets App.isLoged.
		assertTrue(Host.pumpUntil(() -> Screens.shown(a) instanceof ActiveOrders_Fragment));
		assertTrue(App.isLoged);
	}

	@Test
	public void homeGoesBackFromADetailScreen() {
		MainActivity a = board();
		ListView list = (ListView) page(a, 0).findViewById(R.id.listView1);
		// Tapping row 0's detail icon in a freshly built row view opens StockDetail; home then
		// returns to the board.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof StockDetail);
		a.onOptionsItemSelected(Screens.item(android.R.id.home));
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);
	}

	/** The main screen once its first tab shows the server's answer. */
	static MainActivity board() {
		final MainActivity a = Screens.main();
		// loaded() turns true once the market status text is non-empty, that is, once a reply has
		// been applied.
		assertTrue(Host.pumpUntil(() -> loaded(page(a, 0))));
		return a;
	}

	/** Taps tab i of the strip and waits until its page shows the server's answer. */
	static View tab(final MainActivity a, final int i) {
		// The strip's first child holds one view per tab, so its child i is tab i.
		ViewGroup strip = (ViewGroup) Screens.shown(a).getView().findViewById(R.id.tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(i).performClick();
		assertTrue(Host.pumpUntil(() -> loaded(page(a, i))));
		return page(a, i);
	}

	static View page(MainActivity a, int i) {
		// frags is indexed like the tabs, so page i is fragment i's view.
		return ((PageSlidingTabStripFragment) Screens.shown(a)).frags.get(i).getView();
	}

	static boolean loaded(View page) {
		// An empty status text means the page has not yet shown a reply.
		return ((TextView) page.findViewById(R.id.marketdetailval)).length() > 0;
	}

	/** The texts of one column, row by row, as the page's list shows them. */
	static View column(View page, int id, int row) {
		// Builds the given row afresh with a null convertView and returns the view with the given
		// id, not its text.
		ListView list = (ListView) page.findViewById(R.id.listView1);
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	static List<String> column(View page, int id) {
		ListView list = (ListView) page.findViewById(R.id.listView1);
		List<String> out = new ArrayList<String>();
		// Every adapter row is built, not only those on screen, so off-screen rows are compared
		// too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	/** The market list of the given server type, as the app asks for it. */
	static StockAll server(String type) {
		// The expected list is parsed from the given type code with an empty second list.
		return Parse_Utilities.parseStockData(type, new ArrayList<String>());
	}

	/** Lets answers still in flight land, then 5 s pass on the main looper; the lists the board then asks for. */
	static List<String> polls() {
		Host.pump(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		List<String> out = new ArrayList<String>();
		Intent s;
		// Draining pops every queued start, so a later call only sees new ones; intents without
		// typeID are skipped.
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (s.hasExtra("typeID")) out.add(s.getStringExtra("typeID"));
		return out;
	}

	static void send(Dialog login, String password) {
		((EditText) login.findViewById(R.id.et_investorNo)).setText(Screens.NIN);
		((EditText) login.findViewById(R.id.et_Password)).setText(password);
		((EditText) login.findViewById(R.id.et_mobile)).setText(Screens.MOBILE);
		// Fills investor number, password and mobile, then sends; the dialog's result is left to
		// the caller to wait for.
		login.findViewById(R.id.btnSend).performClick();
	}
}
