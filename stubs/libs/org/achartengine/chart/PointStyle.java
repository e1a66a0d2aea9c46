// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.chart;

/**
 * How each point of a line is marked.
 */
public enum PointStyle {
	POINT
}
