// Stand-in for GraphView 3.x (com.jjoe64.graphview): only the members this app calls; not the library.
package com.jjoe64.graphview;

/**
 * One data point of a series.
 */
public interface GraphViewDataInterface {
	double getX();

	double getY();
}
