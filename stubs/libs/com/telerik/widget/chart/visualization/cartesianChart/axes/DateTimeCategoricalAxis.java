// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import android.content.Context;

import com.telerik.widget.chart.engine.axes.common.DateTimeComponent;

import java.text.DateFormat;

/**
 * The category axis of dates: a label every majorTickInterval points, in dateTimeFormat. The
 * component is kept as a setting.
 */
public class DateTimeCategoricalAxis extends CartesianAxis {
	public int majorTickInterval = 1;
	public DateFormat dateTimeFormat;
	public DateTimeComponent dateTimeComponent;

	public DateTimeCategoricalAxis(Context context) {
		super(context);
	}

	public void setMajorTickInterval(int interval) {
		majorTickInterval = interval;
	}

	public void setDateTimeFormat(DateFormat format) {
		dateTimeFormat = format;
	}

	public void setDateTimeComponent(DateTimeComponent component) {
		dateTimeComponent = component;
	}
}
