// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

import java.util.ArrayList;

/**
 * The x labels and the data sets drawn over them.
 */
public class ChartData {
	final ArrayList<String> xVals;
	final ArrayList<DataSet> dataSets;

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}
}
