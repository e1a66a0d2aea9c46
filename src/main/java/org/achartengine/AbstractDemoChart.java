package org.achartengine;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Base of the demo charts: the helpers that build the renderer and the dataset a chart hands to
 * ChartFactory.
 */
public abstract class AbstractDemoChart implements IDemoChart {

  /**
   * One XYSeriesRenderer per colour, in order, each with the point style at the same index.
   */
  protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    for (int i = 0; i < colors.length; i++) {
      XYSeriesRenderer r = new XYSeriesRenderer();
      r.setColor(colors[i]);
      r.setPointStyle(styles[i]);
      renderer.addSeriesRenderer(r);
    }
    return renderer;
  }

  /**
   * Sets the titles, the x range and the colours. yMin and yMax are only defaults: a y bound the
   * chart already set on the renderer is kept, so a chart that fixes its axis to its own maximum
   * and minimum first (SalesGrowthChart) keeps them.
   */
  protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax,
      double yMin, double yMax, int axesColor, int labelsColor) {
    renderer.setChartTitle(title);
    renderer.setXTitle(xTitle);
    renderer.setYTitle(yTitle);
    renderer.setXAxisMin(xMin);
    renderer.setXAxisMax(xMax);
    if (Double.isNaN(renderer.yAxisMin))
      renderer.setYAxisMin(yMin);
    if (Double.isNaN(renderer.yAxisMax))
      renderer.setYAxisMax(yMax);
    renderer.setAxesColor(axesColor);
    renderer.setLabelsColor(labelsColor);
  }

  /**
   * One series per title; the x of each point is its date in ms. A null date (one that failed to
   * parse) leaves its point out.
   */
  protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    for (int i = 0; i < titles.length; i++) {
      XYSeries series = new XYSeries(titles[i]);
      Date[] x = xValues.get(i);
      double[] y = yValues.get(i);
      for (int k = 0; k < x.length; k++)
        if (x[k] != null)
          series.add(x[k].getTime(), y[k]);
      dataset.addSeries(series);
    }
    return dataset;
  }
}
