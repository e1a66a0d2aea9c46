/*
 * Tests WidgetDetail as reached from a widget row: MainActivity gets the row's "object" extra,
 * starts WidgetDetail and finishes. open does the splash's work first, starting the server,
 * parsing the config, logging out and marking the market open, then picks the FBK company from the
 * parsed price list. fromWidgetRow waits until the detail shows both the company heading and the
 * server's last trade.
 */
package com.sylevo.thegroup;

import ModelObj.CompanyData;
import ModelObj.Stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetDetailTest {

	@After
	public void close() {
		Screens.close();
	}
	CompanyData company;

	@Before
	public void open() {
		Host.server();
		App.config = Parse_Utilities.parseConfig();
		App.isLoged = false;
		MainActivity.MARKETCLOSED = false;
		// If no stock has the FBK symbol, company stays null.
		for (Stock s : Parse_Utilities.parseStockData("1", new ArrayList<String>()).getStock_())
			if (s.getCompanydata().companySymbol.equals("FBK"))
				company = s.getCompanydata();
	}

	/** A widget row tap: MainActivity gets the row's "object", hands it to WidgetDetail and finishes. */
	WidgetDetail fromWidgetRow() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("object", company)).setup();
		assertTrue(main.get().isFinishing());
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The main activity is destroyed here, since it was not started through Screens.
		main.pause().stop().destroy();
		// Started from the exact intent MainActivity sent, and kept in Screens.started so close
		// destroys it.
		final WidgetDetail detail = Screens.start(Robolectric.buildActivity(WidgetDetail.class, next));
		assertTrue(Host.pumpUntil(() -> Host.texts(detail).contains(company.companyAname + " - FBK")
				&& Host.texts(detail).contains(Parse_Utilities.parseStockDetail("FBK").getLastTrade())));
		return detail;
	}

	@Test
	public void widgetRowShowsCompanyWithChartAndBack() {
		WidgetDetail detail = fromWidgetRow();
		// No splash before it: the labels are in the stored language (Arabic, none being stored), not the device's.
		Configuration ar = new Configuration();
		// Reads the expected label from an Arabic resource context, so the check does not depend
		// on the device locale.
		ar.setLocale(new Locale(Language.lang_ar));
		assertTrue(Host.texts(detail).contains(detail.createConfigurationContext(ar).getString(R.string.buy_price)));
		// Screens.item builds a menu item whose getItemId returns the chart id.
		detail.onOptionsItemSelected(Screens.item(R.id.action_chart));
		assertEquals(ChartTrlerikActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The chart screen reads its company from the static field cd.
		assertEquals("FBK", ChartTrlerikActivity.cd.companySymbol);
		detail.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** The order screen reached from the widget's detail shows its loading dialog on a live screen. */
	@Test
	public void buyFromWidgetDetailPlacesOrder() throws Exception {
		final WidgetDetail detail = fromWidgetRow();
		// Uses a second seed account for this order.
		Screens.login("1002", "pass1002", "0100000002");
		detail.findViewById(R.id.btn_buy).performClick();
		// The order form is shown inside the detail screen, so its send button appears there.
		assertTrue(Host.pumpUntil(() -> detail.findViewById(R.id.btnsend) != null));
		((EditText) detail.findViewById(R.id.myEdittext)).setText("1");
		((EditText) detail.findViewById(R.id.stock_price_Edittext)).setText("12.66");
		detail.findViewById(R.id.btnsend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog is the shared MainActivity.dialog.
		assertEquals(MainActivity.dialog, loading);
		// Its context's base activity must still be alive, or the dialog could not be shown.
		assertFalse(((Activity) ((ContextWrapper) loading.getContext()).getBaseContext()).isDestroyed());
		assertTrue(Host.pumpUntil(() -> Host.texts(detail).contains(detail.getString(R.string.TransactionDone))));
	}

	/** Re-created with saved state, as after a configuration change: one company detail, the restored one. */
	@Test
	public void recreatedDetailKeepsOneStockDetail() {
		ActivityController<WidgetDetail> c = Robolectric.buildActivity(WidgetDetail.class, new Intent().putExtra("object", company));
		Screens.start(c);
		// recreate saves and restores the state, as on a configuration change.
		WidgetDetail again = c.recreate().get();
		int details = 0;
		for (Fragment f : again.getSupportFragmentManager().getFragments())
			if (f instanceof StockDetail) details++;
		// Restoring must not add a second detail fragment next to the restored one.
		assertEquals(1, details);
	}
}
