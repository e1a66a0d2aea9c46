// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.behaviors;

/**
 * Keeps its selection modes; selecting is not done.
 */
public class ChartSelectionBehavior extends ChartBehavior {
	ChartSelectionMode dataPointsSelectionMode, seriesSelectionMode;

	public void setDataPointsSelectionMode(ChartSelectionMode mode) {
		dataPointsSelectionMode = mode;
	}

	public void setSeriesSelectionMode(ChartSelectionMode mode) {
		seriesSelectionMode = mode;
	}
}
