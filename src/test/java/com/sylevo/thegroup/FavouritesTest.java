package com.sylevo.thegroup;

import ModelObj.CompanyData;
import ModelObj.Stock;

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

/** Favourites (J16-J18): the stored list with delete, the price board's favourites tab, the picker, the edit screen. */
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
			db.addClient(c);
		}
	}

	/** Opens the favourites screen from the second drawer list. */
	FavouriteCompanies_fragment openFavourites() {
		a = Screens.main();
		MainActivity.lv1.performItemClick(null, 0, 0);
		Host.pump(300);
		return (FavouriteCompanies_fragment) Screens.shown(a);
	}

	@Test
	public void savedFavouriteIsListedAndGoneAfterDelete() {
		store("NBK");
		openFavourites();
		assertTrue(Host.texts(a).contains("NBK"));
		assertTrue(MainActivity.showAddCompany);

		FavouriteCompanies_fragment.lv.getAdapter().getView(0, null, FavouriteCompanies_fragment.lv)
				.findViewById(R.id.img_delete).performClick();
		Host.pump(300);
		assertEquals(0, FavouriteCompanies_fragment.lv.getAdapter().getCount());
		assertTrue(MainActivity.db.getCompanies().isEmpty());
		assertTrue(Host.texts(a).contains(a.getString(R.string.no_favourites)));
	}

	@Test
	public void favouritesTabRequestsTheStoredSymbols() {
		store("PYR", "TLC");
		a = Screens.main();
		final StocksFragment_Fav fav = (StocksFragment_Fav) ((PageSlidingTabStripFragment) Screens.shown(a)).frags.get(0);
		assertTrue(Host.pumpUntil(() -> !fav.stockAll.isEmpty()));
		List<String> shown = new ArrayList<String>();
		for (Stock s : fav.stockAll)
			shown.add(s.companydata.getCompanySymbol());
		assertEquals(Arrays.asList("PYR", "TLC"), shown);
	}

	/** Opens the picker with the add item and ticks the company's check box. */
	void pick(String sym) {
		a.onOptionsItemSelected(Screens.item(R.id.action_add));
		assertTrue(Host.pumpUntil(() -> Companies_fragment.result.size() > 0 && MainActivity.showSAVECompany));
		ListView list = ((Companies_fragment) Screens.shown(a)).lv;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View symbol = row.findViewById(R.id.companySymobl);
			if (symbol != null && sym.equals(((TextView) symbol).getText().toString()))
				row.findViewById(R.id.check).performClick();
		}
	}

	@Test
	public void addMenuPicksCompaniesAndSaveStoresThem() {
		openFavourites();
		pick("FBK");
		a.onOptionsItemSelected(Screens.item(R.id.action_save));
		Host.pump(300);
		assertTrue(Screens.shown(a) instanceof FavouriteCompanies_fragment);
		assertEquals(Arrays.asList("FBK"), MainActivity.db.getCompaniesSymbols());
		assertTrue(Host.texts(a).contains("FBK"));
		assertFalse(MainActivity.showSAVECompany);

		// Back instead of save stores nothing, though the last picker saved.
		pick("NBK");
		a.onBackPressed();
		Host.pump(300);
		assertEquals(Arrays.asList("FBK"), MainActivity.db.getCompaniesSymbols());
	}

	@Test
	public void editScreenDoneGoesBack() {
		openFavourites();
		a.getSupportFragmentManager().beginTransaction().replace(R.id.content, EditFavouriteCompanies_fragment.newInstance())
				.addToBackStack(null).commit();
		assertTrue(Host.pumpUntil(() -> EditFavouriteCompanies_fragment.lv.getAdapter().getCount() > 0));
		ListView list = EditFavouriteCompanies_fragment.lv;
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.check).getVisibility());
		Screens.shown(a).getView().findViewById(R.id.btndone).performClick();
		Host.pump(100);
		assertTrue(Screens.shown(a) instanceof FavouriteCompanies_fragment);
	}
}
