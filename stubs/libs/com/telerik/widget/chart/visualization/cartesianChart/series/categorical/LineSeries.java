// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import android.content.Context;

/**
 * Drawn as a line through its points.
 */
public class LineSeries extends CategoricalSeries {
	public LineSeries(Context context) {
		super(context);
	}
}
