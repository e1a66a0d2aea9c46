/*
 * Tests the home-screen widget: MyWidgetProvider fetches the prices into its static stockAll, and
 * WidgetService's factory turns them into list rows. splash starts the server and resets the
 * static display settings before every test. addWidget binds widget 7 and sends the enable and
 * update broadcasts as a widget host would, then waits until stockAll is filled; rows reads the
 * columns the factory builds from the provider's stored service intent.
 */
package com.sylevo.widget;

import ModelObj.Stock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.Screens;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@After
	public void close() {
		Screens.close();
	}
	Context ctx;
	ShadowAppWidgetManager host;

	@Before
	public void splash() {
		Host.server();
		ctx = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(ctx));
		// Static display settings are reset because earlier tests may have changed them.
		App.Symobl_type = 1;
		App.price_type = 1;
		App.percentage_value = 1;
		MainActivity.MARKETCLOSED = false;
	}

	/** The home screen adds widget 7: enable and update broadcasts, as the widget host sends them. */
	void addWidget() {
		ComponentName cn = new ComponentName(ctx, MyWidgetProvider.class);
		host.bindAppWidgetId(7, cn);
		// Cleared so that the wait below sees only data fetched for this widget.
		MyWidgetProvider.stockAll.clear();
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(cn));
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 7 }));
		assertTrue(Host.pumpUntil(() -> !MyWidgetProvider.stockAll.isEmpty()));
	}

	/** Column texts of the factory's rows, as the widget host asks the list service for them. */
	List<String> rows(int id) {
		// svcIntent is the intent the provider stored for the list, as the widget host would pass
		// it.
		RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(WidgetService.class).onGetViewFactory(MyWidgetProvider.svcIntent);
		// The factory loads its data here, so getCount is only read afterwards.
		f.onDataSetChanged();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < f.getCount(); i++)
			l.add(((TextView) f.getViewAt(i).apply(ctx, null).findViewById(id)).getText().toString());
		return l;
	}

	@Test
	public void updateShowsServerRowsAndHeaderTapSwitchesToSymbols() {
		addWidget();
		List<String> names = new ArrayList<String>(), symbols = new ArrayList<String>(), prices = new ArrayList<String>();
		for (Stock s : Parse_Utilities.parseStockData("1", new ArrayList<String>()).getStock_()) {
			names.add(s.getCompanydata().companyAname);
			symbols.add(s.getCompanydata().companySymbol);
			prices.add(s.getCurrentPrice());
		}
		// The name column uses the Txt_companySymobl id, and with Symobl_type 1 it shows names.
		assertEquals(names, rows(R.id.Txt_companySymobl));
		assertEquals(prices, rows(R.id.current));
		final TextView status = (TextView) host.getViewFor(7).findViewById(R.id.marketdetailval);
		assertTrue(Host.pumpUntil(() -> status.getText().toString().equals(ctx.getString(R.string.Open_w))));
		// The home screen rebuilds the widget from the views it keeps, as after a rotation.
		host.reconstructWidgetViewAsIfPhoneWasRotated(7);
		// Tapping the header on the rebuilt views switches the list to symbols, so the tap has to
		// survive the rebuild.
		host.getViewFor(7).findViewById(R.id.Txt_companyname).performClick();
		Host.pump(100);
		assertEquals(symbols, rows(R.id.Txt_companySymobl));
	}

	/** Adding the widget must not turn the app's price board from names to symbols. */
	@Test
	public void addingWidgetKeepsNamesOnPriceBoard() {
		MainActivity main = Screens.main();
		addWidget();
		// Refreshes the board so it is drawn again after the widget was added.
		main.onOptionsItemSelected(Screens.item(R.id.action_refresh));
		Host.pump(500);
		String name = MyWidgetProvider.stockAll.get(0).getCompanydata().companyAname;
		assertTrue(Host.texts(main).contains(name));
		// The first stock's symbol must not show on the board, only its name.
		assertFalse(Host.texts(main).contains(MyWidgetProvider.stockAll.get(0).getCompanydata().companySymbol));
	}
}
