// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import android.content.Context;

import com.telerik.android.common.Function;

/**
 * The value axis: its range (null bounds come from the data) and the converter that turns a tick
 * (a MajorTickModel) into its label.
 */
public class LinearAxis extends CartesianAxis {
	public Double minimum, maximum;
	public Function<Object, String> labelValueToStringConverter;

	public LinearAxis(Context context) {
		super(context);
	}

	public void setMinimum(double value) {
		minimum = value;
	}

	public void setMaximum(double value) {
		maximum = value;
	}

	public void setLabelValueToStringConverter(Function<Object, String> converter) {
		labelValueToStringConverter = converter;
	}
}
