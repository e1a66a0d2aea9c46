// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The colour, point style and fills of one line.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	public PointStyle pointStyle;
	public final ArrayList<FillOutsideLine> fills = new ArrayList<FillOutsideLine>();

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
		fills.add(fill);
	}

	/**
	 * A fill between the line and the chart's top (BOUNDS_ABOVE) or bottom (BOUNDS_BELOW), over
	 * the points whose index is in the fill range, or over all points when no range is set.
	 */
	public static class FillOutsideLine implements Serializable {
		public enum Type {
			BOUNDS_ABOVE, BOUNDS_BELOW
		}

		public final Type type;
		public int color;
		public int[] fillRange;

		public FillOutsideLine(Type type) {
			this.type = type;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setFillRange(int[] range) {
			fillRange = range;
		}
	}
}
