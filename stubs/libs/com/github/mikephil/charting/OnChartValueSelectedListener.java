// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

public interface OnChartValueSelectedListener {
	void onValuesSelected(Entry[] values, Highlight[] highs);

	void onNothingSelected();
}
