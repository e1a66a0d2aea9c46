// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Named values, one pie slice each.
 */
public class CategorySeries implements Serializable {
	public final String title;
	public final ArrayList<String> categories = new ArrayList<String>();
	public final ArrayList<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}
}
