// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.behaviors;

/**
 * Keeps its pan and zoom modes; panning and zooming are not done.
 */
public class ChartPanAndZoomBehavior extends ChartBehavior {
	int panMode, zoomMode;

	public void setPanMode(int mode) {
		panMode = mode;
	}

	public void setZoomMode(int mode) {
		zoomMode = mode;
	}
}
