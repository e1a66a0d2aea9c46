// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lines of one XY chart.
 */
public class XYMultipleSeriesDataset implements Serializable {
	public final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}
}
