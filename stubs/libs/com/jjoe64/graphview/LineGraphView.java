// Stand-in for GraphView 3.x (com.jjoe64.graphview): only the members this app calls; not the library.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws each series as a line through its points, and a dot of the set radius on every point when
 * data points are on.
 */
public class LineGraphView extends GraphView {
	boolean drawDataPoints;
	float dataPointsRadius = 10;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawDataPoints(boolean drawDataPoints) {
		this.drawDataPoints = drawDataPoints;
	}

	public void setDataPointsRadius(float dataPointsRadius) {
		this.dataPointsRadius = dataPointsRadius;
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] pts, Paint paint) {
		paint.setColor(0xFF3366CC);
		paint.setStrokeWidth(3);
		for (int i = 2; i < pts.length; i += 2)
			canvas.drawLine(pts[i - 2], pts[i - 1], pts[i], pts[i + 1], paint);
		if (drawDataPoints)
			for (int i = 0; i < pts.length; i += 2)
				canvas.drawCircle(pts[i], pts[i + 1], dataPointsRadius, paint);
	}
}
