/*
 * Robolectric tests of favourites: the stored list with delete, the price board's favourites tab,
 * and the picker opened by the add item. Companies go straight into the database through store,
 * with the symbol used as both names so on-screen texts can be matched by symbol. Before each test
 * the static company result list is cleared and the board's page reset to 0, since both carry over
 * between tests. The picker is driven by real touch events on each company's check box, then save
 * or back decides whether anything is stored.
 */
package com.sylevo.thegroup;

import ModelObj.CompanyData;
import ModelObj.Stock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.sqlite.DatabaseHandler;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites: the stored list with delete, the price board's favourites tab, the picker. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity a;

	@Before
	public void setUp() {
		Companies_fragment.result.clear();
		PageSlidingTabStripFragment.currentPage = 0;
	}

	static void store(String... symbols) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (String s : symbols) {
			CompanyData c = new CompanyData();
			c.setCompanySymbol(s);
			c.setCompanyAname(s);
			c.setCompanyEname(s);
			// Each call adds one row; the tests rely on rows coming back in this order.
			db.addClient(c);
		}
	}

	/** Opens the favourites screen from the second drawer list. */
	FavouriteCompanies_fragment openFavourites() {
		a = Screens.main();
		// Row 0 of the second drawer list opens the favourites screen.
		MainActivity.lv1.performItemClick(null, 0, 0);
		Host.pump(300);
		return (FavouriteCompanies_fragment) Screens.shown(a);
	}

	@Test
	public void savedFavouriteIsListedAndGoneAfterDelete() {
		store("NBK");
		openFavourites();
		assertTrue(Host.texts(a).contains("NBK"));
		// The favourites screen turns on the add item.
		assertTrue(MainActivity.showAddCompany);

		// A fresh row 0 from the adapter; its delete button removes the company.
		FavouriteCompanies_fragment.lv.getAdapter().getView(0, null, FavouriteCompanies_fragment.lv)
				.findViewById(R.id.img_delete).performClick();
		Host.pump(300);
		assertEquals(0, FavouriteCompanies_fragment.lv.getAdapter().getCount());
		// The delete reaches the database as well as the list.
		assertTrue(MainActivity.db.getCompanies().isEmpty());
		assertTrue(Host.texts(a).contains(a.getString(R.string.no_favourites)));
	}

	@Test
	public void favouritesTabRequestsTheStoredSymbols() {
		store("PYR", "TLC");
		a = Screens.main();
		// Frame 0 of the board is the favourites tab, with the page reset to 0.
		final StocksFragment_Fav fav = (StocksFragment_Fav) ((PageSlidingTabStripFragment) Screens.shown(a)).frags.get(0);
		assertTrue(Host.pumpUntil(() -> !fav.stockAll.isEmpty()));
		List<String> shown = new ArrayList<String>();
		for (Stock s : fav.stockAll)
			shown.add(s.companydata.getCompanySymbol());
		// The tab requests the stored symbols and lists them in stored order.
		assertEquals(Arrays.asList("PYR", "TLC"), shown);
	}

	/** Opens the picker with the add item and touches each company's check box. */
	void pick(String... symbols) {
		a.onOptionsItemSelected(Screens.item(R.id.action_add));
		// Waits until companies are loaded and save mode is on.
		assertTrue(Host.pumpUntil(() -> Companies_fragment.result.size() > 0 && MainActivity.showSAVECompany));
		ListView list = ((Companies_fragment) Screens.shown(a)).lv;
		for (String sym : symbols)
			for (int i = 0; i < list.getChildCount(); i++) {
				View symbol = list.getChildAt(i).findViewById(R.id.companySymobl);
				if (symbol != null && sym.equals(((TextView) symbol).getText().toString()))
					touch(list.getChildAt(i).findViewById(R.id.check));
			}
	}

	/** A finger's tap on the view, through the screen's window. */
	void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre of the view in window coordinates, where the touch is aimed.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down then up 50 ms later, sent through the decor view, so the check box gets a tap as a
		// finger would give it.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.pump(100);
	}

	@Test
	public void addMenuPicksCompaniesAndSaveStoresThem() {
		openFavourites();
		pick("FBK", "NBK");
		a.onOptionsItemSelected(Screens.item(R.id.action_save));
		Host.pump(300);
		assertTrue(Screens.shown(a) instanceof FavouriteCompanies_fragment);
		// Saved in the order picked, and save mode is left.
		assertEquals(Arrays.asList("FBK", "NBK"), MainActivity.db.getCompaniesSymbols());
		assertTrue(Host.texts(a).containsAll(Arrays.asList("FBK", "NBK")));
		assertFalse(MainActivity.showSAVECompany);

		// Back instead of save stores nothing, though the last picker saved.
		pick("PYR");
		// Back from the picker must leave the stored list as the earlier save left it.
		a.onBackPressed();
		Host.pump(300);
		assertEquals(Arrays.asList("FBK", "NBK"), MainActivity.db.getCompaniesSymbols());
	}
}
