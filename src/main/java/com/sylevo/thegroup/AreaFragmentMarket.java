/*
 * Draws a price chart for one company, or for the market when cd is null, with six period buttons.
 * prepareChart applies a custom palette, registers the buttons with onClick, draws, and then
 * clicks the day button. onClick sets the static label format and date component, marks the chosen
 * button as selected and calls getChart. getChart cancels the previous task, records the period
 * and starts RetreiveChart. The task draws a one-point placeholder behind a loading dialog, works
 * out a date range and picks a parser. On success it stores the result in the static chartresult
 * and redraws; otherwise it shows the error view.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.CompanyData;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telerik.android.common.Function;
import com.telerik.examples.examples.chart.ChartSelectionAndLabelsFragment;
import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.engine.axes.common.DateTimeComponent;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.databinding.GenericDataPointBinding;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartSelectionBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartSelectionMode;
import com.telerik.widget.chart.visualization.cartesianChart.CartesianChartGrid;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.DateTimeCategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.LineSeries;
import com.telerik.widget.palettes.ChartPalette;
import com.telerik.widget.palettes.PaletteEntry;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import parser.Parse_Utilities;

public class AreaFragmentMarket extends
		ChartSelectionAndLabelsFragment implements View.OnClickListener {

	/**
	 * Period keys. doInBackground, prepareAreaChart and the category binding compare them with
	 * equals.
	 */
	private static final String MONTH_6 = "month6";
	private static final String MONTH_3 = "month3";
	private static final String MONTH = "month";
	private static final String YEAR_5 = "year5";
	private static final String YEAR = "year";
	private static final String DAY = "day";
	/**
	 * Static and shared by all instances. It is never assigned null, because onPostExecute checks
	 * for null first, so prepareAreaChart can always call size() on it.
	 */
	public static ArrayList<Chart> chartresult=new ArrayList<Chart>();
	protected RadCartesianChartView cartesianChart;
	private RadCartesianChartView chart1;
	private LineSeries closeSeries;
	private ChartPanAndZoomBehavior panZoom;
	private View day;
	private View month_1;
	private View month_3;
	private View month_6;
	private View year_5;
	private View year_1;
	/**
	 * onClick writes these statics and prepareAreaChart reads them when it builds the horizontal
	 * axis.
	 */
	public static String dateFormat = "HH:mm:ss";
	public static DateTimeComponent dateTimeComponent = DateTimeComponent.TIME_OF_DAY;
	/**
	 * Shares its name with the inner class. It holds the latest task so that getChart and onStop
	 * can cancel it.
	 */
	private AsyncTask<String, Void, ArrayList<Chart>> RetreiveChart;
	/**
	 * The period most recently requested, DAY at first. prepareAreaChart and the category binding
	 * read it when they run, not when they are created.
	 */
	private String period=DAY;
	/**
	 * onClick sets this per period, but prepareAreaChart recomputes it from the data size before
	 * the axis uses it.
	 */
	private int majorTickInterval=2;

	/**
	 * Captured once, when the instance is created. Null switches getChart and doInBackground to
	 * market data.
	 */
	public CompanyData cd=ChartTrlerikActivity.cd;

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		// Cancelling keeps a stopped fragment from drawing a late result. AsyncTask then calls
		// onCancelled instead of onPostExecute, and onCancelled closes the dialog.
		if (RetreiveChart != null)
			RetreiveChart.cancel(true);
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_area_market;
	}

	@Override
	protected void prepareChart() {
		super.prepareChart();
		cartesianChart = chart;
		 // Works on a clone of the chart's palette. Entry 0 of the "Area" family gets a yellow
		 // fill and a darker stroke.
		 ChartPalette customPalette = chart.getPalette().clone();

	        PaletteEntry entry = customPalette.getEntry("Area", 0);
	        entry.setFill(0xFFFCC842);
	        entry.setStroke(0xFF7E5D0A);
	        entry.setStrokeWidth(2);

	        chart.setPalette(customPalette);
	    

		// Each period button reports to onClick and is also kept in a field, so onClick can switch
		// its selected state.
		result.findViewById(R.id.day).setOnClickListener(this);
		day=result.findViewById(R.id.day);
		result.findViewById(R.id.month_1).setOnClickListener(this);
		month_1=result.findViewById(R.id.month_1);
		result.findViewById(R.id.month_3).setOnClickListener(this);
		month_3=result.findViewById(R.id.month_3);
		result.findViewById(R.id.month_6).setOnClickListener(this);
		month_6=result.findViewById(R.id.month_6);
		result.findViewById(R.id.year_1).setOnClickListener(this);
		year_1=result.findViewById(R.id.year_1);
		result.findViewById(R.id.year_5).setOnClickListener(this);
		year_5=result.findViewById(R.id.year_5);
		day.setSelected(true);
		// Draws with whatever chartresult holds now. performClick then runs onClick for the day
		// button, which sets the day format and starts the first load.
		prepareAreaChart();
		day.performClick();
		
	}

	protected void prepareAreaChart() {

		if (context != null) {
			if (cd != null) {
				String compName = "";
				if (Language.isArabic()) {
					compName = ChartTrlerikActivity.cd.companyAname;
				} else {
					compName = ChartTrlerikActivity.cd.companyEname;
				}

				title_chart.setText(compName);
			}

			float fivedp = getResources().getDimension(R.dimen.fivedp);

			LinearAxis verticalAxis = new LinearAxis(context);
			verticalAxis.setLabelMargin(fivedp);
			verticalAxis.setLabelTextColor(0xFF1E1E1E);
			// Tick labels use US symbols, grouping by thousands and up to three decimals; for
			// example, 12345.6789 is shown as "12,345.679". The argument is cast to MajorTickModel
			// to get the value.
			verticalAxis.setLabelValueToStringConverter((Function)new Function<Object,String>() {
	            @Override
	            public String apply(Object argument) {
	                 DecimalFormatSymbols otherSymbols=new DecimalFormatSymbols(Locale.US);
	         		
	             	  DecimalFormat df = new DecimalFormat("###,###,###.###",otherSymbols);
	       
	         		return df.format(((MajorTickModel)argument).value());
	            }
			});

			// Fit the vertical axis to the price range of the data
			if (chartresult.size() > 0) {
				// For example, prices 10.5, 12 and 11 give min 10.5 and max 12. When min equals
				// max, as with a single placeholder point, the axis keeps its automatic range.
				float min = chartresult.get(0).Price;
				float max = chartresult.get(0).Price;
				float temp = 0;
				for (Chart item : chartresult) {
					temp = item.Price;
					if (temp > max)
						max = temp;
					if (temp < min)
						min = temp;
				}
				if (min != max) {
					verticalAxis.setMinimum(min);
					verticalAxis.setMaximum(max);

				}
			}
			cartesianChart.setVerticalAxis(verticalAxis);

			DateTimeCategoricalAxis horizontalAxis = new DateTimeCategoricalAxis(
					context);
			horizontalAxis.setLabelMargin(getResources().getDimension(
					R.dimen.fifteendp));
			// Either branch takes one fifth of the point count, with a minimum of 2. For example,
			// 23 points give 4, and 7 points give 1, which is raised to 2.
			if(period.equals(DAY))
			{
				Log.d("", "i am here");
				majorTickInterval=chartresult.size()/5;
				majorTickInterval=Math.max(majorTickInterval, 2);
			}
			else
			{
				majorTickInterval=chartresult.size()/5;
				majorTickInterval=Math.max(majorTickInterval, 2);
			}

			horizontalAxis.setMajorTickInterval(majorTickInterval);
			// Formats axis labels with the US locale, using the pattern that onClick chose.
			horizontalAxis.setDateTimeFormat(new SimpleDateFormat(dateFormat,Locale.US));
			horizontalAxis.setDateTimeComponent(dateTimeComponent);
			cartesianChart.setHorizontalAxis(horizontalAxis);

			GenericDataPointBinding<Chart, Calendar> categoryBinding = new GenericDataPointBinding<Chart, Calendar>(
					new Function<Chart, Calendar>() {
						@Override
						public Calendar apply(Chart argument) {
							// Day charts key points by getCalDate and the other periods by
							// getCalDate2, matching the TIME_OF_DAY or DATE component chosen in
							// onClick.
							return period.equals(DAY)?argument.getCalDate():argument.getCalDate2();
						}
					});

			GenericDataPointBinding<Chart, Float> valueBinding = new GenericDataPointBinding<Chart, Float>(
					new Function<Chart, Float>() {
						@Override
						public Float apply(Chart argument) {
							return argument.Price;
						}
					});

			closeSeries = new LineSeries(context);
			closeSeries.setCategoryBinding(new DataPointBinding() {
				@Override
				public Object getValue(Object o) {
					return ((Chart) o).Date;
				}
			});
			// This call sets the category binding that takes effect, replacing the anonymous one
			// set just above.
			closeSeries.setCategoryBinding(categoryBinding);
			closeSeries.setValueBinding(valueBinding);
			closeSeries.setData(chartresult);

			// Afterwards closeSeries is the only series, however many times this method runs.
			cartesianChart.getSeries().clear();

			cartesianChart.getSeries().add(closeSeries);

			CartesianChartGrid grid = new CartesianChartGrid(context);
			grid.setMajorLinesVisibility(2);
			cartesianChart.setGrid(grid);

			// The previous call's behaviour is replaced, not kept beside the new one.
			chart.getBehaviors().remove(panZoom);
			panZoom = new ChartPanAndZoomBehavior();

			panZoom.setPanMode(3);
			panZoom.setZoomMode(3);

			// Pan and zoom are re-added after every rebuild.
			chart.getBehaviors().add(panZoom);

		}
	}

	@Override
	protected void initSelectionBehavior(ChartSelectionBehavior behavior) {
		 behavior.setDataPointsSelectionMode(ChartSelectionMode.NONE);
		 behavior.setSeriesSelectionMode(ChartSelectionMode.SINGLE);
	}

	/**
	 * Loads the points for one period off the UI thread. The arguments are type, symbol and
	 * period.
	 */
	class RetreiveChart extends AsyncTask<String, Void, ArrayList<Chart>> {
		private Dialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// Hides any error left by the previous load before the new one starts.
			if(result!=null)
				result.findViewById(R.id.error).setVisibility(View.GONE);
			// A single default Chart is drawn as a placeholder while loading. With only one price,
			// prepareAreaChart does not fix the vertical range.
			chartresult = new ArrayList<Chart>(0);
			chartresult.add(new Chart());
			prepareAreaChart();
			// The dialog needs getActivity(), so the task must start while the fragment is
			// attached.
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading_dialog);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();
			
		}

		protected ArrayList<Chart> doInBackground(String... args) {
			String type = args[0];
			String symbol = args[1];
			// This local period shadows the field, but both hold the same value, since getChart
			// sets the field before starting the task.
			String period = args[2];
			DateFormat df=new SimpleDateFormat("yyyyMMdd",Locale.US);
			Calendar cal=Calendar.getInstance();
			// Today and a start date are formatted as yyyyMMdd. The start is moved back by the
			// period, so MONTH_3 runs from three months ago to today. An unknown key leaves the
			// start equal to today.
			String today=df.format(cal.getTime());
			if(period.equals(DAY))
				cal.add(Calendar.DAY_OF_MONTH, -1);
			else if(period.equals(MONTH))
				cal.add(Calendar.MONTH, -1);
			else if(period.equals(MONTH_3))
				cal.add(Calendar.MONTH, -3);
			else if(period.equals(MONTH_6))
				cal.add(Calendar.MONTH, -6);
			else if(period.equals(YEAR))
				cal.add(Calendar.YEAR, -1);
			else if(period.equals(YEAR_5))
				cal.add(Calendar.YEAR, -5);
			String before=df.format(cal.getTime());
			Log.d("today", new StringBuilder(today).append(" before ").append(before).toString());
			ArrayList<Chart> charts = null;
			// A day chart uses parseStockChart("2", symbol) when there is a company, and
			// parseMarketChart with four empty strings when there is none. Every other period asks
			// parseMarketChart for the computed range.
			if (period.equals(DAY) && cd!=null)
			   charts = Parse_Utilities.parseStockChart("2",symbol);
			else if (period.equals(DAY))
				charts = Parse_Utilities.parseMarketChart("", "", "","");
			else
				charts = Parse_Utilities.parseMarketChart(type, symbol,
						before, today);

			return charts;
		}

		/**
		 * The parameter shadows the static field. Only a result with more than one point replaces
		 * the data. A single point or null shows the error view and leaves the placeholder on
		 * screen.
		 */
		protected void onPostExecute(final ArrayList<Chart> chartresult) {
			dialog.dismiss();
			if (chartresult != null) {
				if (chartresult.size() > 1) {
					AreaFragmentMarket.chartresult = chartresult;
					prepareAreaChart();
				} else{
					if(result!=null)
						result.findViewById(R.id.error).setVisibility(View.VISIBLE);
				}
			} else{
				if(result!=null)
					result.findViewById(R.id.error).setVisibility(View.VISIBLE);
			}

		}
		
		@Override
		protected void onCancelled() {
			dialog.dismiss();
			super.onCancelled();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case sets dateFormat and dateTimeComponent before getChart, because
		// prepareAreaChart reads them once the data arrives. Every period longer than a day keys
		// its points by the whole date, as its range can span months and years.
		switch (v.getId()) {
		case R.id.day:
			dateFormat = "HH:mm:ss";
			majorTickInterval=2;
			dateTimeComponent = DateTimeComponent.TIME_OF_DAY;
			// Only the tapped period's button stays selected; the other five are cleared.
			day.setSelected(true);
			month_1.setSelected(false);
			month_3.setSelected(false);
			month_6.setSelected(false);
			year_1.setSelected(false);
			year_5.setSelected(false);
			getChart(DAY);
			break;
		case R.id.month_1:
			dateFormat = "dd/MM/yy";
			majorTickInterval=7;
			dateTimeComponent = DateTimeComponent.DATE;
			day.setSelected(false);
			month_1.setSelected(true);
			month_3.setSelected(false);
			month_6.setSelected(false);
			year_1.setSelected(false);
			year_5.setSelected(false);
			getChart(MONTH);
			break;
		case R.id.month_3:
			dateFormat = "dd/MM/yy";
			majorTickInterval=15;
			dateTimeComponent = DateTimeComponent.DATE;
			day.setSelected(false);
			month_1.setSelected(false);
			month_3.setSelected(true);
			month_6.setSelected(false);
			year_1.setSelected(false);
			year_5.setSelected(false);
			getChart(MONTH_3);
			break;
		case R.id.month_6:
			dateFormat = "dd/MM/yy";
			majorTickInterval=20;
			dateTimeComponent = DateTimeComponent.DATE;
			day.setSelected(false);
			month_1.setSelected(false);
			month_3.setSelected(false);
			month_6.setSelected(true);
			year_1.setSelected(false);
			year_5.setSelected(false);
			getChart(MONTH_6);
			break;
		case R.id.year_1:
			dateFormat = "dd/MM/yy";
			majorTickInterval=20;
			dateTimeComponent = DateTimeComponent.DATE;
			day.setSelected(false);
			month_1.setSelected(false);
			month_3.setSelected(false);
			month_6.setSelected(false);
			year_1.setSelected(true);
			year_5.setSelected(false);
			getChart(YEAR);
			break;
		case R.id.year_5:
			dateFormat = "dd/MM/yy";
			majorTickInterval=240;
			dateTimeComponent = DateTimeComponent.DATE;
			day.setSelected(false);
			month_1.setSelected(false);
			month_3.setSelected(false);
			month_6.setSelected(false);
			year_1.setSelected(false);
			year_5.setSelected(true);
			getChart(YEAR_5);
			break;
		default:
			break;
		}
		
	}

	private void getChart(String period) {
		// Cancelling the older task stops its onPostExecute, so a slow earlier period cannot
		// overwrite the newly chosen one.
		if (RetreiveChart != null)
			RetreiveChart.cancel(true);
		// The period must be set before execute, because execute runs onPreExecute at once, and
		// that redraw reads period.
		this.period=period;
		this.RetreiveChart=new RetreiveChart();
	
			// A company request sends "4" and its symbol. A market request sends "3" and an empty
			// symbol. Both pass the period third.
			if(cd!=null)
				RetreiveChart.execute("4",cd.companySymbol,period);
			else
				RetreiveChart.execute("3", "",period);
			
		
		
	}

}
