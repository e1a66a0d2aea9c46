package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.CompanyData;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jjoe64.graphview.GraphViewSeries;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chart classes nothing in the app starts, each set going as its evident caller would, drawing the server's FBK points. */
@RunWith(RobolectricTestRunner.class)
public class ChartClassesTest {
	ArrayList<Chart> day;

	@Before
	public void fbk() {
		Host.server();
		App.config = Parse_Utilities.parseConfig();
		day = Parse_Utilities.parseStockChart("2", "FBK");
		assertTrue(day.size() > 1);
	}

	/** What the view draws onto a canvas: texts, and the centres of circles as "x,y". */
	static List<String> drawn(View v, final boolean circles) {
		final List<String> out = new ArrayList<String>();
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 600);
		v.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!circles) out.add(text);
			}

			@Override
			public void drawCircle(float x, float y, float r, Paint paint) {
				if (circles) out.add(x + "," + y);
			}
		});
		return out;
	}

	@Test
	public void timeSeriesActivityDrawsChartresult() {
		TimeSeriesActivity.chartresult = day;
		TimeSeriesActivity a = Robolectric.buildActivity(TimeSeriesActivity.class).setup().get();
		List<String> texts = drawn(a.findViewById(R.id.chart1), false);
		for (Chart c : day)
			assertTrue(c.Date, texts.contains(String.valueOf(c.Price)));
	}

	/** A dot per point, and the highest price drawn highest. */
	static void assertDots(View chart, List<Chart> points) {
		List<String> dots = drawn(chart, true);
		assertEquals(points.size(), dots.size());
		int top = 0;
		for (int k = 0; k < points.size(); k++)
			if (points.get(k).Price > points.get(top).Price) top = k;
		for (String d : dots)
			assertTrue(Float.parseFloat(d.split(",")[1]) >= Float.parseFloat(dots.get(top).split(",")[1]));
	}

	@Test
	public void salesGrowthChartIntentDrawsPoints() {
		Intent i = new SalesGrowthChart(day, 14, 11, "HH:mm").execute(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		GraphicalActivity chart = Robolectric.buildActivity(GraphicalActivity.class, i).setup().get();
		assertDots(((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0), day);
	}

	@Test
	public void areaFragmentDrawsCompanyDay() {
		CompanyData c = new CompanyData();
		c.setCompanySymbol("FBK");
		ChartTrlerikActivity.cd = c;
		ChartTrlerikActivity.isMarketDetails = false;
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final AreaFragment f = new AreaFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final RadCartesianChartView chart = (RadCartesianChartView) f.getView().findViewById(R.id.chart);
		assertTrue(Host.pumpUntil(() -> prices(chart).equals(prices(day))));
	}

	static List<Float> prices(Object data) {
		List<Float> l = new ArrayList<Float>();
		Iterable<?> it = data instanceof RadCartesianChartView ? ((RadCartesianChartView) data).getSeries().get(4).data : (Iterable<?>) data;
		for (Object o : it)
			l.add(((Chart) o).Price);
		return l;
	}

	/** StockDetail's GraphView, given a month of FBK closes (yyyyMMdd dates, the x of Chart as GraphViewDataInterface). */
	@Test
	public void stockDetailGraphDrawsSeries() throws Exception {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -1);
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.US);
		ArrayList<Chart> month = Parse_Utilities.parseMarketChart("4", "FBK", ymd.format(from.getTime()), ymd.format(Calendar.getInstance().getTime()));
		CompanyData c = new CompanyData();
		c.setCompanySymbol("FBK");
		WidgetDetail host = Robolectric.buildActivity(WidgetDetail.class, new Intent().putExtra("object", c)).setup().get();
		StockDetail sd = (StockDetail) host.getSupportFragmentManager().findFragmentById(R.id.content);
		sd.exampleSeries = new GraphViewSeries(month.toArray(new Chart[0]));
		Method init = StockDetail.class.getDeclaredMethod("intiGraph");
		init.setAccessible(true);
		init.invoke(sd);
		assertDots(((ViewGroup) host.findViewById(R.id.graph1)).getChildAt(0), month);
	}
}
