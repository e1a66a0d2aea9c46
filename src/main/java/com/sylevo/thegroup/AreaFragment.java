/*
 * Shows one company's price history as a line chart on a date-time axis. onAttach starts
 * RetreiveChart with type "2" and the symbol of ChartTrlerikActivity.cd. Its onPreExecute shows a
 * loading dialog, empties the static chartresult and draws an empty chart. onPostExecute either
 * stores the parsed list and redraws, or offers a retry dialog. prepareAreaChart rebuilds the
 * axes, series, grid and pan/zoom behaviour from chartresult on every call, whether the call comes
 * from prepareChart or from the task. It also reads the static cd, dateFormat and
 * dateTimeComponent of ChartTrlerikActivity.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telerik.android.common.Function;
import com.telerik.examples.examples.chart.ChartSelectionAndLabelsFragment;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.databinding.GenericDataPointBinding;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartSelectionBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartSelectionMode;
import com.telerik.widget.chart.visualization.cartesianChart.CartesianChartGrid;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.DateTimeCategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.AreaSeries;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.LineSeries;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.Connection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import parser.Parse_Utilities;

public class AreaFragment  extends
ChartSelectionAndLabelsFragment  {
	   
	    /**
	     * Static, so every instance shares it. onPreExecute replaces it with an empty list and
	     * onPostExecute with the parsed list, and prepareAreaChart reads it.
	     */
	    public static ArrayList<Chart> chartresult;
		protected RadCartesianChartView cartesianChart;
		private RadCartesianChartView chart1;
		private LineSeries closeSeries;
		private ChartPanAndZoomBehavior panZoom;
		/**
		 * Holds the task that is currently loading. onPreExecute assigns it rather than the
		 * caller, so a task started by onAttach or by the retry button is covered.
		 */
		private RetreiveChart retreiveChart;
		@Override
		protected int getLayoutID() {
			return R.layout.fragment_area;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Starts a fresh load on every attach. "2" and the symbol become args[0] and args[1]
			// of doInBackground. ChartTrlerikActivity.cd must be non-null here, because
			// getCompanySymbol is called on it directly.
			new RetreiveChart().execute("2",ChartTrlerikActivity.cd.getCompanySymbol());
			 
			
		}

		@Override
		public void onDetach() {
			// The load started in onAttach ends with its dialog here, so neither outlives the
			// activity; the next attach starts it again.
			if (retreiveChart != null) {
				retreiveChart.cancel(true);
				retreiveChart.dialog.dismiss();
			}
			super.onDetach();
		}

		@Override
		protected void prepareChart() {
			super.prepareChart();
			// prepareAreaChart configures the chart through cartesianChart, so the field must be
			// set before the call.
			cartesianChart = chart;
			prepareAreaChart();
		}

		protected void prepareAreaChart() {

			// Nothing is built while context is null. When cd is null the title is left alone, but
			// the axes and series are still rebuilt.
			if(context!=null)
			{
			if(ChartTrlerikActivity.cd!=null)
			{
			String compName="";
			// The title uses the Arabic company name when Language.isArabic() is true, and the
			// English one otherwise.
			if (Language.isArabic()) {				
				compName=ChartTrlerikActivity.cd.companyAname;
			}else{
				compName=ChartTrlerikActivity.cd.companyEname;
			}
				
			
					title_chart.setText(compName);
			}
			
			float fivedp = getResources().getDimension(R.dimen.fivedp);
			
			LinearAxis verticalAxis = new LinearAxis(context);
			verticalAxis.setLabelMargin(fivedp);
			cartesianChart.setVerticalAxis(verticalAxis);

			DateTimeCategoricalAxis horizontalAxis = new DateTimeCategoricalAxis(context);
			horizontalAxis.setLabelMargin(getResources().getDimension(R.dimen.fifteendp));
			// Places a major tick label every 50 categories.
			horizontalAxis.setMajorTickInterval(50);
			// Label format and date component come from ChartTrlerikActivity's statics, so a
			// change there shows up on the next redraw.
			horizontalAxis.setDateTimeFormat(new SimpleDateFormat(ChartTrlerikActivity.dateFormat));
			horizontalAxis.setDateTimeComponent(ChartTrlerikActivity.dateTimeComponent);
			cartesianChart.setHorizontalAxis(horizontalAxis);

			// Each Chart becomes one point: getCalDate gives the category and Price gives the
			// value.
			GenericDataPointBinding<Chart, Calendar> categoryBinding = new GenericDataPointBinding<Chart, Calendar>(new Function<Chart, Calendar>() {
				@Override
				public Calendar apply(Chart argument) {
					return argument.getCalDate();
				}
			});

			GenericDataPointBinding<Chart, Float> valueBinding = new GenericDataPointBinding<Chart, Float>(new Function<Chart, Float>() {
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
			// This call sets the category binding that takes effect, replacing the anonymous
			// binding set just above.
			closeSeries.setCategoryBinding(categoryBinding);
			closeSeries.setValueBinding(valueBinding);
			// During loading this is the empty list from onPreExecute, which draws an empty chart.
			closeSeries.setData(chartresult);

			
			// Clearing first keeps repeated calls from piling up series. closeSeries is added
			// last, after the four area series.
			cartesianChart.getSeries().clear();
			cartesianChart.getSeries().add(new AreaSeries(context));
			cartesianChart.getSeries().add(new AreaSeries(context));
			cartesianChart.getSeries().add(new AreaSeries(context));
			cartesianChart.getSeries().add(new AreaSeries(context));
			cartesianChart.getSeries().add(closeSeries);
			
			

			CartesianChartGrid grid = new CartesianChartGrid(context);
			grid.setMajorLinesVisibility(2);
			cartesianChart.setGrid(grid);
			
			// The previous call's behaviour is replaced, not kept beside the new one.
			chart.getBehaviors().remove(panZoom);
			 panZoom = new ChartPanAndZoomBehavior();

		        panZoom.setPanMode(3);
		        panZoom.setZoomMode(3);

		        chart.getBehaviors().add(panZoom);
			
			
		}
		}

	
		@Override
		protected void initSelectionBehavior(ChartSelectionBehavior behavior) {
			// Individual points cannot be selected, while one whole series at a time can.
			behavior.setDataPointsSelectionMode(ChartSelectionMode.NONE);
			behavior.setSeriesSelectionMode(ChartSelectionMode.SINGLE);
		}
	    
	    
	    /**
	     * Fetches chart points through Parse_Utilities.parseStockChart on a background thread.
	     * onPreExecute and onPostExecute run on the UI thread around that work.
	     */
	    class RetreiveChart extends AsyncTask<String, Void, ArrayList<Chart>>
		{
			private Exception exception;
			Dialog dialog;

			protected void onPreExecute()
			{
				// The dialog is built on getActivity(), so the fragment must be attached when the
				// task starts.
				dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.loading_dialog);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		        dialog.show();
				// The running load, first or retried, is the one onDetach ends.
				retreiveChart = this;
				super.onPreExecute();
				// Emptied before drawing so the placeholder chart does not show the previous
				// load's points, which the shared static would otherwise still hold.
				chartresult=new ArrayList<Chart>(0);
				prepareAreaChart();
			}

			protected ArrayList<Chart> doInBackground(String... args)
			{
				// Argument order is type first, then symbol.
				String type=args[0];
				String symbol=args[1];				
				return Parse_Utilities.parseStockChart(type,symbol);
			}

			protected void onPostExecute(final ArrayList<Chart> chartresult)
			{
				// The dialog closes before either branch, whether the load succeeded or failed.
				dialog.dismiss();
				// Only a null result counts as failure. A non-null list, even an empty one, is
				// stored and drawn.
				if (chartresult != null)
				{
					AreaFragment.chartresult=chartresult;
					prepareAreaChart();	
				}
				else if(getActivity()!=null){
					Connection.showErrorInConnectionDialog(getActivity(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Connection.closeDialog();
							// The symbol is read again from ChartTrlerikActivity.cd at click time.
							new RetreiveChart().execute("2",ChartTrlerikActivity.cd.getCompanySymbol());
						}
					});
				}

			}
		}
}
