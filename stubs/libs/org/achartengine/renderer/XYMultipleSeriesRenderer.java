// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.renderer;

/**
 * Axis settings of an XY chart. An axis bound left at NaN comes from the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
	public String xTitle = "", yTitle = "";
	public int axesColor = 0xFF808080;
	boolean xRoundedLabels = true;

	public void setXAxisMin(double v) {
		xAxisMin = v;
	}

	public void setXAxisMax(double v) {
		xAxisMax = v;
	}

	public void setYAxisMin(double v) {
		yAxisMin = v;
	}

	public void setYAxisMax(double v) {
		yAxisMax = v;
	}

	public void setXTitle(String t) {
		xTitle = t;
	}

	public void setYTitle(String t) {
		yTitle = t;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setXRoundedLabels(boolean b) {
		xRoundedLabels = b;
	}
}
