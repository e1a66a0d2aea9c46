// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.engine.axes;

/**
 * A tick of an axis: what a label converter receives.
 */
public class MajorTickModel {
	final double value;

	public MajorTickModel(double value) {
		this.value = value;
	}

	public double value() {
		return value;
	}
}
