/*
 * Robolectric tests of the chart screens, checking the points drawn against the prices fetched
 * directly with JSONParser from the same chart URL with the same query. The chart helper selects
 * the main menu's chart item and builds the activity from the intent that started; range rebuilds
 * the date query a period button adds, prices parses the expected list and drawn reads the first
 * series back, so both sides are lists of floats compared with equals. Other tests cover the
 * pan-and-zoom behaviour count, the loading dialog on leaving, a time chart with a bad date and
 * the error view for too few points.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.CompanyData;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.telerik.widget.chart.visualization.behaviors.ChartBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import parser.CommonVars;
import parser.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	@After
	public void close() {
		Screens.close();
	}

	@Before
	public void open() {
		MainActivity.MARKETCLOSED = false;
	}

	/** Chart item on a stock's detail (heat-map tile, details): the session's trades, then five years of closes, with readable price labels. */
	@Test
	public void stockChartDrawsServerPoints() throws Exception {
		// The stock chart is reached from a heat-map tile's popup, through its details screen.
		final MainActivity main = Screens.main();
		MainActivity.lv.performItemClick(null, 4, 4);
		Host.pumpUntil(() -> ((GridView) main.findViewById(R.id.grid)).getChildCount() > 0);
		((GridView) main.findViewById(R.id.grid)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_details).performClick();
		Host.pump(200);
		// The details screen's arguments carry the company under the key "CompanySymobl"; tile 0
		// must be FBK.
		CompanyData fbk = ((CompanyData) Screens.shown(main).getArguments().getSerializable("CompanySymobl"));
		assertEquals("FBK", fbk.getCompanySymbol());
		final RadCartesianChartView view = chart(main);
		// type=2 with the symbol asks for the session's trades.
		final List<Float> day = prices(CommonVars.URL_StockChart + "type=2&symbol=FBK");
		assertTrue(Host.pumpUntil(() -> drawn(view).equals(day)));
		view.getRootView().findViewById(R.id.year_5).performClick();
		// The 5-year button's query: five years back to today, with type=4.
		final List<Float> years = prices(CommonVars.URL_StockChart + range(Calendar.YEAR, -5) + "&type=4&symbol=FBK");
		assertTrue(Host.pumpUntil(() -> drawn(view).equals(years)));
		final List<Integer> labels = new ArrayList<Integer>();
		// A Canvas that records only the alpha of each label's paint; texts with a slash are left
		// out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!text.contains("/")) labels.add(Color.alpha(paint.getColor()));
			}
		});
		// At least one label must be drawn and none fully transparent (alpha 0); the message shows
		// the alphas on failure.
		assertTrue(labels.toString(), !labels.isEmpty() && !labels.contains(0));
	}

	/** Chart item on the market summary: the index through the session, then the month's closes. */
	@Test
	public void marketChartDrawsServerPoints() throws Exception {
		MainActivity main = Screens.main();
		MainActivity.lv.performItemClick(null, 1, 1);
		Host.pump(500);
		final RadCartesianChartView view = chart(main);
		// With no symbol or type the URL gives the index through the session.
		final List<Float> day = prices(CommonVars.URL_StockChart);
		assertTrue(Host.pumpUntil(() -> drawn(view).equals(day)));
		view.getRootView().findViewById(R.id.month_1).performClick();
		final List<Float> month = prices(CommonVars.URL_StockChart + range(Calendar.MONTH, -1) + "&type=3");
		assertTrue(Host.pumpUntil(() -> drawn(view).equals(month)));
		// One pan-and-zoom behaviour even after the month redraw.
		assertEquals(1, panZooms(view));
	}

	/** A company's chart fragment: one pan-and-zoom however often it redraws, and no loading dialog left once it goes. */
	@Test
	public void areaFragmentRedrawsAndLeaves() throws Exception {
		Host.server();
		// The company is set through ChartTrlerikActivity's static field before the fragment is
		// added.
		ChartTrlerikActivity.cd = new CompanyData();
		ChartTrlerikActivity.cd.setCompanySymbol("FBK");
		FragmentActivity host = Screens.start(Robolectric.buildActivity(FragmentActivity.class));
		final AreaFragment area = new AreaFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commit();
		// The first fragment's loading dialog must be gone before its behaviours are counted.
		assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(1, panZooms(area.cartesianChart));
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AreaFragment()).commit();
		// Runs the replace at once, so the new fragment is loading when the dialog is taken.
		host.getSupportFragmentManager().executePendingTransactions();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Screens.close();
		// Closing the activity must dismiss the loading dialog.
		assertFalse(loading.isShowing());
	}

	/** A time chart leaves out an entry whose date does not parse. */
	@Test
	public void timeChartSkipsUnparsableDate() {
		ArrayList<Chart> points = new ArrayList<Chart>();
		// Three entries with only Date set; one of the dates does not parse.
		for (String date : new String[] { "", "2026121710:00:00", "2026121711:00:00" }) {
			Chart c = new Chart();
			c.Date = date;
			points.add(c);
		}
		Intent chart = new SalesGrowthChart(points, 9, 1, "HH:mm").execute(RuntimeEnvironment.getApplication());
		// The first series of the dataset the intent carries keeps two points.
		assertEquals(2, ((XYMultipleSeriesDataset) chart.getSerializableExtra("dataset")).series.get(0).points.size());
	}

	static int panZooms(RadCartesianChartView view) {
		int n = 0;
		// Counts each ChartPanAndZoomBehavior among the chart's behaviours.
		for (ChartBehavior b : view.getBehaviors())
			if (b instanceof ChartPanAndZoomBehavior) n++;
		return n;
	}

	/** A bill issued today: no trade (day) and a single close (1M) each show the error view. */
	@Test
	public void fewerThanTwoPointsShowError() throws Exception {
		// Precondition on the server data: TB91 has exactly one close over the month.
		assertEquals(1, prices(CommonVars.URL_StockChart + range(Calendar.MONTH, -1) + "&type=4&symbol=TB91").size());
		Screens.main();
		ChartTrlerikActivity.cd = new CompanyData();
		ChartTrlerikActivity.cd.setCompanySymbol("TB91");
		final Activity chart = Robolectric.buildActivity(ChartTrlerikActivity.class).setup().get();
		final View error = chart.findViewById(R.id.error);
		assertTrue(Host.pumpUntil(() -> error.getVisibility() == View.VISIBLE));
		// The error view is hidden at once when the month button starts a load, then shown again
		// once the single point arrives.
		chart.findViewById(R.id.month_1).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(Host.pumpUntil(() -> error.getVisibility() == View.VISIBLE));
	}

	/** Presses the chart item of the main screen's menu and sets up the chart screen it starts. */
	static RadCartesianChartView chart(MainActivity main) {
		// Selecting the chart action starts an activity; its intent is taken from the shadow to
		// build and set up ChartTrlerikActivity.
		main.onOptionsItemSelected(Screens.item(R.id.action_chart));
		Activity chart = Robolectric.buildActivity(ChartTrlerikActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		return (RadCartesianChartView) chart.findViewById(R.id.chart);
	}

	/** The query part the period buttons add: today minus the period to today. */
	static String range(int field, int amount) {
		// Locale.US keeps the digits ASCII while the app may be in Arabic.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		Calendar from = Calendar.getInstance();
		from.add(field, amount);
		// fromDate is today moved by amount in field, e.g. MONTH and -1 give one month before
		// toDate, both as yyyyMMdd.
		return "&fromDate=" + f.format(from.getTime()) + "&toDate=" + f.format(Calendar.getInstance().getTime());
	}

	static List<Float> prices(String url) throws Exception {
		// Null on a failed fetch, which ends the test at points.length().
		JSONArray points = new JSONParser().getJSONArrFromUrl(url);
		List<Float> l = new ArrayList<Float>();
		for (int i = 0; i < points.length(); i++)
			l.add(Float.parseFloat(points.getJSONObject(i).getString("Price")));
		return l;
	}

	static List<Float> drawn(RadCartesianChartView view) {
		List<Float> l = new ArrayList<Float>();
		// Each data item of the first series is a Chart, whose Price is read.
		for (Object o : view.getSeries().get(0).data)
			l.add(((Chart) o).Price);
		return l;
	}
}
