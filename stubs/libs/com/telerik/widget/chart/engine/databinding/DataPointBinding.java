// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.engine.databinding;

/**
 * Reads one value (a category or a value) out of a data item.
 */
public abstract class DataPointBinding {
	public abstract Object getValue(Object instance);
}
