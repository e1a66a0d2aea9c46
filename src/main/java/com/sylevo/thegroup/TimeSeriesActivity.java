/*
 * Draws one line chart of the prices in the static chartresult list, which must be filled before
 * this activity starts. onCreate walks the list once. It builds x labels from each Date and y
 * entries from each Price, indexed by position. It also tracks the lowest and highest price, then
 * sets the chart's y range to those bounds widened by one on each side. Selecting a point only
 * logs it.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.ChartData;
import com.github.mikephil.charting.ColorTemplate;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.Highlight;
import com.github.mikephil.charting.LineChart;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.vv.thegroup.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimeSeriesActivity extends Activity implements
		OnChartValueSelectedListener {

	LineChart mChart;
	/**
	 * Read in onCreate; it must be non-null and non-empty, because its first element seeds min and
	 * max.
	 */
	public static ArrayList<Chart> chartresult;
 
	/**
	 * Lowest and highest price seen, later padded to form the y-axis range.
	 */
	Float min = 0f, max = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.time_series_example);
		Number[] open = new Number[chartresult.size()];
		Number[] close = new Number[chartresult.size()];
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Seeding with the first price rather than zero keeps the range correct when every price
		// is far from zero.
		min = chartresult.get(0).Price;
		max = chartresult.get(0).Price;
		Chart chart;
		for (int i = 0; i < chartresult.size(); i++) {
			chart = chartresult.get(i);

			xVals.add(chart.Date);
			yVals.add(new Entry(chart.Price, i));

			if (chart.Price < min)
				min = chart.Price;
			if (chart.Price > max)
				max = chart.Price;
		}
		// Example: prices 10.5, 12 and 11 give min 10.5 and max 12, so the axis runs from 9.5 to
		// 13.
		min = min - 1;
		max = max + 1;
		DataSet dataSet = new DataSet(yVals, 0);
		ArrayList<com.github.mikephil.charting.DataSet> dataSets = new ArrayList<com.github.mikephil.charting.DataSet>();
		dataSets.add(dataSet);
		ChartData data = new ChartData(xVals, dataSets);
		ColorTemplate ct = new ColorTemplate();

		// Passes a color resource id together with this context for the template to resolve.
		ct.addDataSetColors(new int[] { R.color.red }, this);
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setColorTemplate(ct);
		mChart.setYRange(min, max);
		mChart.setDrawFilled(true);
		mChart.setStartAtZero(false);
		mChart.setDrawYValues(true);
		mChart.setLineWidth(3);
		mChart.setCircleSize(0);
		mChart.setYLegendCount(6);

		mChart.setTouchEnabled(true);
		mChart.setHighlightEnabled(true);
		mChart.setDragEnabled(true);

		mChart.setTouchEnabled(true);

		// A plain white padded TextView serves as the marker shown for a highlighted value.
		TextView v = new TextView(this);
		v.setVisibility(View.VISIBLE);
		v.setBackgroundColor(Color.WHITE);
		v.setPadding(15, 15, 15, 15);
		v.setText("Marker View");
		mChart.setDrawMarkerView(true);
		mChart.setMarkerView(v);

		mChart.setCenterXLegend(true);
		mChart.setData(data);
		mChart.invalidate();

	}

	@Override
	public void onValuesSelected(Entry[] values, Highlight[] highlights) {

		// Logs only the first selected value and highlight, so both arrays must hold at least one
		// element.
		Log.i("VALS SELECTED",
				"Value: " + values[0].getVal() + ", xIndex: "
						+ highlights[0].getXIndex() + ", DataSet index: "
						+ highlights[0].getDataSetIndex());

	};

	@Override
	public void onNothingSelected() {
	};

}
