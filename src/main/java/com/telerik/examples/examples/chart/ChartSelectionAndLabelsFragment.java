package com.telerik.examples.examples.chart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telerik.widget.chart.visualization.behaviors.ChartSelectionBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.vv.thegroup.R;

/**
 * Base of the chart fragments. onCreateView inflates the subclass's layout into result, binds
 * title_chart (R.id.title_chart) and the layout's chart (R.id.chart), adds a selection behaviour
 * that the subclass sets up, then sets context and calls prepareChart. The subclasses draw only
 * while context is set, so a load started in onAttach waits for the chart.
 */
public abstract class ChartSelectionAndLabelsFragment extends Fragment {
	protected Context context;
	protected RadCartesianChartView chart;
	protected View result;
	protected TextView title_chart;

	protected abstract int getLayoutID();

	protected void prepareChart() {
	}

	protected void initSelectionBehavior(ChartSelectionBehavior behavior) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		result = inflater.inflate(getLayoutID(), container, false);
		title_chart = (TextView) result.findViewById(R.id.title_chart);
		chart = (RadCartesianChartView) result.findViewById(R.id.chart);
		ChartSelectionBehavior selection = new ChartSelectionBehavior();
		initSelectionBehavior(selection);
		chart.getBehaviors().add(selection);
		context = getActivity();
		prepareChart();
		return result;
	}
}
