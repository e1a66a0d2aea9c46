// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line: its title and x,y points in the order added.
 */
public class XYSeries implements Serializable {
	public final String title;
	public final ArrayList<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}
}
