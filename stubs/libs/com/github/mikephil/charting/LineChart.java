// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps the data and settings it is given and draws each data set as a line through its entries
 * (x by the entry's x index over the x labels, y over the set y range, or from zero when starting
 * at zero), in the template's colour, filled below when filled is on, with a circle on each entry
 * and its value above it when those are on, and the y legend's values down the left side.
 * Touch, highlight, drag and the marker view are kept as settings only.
 */
public class LineChart extends View {
	ChartData data;
	ColorTemplate colorTemplate;
	OnChartValueSelectedListener listener;
	View markerView;
	float yMin, yMax, lineWidth = 1, circleSize = 4;
	int yLegendCount = 6;
	boolean drawFilled, startAtZero = true, drawYValues, touchEnabled, highlightEnabled, dragEnabled, drawMarkerView, centerXLegend;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		listener = l;
	}

	public void setColorTemplate(ColorTemplate ct) {
		colorTemplate = ct;
	}

	public void setYRange(float min, float max) {
		yMin = min;
		yMax = max;
	}

	public void setData(ChartData data) {
		this.data = data;
		invalidate();
	}

	public void setDrawFilled(boolean b) {
		drawFilled = b;
	}

	public void setStartAtZero(boolean b) {
		startAtZero = b;
	}

	public void setDrawYValues(boolean b) {
		drawYValues = b;
	}

	public void setTouchEnabled(boolean b) {
		touchEnabled = b;
	}

	public void setHighlightEnabled(boolean b) {
		highlightEnabled = b;
	}

	public void setDragEnabled(boolean b) {
		dragEnabled = b;
	}

	public void setDrawMarkerView(boolean b) {
		drawMarkerView = b;
	}

	public void setCenterXLegend(boolean b) {
		centerXLegend = b;
	}

	public void setLineWidth(float w) {
		lineWidth = w;
	}

	public void setCircleSize(float s) {
		circleSize = s;
	}

	public void setYLegendCount(int n) {
		yLegendCount = n;
	}

	public void setMarkerView(View v) {
		markerView = v;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;
		float min = startAtZero ? 0 : yMin, max = yMax;
		float left = 130, top = 20, w = getWidth() - left - 20, h = getHeight() - top - 20;
		float range = max > min ? max - min : 1;
		paint.setTextSize(20);
		paint.setColor(Color.DKGRAY);
		for (int i = 0; i < yLegendCount; i++) {
			float v = min + range * i / Math.max(yLegendCount - 1, 1);
			canvas.drawText(String.valueOf(v), 5, top + h - (v - min) / range * h, paint);
		}
		int n = Math.max(data.xVals.size() - 1, 1);
		for (int d = 0; d < data.dataSets.size(); d++) {
			DataSet set = data.dataSets.get(d);
			int color = colorTemplate == null || colorTemplate.colors.isEmpty() ? Color.BLUE : colorTemplate.colors.get(d % colorTemplate.colors.size());
			Path line = new Path();
			for (int i = 0; i < set.yVals.size(); i++) {
				Entry e = set.yVals.get(i);
				float x = left + w * e.xIndex / n, y = top + h - (e.val - min) / range * h;
				if (i == 0)
					line.moveTo(x, y);
				else
					line.lineTo(x, y);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color);
				if (circleSize > 0)
					canvas.drawCircle(x, y, circleSize, paint);
				if (drawYValues)
					canvas.drawText(String.valueOf(e.val), x, y - 8, paint);
			}
			if (drawFilled && !set.yVals.isEmpty()) {
				Path fill = new Path(line);
				fill.lineTo(left + w * set.yVals.get(set.yVals.size() - 1).xIndex / n, top + h);
				fill.lineTo(left + w * set.yVals.get(0).xIndex / n, top + h);
				fill.close();
				paint.setAlpha(80);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			paint.setStrokeWidth(lineWidth);
			canvas.drawPath(line, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
