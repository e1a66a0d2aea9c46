// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.engine.databinding;

import com.telerik.android.common.Function;

/**
 * A binding that reads the value through a function of the item.
 */
public class GenericDataPointBinding<T, U> extends DataPointBinding {
	final Function<T, U> function;

	public GenericDataPointBinding(Function<T, U> function) {
		this.function = function;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(Object instance) {
		return function.apply((T) instance);
	}
}
