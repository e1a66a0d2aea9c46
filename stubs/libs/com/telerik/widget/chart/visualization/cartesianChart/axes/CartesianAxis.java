// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import android.content.Context;

/**
 * An axis of a cartesian chart: the gap between its labels and the plot, and the labels' colour.
 */
public abstract class CartesianAxis {
	public float labelMargin;
	public int labelTextColor = 0xFF606060;

	public CartesianAxis(Context context) {
	}

	public void setLabelMargin(float margin) {
		labelMargin = margin;
	}

	public void setLabelTextColor(int color) {
		labelTextColor = color;
	}
}
