// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Chart-wide settings and the renderers of the series, in order. Zoom and legend are kept as
 * settings only.
 */
public class DefaultRenderer implements Serializable {
	public final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	public String chartTitle = "";
	public float chartTitleTextSize = 15, labelsTextSize = 10;
	public int labelsColor = 0xFF808080;
	boolean zoomButtonsVisible, zoomEnabled = true, showLegend = true;

	public void addSeriesRenderer(SimpleSeriesRenderer r) {
		renderers.add(r);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setZoomButtonsVisible(boolean b) {
		zoomButtonsVisible = b;
	}

	public void setZoomEnabled(boolean b) {
		zoomEnabled = b;
	}

	public void setShowLegend(boolean b) {
		showLegend = b;
	}
}
