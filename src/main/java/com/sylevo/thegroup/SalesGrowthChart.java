package com.sylevo.thegroup;

import ModelObj.Chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.achartengine.AbstractDemoChart;
import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

/**
 * Single-series price chart over time. The y axis bounds come from the caller, not from the data.
 */
public class SalesGrowthChart extends AbstractDemoChart {

	String[] titles = new String[] { "Sales growth January 1995 to December 2000" };

	List<Date[]> dates = new ArrayList<Date[]>();

	List<double[]> values = new ArrayList<double[]>();

	private double high;
	private double low;
	private String dateFormat;

	Date[] dateValues;

	public SalesGrowthChart(ArrayList<Chart> chartResult, double maximumPrice, double minimumPrice, String strFormat) {

		high = maximumPrice;

		low = minimumPrice;

		dateFormat = strFormat;

		dateValues = new Date[chartResult.size()];

		double[] prices = new double[chartResult.size()];

		// Each Chart.Date must match this pattern. An entry that fails to parse is logged and
		// left out, so dateValues holds only parsed dates.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm:ss");

		int n = 0;
		for (int i = 0; i < chartResult.size(); i++) {

			Chart c = chartResult.get(i);

			prices[n] = c.Price;

			try {
				dateValues[n] = formatter.parse(c.Date);
				n++;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		dateValues = Arrays.copyOf(dateValues, n);

		// The dates and values lists each hold one array, so the chart has exactly one series.
		dates.add(dateValues);

		values.add(Arrays.copyOf(prices, n));

	}

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "Sales growth";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "The sales growth across several years (time chart)";
	}

	/**
	 * Executes the chart.
	 * 
	 * @param context
	 *            the context
	 * @return the chart intent
	 */
	@Override
	public Intent execute(Context context) {
		int[] colors = new int[] { Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		// The axis is fixed to the caller's maximum and minimum.
		renderer.setYAxisMax(high);
		renderer.setYAxisMin(low);
		renderer.setXRoundedLabels(false);
		// The x range runs from the first parsed entry to the last. Input must hold a parsable
		// entry and be in time order, or the range is wrong or indexing throws.
		setChartSettings(renderer, "Price over time", "Date", "%", dateValues[0].getTime(), dateValues[dateValues.length - 1].getTime(), low, high, Color.GRAY,
				Color.LTGRAY);
		XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(0);
		FillOutsideLine fill = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ABOVE);

		fill.setColor(Color.RED);
		r.addFillOutsideLine(fill);
		fill = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_BELOW);
		fill.setColor(Color.MAGENTA);

		r.addFillOutsideLine(fill);
		
		fill = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ABOVE);
		fill.setColor(Color.argb(255, 0, 200, 100));
		fill.setFillRange(new int[] {10, 19});
		r.addFillOutsideLine(fill);
		return ChartFactory.getTimeChartIntent(context, buildDateDataset(titles, dates, values), renderer, dateFormat);
	}

}
