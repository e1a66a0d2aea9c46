// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.engine.axes.common;

public enum DateTimeComponent {
	TIME_OF_DAY, DAY, DAY_OF_YEAR, DATE
}
