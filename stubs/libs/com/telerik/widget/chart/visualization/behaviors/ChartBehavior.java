// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.behaviors;

/**
 * A behaviour added to a chart; the stand-in's behaviours keep their settings and do nothing.
 */
public abstract class ChartBehavior {
}
