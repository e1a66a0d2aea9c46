// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import android.content.Context;

/**
 * Drawn as a line through its points with the area below it filled.
 */
public class AreaSeries extends CategoricalSeries {
	public AreaSeries(Context context) {
		super(context);
	}
}
