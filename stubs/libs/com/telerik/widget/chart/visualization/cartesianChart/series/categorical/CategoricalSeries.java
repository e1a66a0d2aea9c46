// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import android.content.Context;

import com.telerik.widget.chart.engine.databinding.DataPointBinding;

/**
 * A series bound to data items: the category binding gives each item's category, the value
 * binding its value (a Number).
 */
public abstract class CategoricalSeries {
	public DataPointBinding categoryBinding, valueBinding;
	public Iterable<?> data;

	public CategoricalSeries(Context context) {
	}

	public void setCategoryBinding(DataPointBinding binding) {
		categoryBinding = binding;
	}

	public void setValueBinding(DataPointBinding binding) {
		valueBinding = binding;
	}

	public void setData(Iterable<?> data) {
		this.data = data;
	}
}
