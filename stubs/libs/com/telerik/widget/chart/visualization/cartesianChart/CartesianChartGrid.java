// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart;

import android.content.Context;

/**
 * The grid behind the plot; any non-zero visibility draws a line at each value label.
 */
public class CartesianChartGrid {
	int majorLinesVisibility;

	public CartesianChartGrid(Context context) {
	}

	public void setMajorLinesVisibility(int visibility) {
		majorLinesVisibility = visibility;
	}
}
