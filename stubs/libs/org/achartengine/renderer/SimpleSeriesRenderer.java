// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * The colour of one series or slice.
 */
public class SimpleSeriesRenderer implements Serializable {
	public int color = 0xFF0000FF;

	public void setColor(int color) {
		this.color = color;
	}
}
