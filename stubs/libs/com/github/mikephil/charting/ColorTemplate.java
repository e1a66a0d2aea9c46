// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

import android.content.Context;

import java.util.ArrayList;

/**
 * Colours of the data sets, in order, resolved from colour resource ids.
 */
public class ColorTemplate {
	final ArrayList<Integer> colors = new ArrayList<Integer>();

	public void addDataSetColors(int[] colorResIds, Context context) {
		for (int id : colorResIds)
			colors.add(context.getResources().getColor(id));
	}
}
