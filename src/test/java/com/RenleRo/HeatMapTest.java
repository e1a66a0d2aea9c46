/*
 * Robolectric tests of the heat-map screen opened from drawer row 4, comparing its tiles with the
 * heat-map JSON that the tests fetch themselves through JSONParser from the same URL. Each test
 * starts with the market open, no one logged in and Arabic chosen, and the activity is closed
 * after it; these are static fields, so one test's changes would otherwise reach the next. The
 * heatMap helpers open the screen and wait for tiles, then the tests check which instruments get
 * tiles, the grid's columns and mirroring, the tiles' text and colour, the popup's path to the
 * order screen, the array-built adapter and the loading dialog.
 */
package com.RenleRo;

import ModelObj.Stock;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.Screens;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import parser.CommonVars;
import parser.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HeatMapTest {

	@After
	public void close() {
		Screens.close();
	}

	@Before
	public void open() {
		MainActivity.MARKETCLOSED = false;
		App.isLoged = false;
		Language.setLanguage(Language.lang_ar);
	}

	/** Drawer row 4: a tile per instrument the replacement sends but its unchanged StockType-0 ones, 3 a row sized to fill the screen, mirrored in Arabic. */
	@Test
	public void tilePerInstrument() throws Exception {
		GridView grid = heatMap();
		// getJSONFromUrl returns null on any failure, so a failed fetch ends the test at
		// getJSONArray rather than comparing against nothing.
		JSONArray stocks = new JSONParser().getJSONFromUrl(CommonVars.URL_heatmap).getJSONArray("stocks");
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (int i = 0; i < stocks.length(); i++) {
			JSONObject s = stocks.getJSONObject(i);
			// Only an instrument that both is unchanged ("=") and has StockType 0 is hidden; an
			// unchanged one of another type, or a StockType 0 that moved, still gets a tile.
			if (!(s.getString("ChangeSign").equals("=") && s.getInt("StockType") == 0)) shown.add(s);
		}
		// Requires the data to hold at least one hidden instrument, so the filter is really
		// exercised.
		assertTrue(shown.size() < stocks.length());
		assertEquals(shown.size(), grid.getChildCount());
		assertEquals(3, grid.getNumColumns());
		assertEquals(180f, grid.getRotationY(), 0);
		// (n + 2) / 3 rounds the tile count up to whole rows, e.g. 7 tiles give 9 / 3 = 3 rows;
		// those rows of tile height must cover more than half the grid, so the tiles are sized to
		// fill the screen.
		assertTrue(grid.getChildAt(0).getHeight() * ((shown.size() + 2) / 3) > grid.getHeight() / 2);
		for (int i = 0; i < shown.size(); i++) {
			JSONObject s = shown.get(i);
			View tile = grid.getChildAt(i);
			// An unchanged instrument shows "0" before its percentage; otherwise the sign is used
			// as sent, e.g. "+" and "1.5" give "+1.5%".
			String sign = s.getString("ChangeSign").equals("=") ? "0" : s.getString("ChangeSign");
			assertEquals(s.getJSONObject("company").getString("NameAr"), ((TextView) tile.findViewById(R.id.symbol)).getText());
			assertEquals(sign + s.getString("ChangePercentage") + "%", ((TextView) tile.findViewById(R.id.value)).getText());
			// The tile's background gradient's first colour is compared with the instrument's hex
			// colour.
			int top = ((GradientDrawable) tile.getBackground()).getColors()[0], hex = Color.parseColor(s.getString("StockHexCode"));
			// Shifts of 0, 8, 16 and 24 take the four 8-bit channels of the ARGB int in turn, and
			// each may differ by at most 1.
			for (int shift = 0; shift < 32; shift += 8)
				assertEquals((hex >> shift) & 0xFF, (top >> shift) & 0xFF, 1);
		}
	}

	/** A tablet shows 10 tiles a row; in English the grid is not mirrored and the tiles carry English names. */
	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void tabletInEnglish() throws Exception {
		// Set before the screen opens, so the tiles are built with English names.
		Language.setLanguage(Language.lang_en);
		GridView grid = heatMap();
		assertEquals(10, grid.getNumColumns());
		assertEquals(0f, grid.getRotationY(), 0);
		String first = new JSONParser().getJSONFromUrl(CommonVars.URL_heatmap).getJSONArray("stocks").getJSONObject(0)
				.getJSONObject("company").getString("NameEn");
		assertEquals(first, ((TextView) grid.getChildAt(0).findViewById(R.id.symbol)).getText());
	}

	/** A tile's popup: buy asks for the login first, then opens the order screen; sell, once logged in, opens it at once. */
	@Test
	public void popupOpensOrderScreen() throws Exception {
		final MainActivity main = Screens.main();
		GridView grid = heatMap(main);
		// Tile 1, with no one logged in, so the buy button has to go through the login dialog
		// first.
		grid.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_investorNo)).setText(Screens.NIN);
		((EditText) login.findViewById(R.id.et_Password)).setText(Screens.PASSWORD);
		((EditText) login.findViewById(R.id.et_mobile)).setText(Screens.MOBILE);
		login.findViewById(R.id.btnSend).performClick();
		// pumpUntil returns false if the order screen never comes, which fails the assertion.
		assertTrue(Host.pumpUntil(() -> Screens.shown(main) instanceof Orders_Fragment));
		assertTrue(App.isLoged);
		assertEquals("Buy", App.OrderType);
		assertEquals("NBK", Orders_Fragment.st.companyData.companySymbol);
		// Pops the order screen back to the heat map; the grid is then looked up again from the
		// activity.
		main.getSupportFragmentManager().popBackStackImmediate();
		Host.pump(200);
		grid = (GridView) main.findViewById(R.id.grid);
		grid.getChildAt(0).performClick();
		// The login from the buy step still holds, so sell opens the order screen with no login
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sell).performClick();
		assertTrue(Host.pumpUntil(() -> Screens.shown(main) instanceof Orders_Fragment));
		assertEquals("Sell", App.OrderType);
		assertEquals("FBK", Orders_Fragment.st.companyData.companySymbol);
	}

	/** The adapter built from an array opens a tile's popup too. */
	@Test
	public void arrayAdapterTileOpensPopup() throws Exception {
		MainActivity main = Screens.main();
		GridView grid = heatMap(main);
		// Builds a one-item array from the list adapter's first Stock; getView with a null
		// convertView makes a fresh tile to click.
		Stock[] one = { ((HeatMapStockAdapter) grid.getAdapter()).getItem(0) };
		new HeatMapStockAdapter(main, one).getView(0, null, grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).isShown());
	}

	/** Leaving while the tiles load takes the loading dialog down with the screen. */
	@Test
	public void detachHidesLoadingDialog() throws Exception {
		MainActivity main = Screens.main();
		// No pumping follows the drawer click, so the tiles are still loading when the dialog is
		// taken.
		MainActivity.lv.performItemClick(null, 4, 4);
		main.getSupportFragmentManager().executePendingTransactions();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Closes the activity while loading; the dialog must be dismissed with it.
		Screens.close();
		assertFalse(loading.isShowing());
	}

	static GridView heatMap() {
		return heatMap(Screens.main());
	}

	/** Opens drawer row 4 and waits for the tiles. */
	static GridView heatMap(final MainActivity main) {
		MainActivity.lv.performItemClick(null, 4, 4);
		// The result of the wait is not checked here; a timeout shows up in the callers'
		// assertions.
		Host.pumpUntil(() -> ((GridView) main.findViewById(R.id.grid)).getChildCount() > 0);
		return (GridView) main.findViewById(R.id.grid);
	}
}
