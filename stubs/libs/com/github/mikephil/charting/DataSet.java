// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

import java.util.ArrayList;

/**
 * The entries of one line; type is kept as given.
 */
public class DataSet {
	final ArrayList<Entry> yVals;
	final int type;

	public DataSet(ArrayList<Entry> yVals, int type) {
		this.yVals = yVals;
		this.type = type;
	}
}
