// Stand-in for GraphView 3.x (com.jjoe64.graphview): only the members this app calls; not the library.
package com.jjoe64.graphview;

/**
 * The points of one series, in the order given.
 */
public class GraphViewSeries {
	final GraphViewDataInterface[] values;

	public GraphViewSeries(GraphViewDataInterface[] values) {
		this.values = values;
	}
}
