// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.behaviors;

public enum ChartSelectionMode {
	NONE, SINGLE
}
