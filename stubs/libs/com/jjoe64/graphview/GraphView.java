// Stand-in for GraphView 3.x (com.jjoe64.graphview): only the members this app calls; not the library.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Keeps its title and series and draws them: the title at the top, then each series scaled to the
 * view (x and y from the lowest to the highest value of all series) by drawSeries. Scaling and
 * scrolling are kept as settings only.
 */
public abstract class GraphView extends LinearLayout {
	final String title;
	final ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	boolean scalable, scrollable;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		setWillNotDraw(false);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/** Draws one series; pts holds x,y pairs in view pixels. */
	protected abstract void drawSeries(Canvas canvas, float[] pts, Paint paint);

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		canvas.drawText(title, 10, 30, paint);
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series)
			for (GraphViewDataInterface v : s.values) {
				minX = Math.min(minX, v.getX());
				maxX = Math.max(maxX, v.getX());
				minY = Math.min(minY, v.getY());
				maxY = Math.max(maxY, v.getY());
			}
		float top = 40, w = getWidth() - 20, h = getHeight() - top - 10;
		for (GraphViewSeries s : series) {
			float[] pts = new float[s.values.length * 2];
			for (int i = 0; i < s.values.length; i++) {
				pts[2 * i] = 10 + (float) (maxX > minX ? (s.values[i].getX() - minX) / (maxX - minX) * w : w / 2);
				pts[2 * i + 1] = top + (float) (maxY > minY ? (maxY - s.values[i].getY()) / (maxY - minY) * h : h / 2);
			}
			drawSeries(canvas, pts, paint);
		}
	}
}
