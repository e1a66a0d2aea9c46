// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.chart.visualization.cartesianChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.visualization.behaviors.ChartBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.axes.DateTimeCategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.AreaSeries;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.CategoricalSeries;
import com.telerik.widget.palettes.ChartPalette;
import com.telerik.widget.palettes.PaletteEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps its series, axes, grid, palette and behaviours, and draws: five value labels down the
 * left (through the axis' converter, in its label colour) with a grid line at each when a grid is
 * set; each series with data as a line through its points (spaced evenly, in data order; y over
 * the axis' minimum and maximum, else over the values' range) in its palette entry's stroke
 * ("Line" or "Area" family, at the series' index), an area series also filled below in the entry's
 * fill; and the category of every majorTickInterval-th point under the plot, in the horizontal
 * axis' date format. Behaviours keep their settings and do nothing.
 */
public class RadCartesianChartView extends View {
	final ArrayList<CategoricalSeries> series = new ArrayList<CategoricalSeries>();
	final ArrayList<ChartBehavior> behaviors = new ArrayList<ChartBehavior>();
	ChartPalette palette = new ChartPalette();
	LinearAxis verticalAxis;
	DateTimeCategoricalAxis horizontalAxis;
	CartesianChartGrid grid;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadCartesianChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<CategoricalSeries> getSeries() {
		return series;
	}

	public List<ChartBehavior> getBehaviors() {
		return behaviors;
	}

	public ChartPalette getPalette() {
		return palette;
	}

	public void setPalette(ChartPalette palette) {
		this.palette = palette;
		invalidate();
	}

	public void setVerticalAxis(LinearAxis axis) {
		verticalAxis = axis;
		invalidate();
	}

	public void setHorizontalAxis(DateTimeCategoricalAxis axis) {
		horizontalAxis = axis;
		invalidate();
	}

	public void setGrid(CartesianChartGrid grid) {
		this.grid = grid;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		ArrayList<ArrayList<Object>> items = new ArrayList<ArrayList<Object>>();
		for (CategoricalSeries s : series) {
			ArrayList<Object> list = new ArrayList<Object>();
			if (s.data != null)
				for (Object o : s.data) {
					list.add(o);
					float v = ((Number) s.valueBinding.getValue(o)).floatValue();
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			items.add(list);
		}
		if (verticalAxis != null && verticalAxis.minimum != null)
			min = verticalAxis.minimum.floatValue();
		if (verticalAxis != null && verticalAxis.maximum != null)
			max = verticalAxis.maximum.floatValue();
		if (!(max > min)) {
			min = max == -Float.MAX_VALUE ? 0 : min - 1;
			max = min + 2;
		}
		float text = 24, margin = horizontalAxis == null ? 0 : horizontalAxis.labelMargin;
		float left = 140, top = 20, right = getWidth() - 20, bottom = getHeight() - text - margin - 10;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < 5; i++) {
			float v = min + (max - min) * i / 4, y = bottom - (bottom - top) * i / 4;
			if (grid != null && grid.majorLinesVisibility != 0) {
				paint.setColor(0xFFDDDDDD);
				canvas.drawLine(left, y, right, y, paint);
			}
			if (verticalAxis != null) {
				paint.setColor(verticalAxis.labelTextColor);
				String label = verticalAxis.labelValueToStringConverter == null ? String.valueOf(v)
						: verticalAxis.labelValueToStringConverter.apply(new MajorTickModel(v));
				canvas.drawText(label, left - verticalAxis.labelMargin, y, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		boolean labelled = false;
		for (int i = 0; i < series.size(); i++) {
			CategoricalSeries s = series.get(i);
			ArrayList<Object> list = items.get(i);
			if (list.isEmpty())
				continue;
			PaletteEntry entry = palette.getEntry(s instanceof AreaSeries ? "Area" : "Line", i);
			Path line = new Path();
			float x = left, step = list.size() > 1 ? (right - left) / (list.size() - 1) : 0;
			for (int j = 0; j < list.size(); j++, x += step) {
				float v = ((Number) s.valueBinding.getValue(list.get(j))).floatValue();
				float y = bottom - (v - min) / (max - min) * (bottom - top);
				if (j == 0)
					line.moveTo(x, y);
				else
					line.lineTo(x, y);
				if (!labelled && horizontalAxis != null && j % Math.max(horizontalAxis.majorTickInterval, 1) == 0) {
					Object c = s.categoryBinding.getValue(list.get(j));
					paint.setColor(horizontalAxis.labelTextColor);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(c instanceof Calendar && horizontalAxis.dateTimeFormat != null ? horizontalAxis.dateTimeFormat.format(((Calendar) c).getTime())
							: String.valueOf(c), x, bottom + margin + text, paint);
				}
			}
			labelled = horizontalAxis != null;
			if (s instanceof AreaSeries) {
				Path area = new Path(line);
				area.lineTo(x - step, bottom);
				area.lineTo(left, bottom);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(entry.fill);
				canvas.drawPath(area, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(entry.stroke);
			paint.setStrokeWidth(entry.strokeWidth);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
