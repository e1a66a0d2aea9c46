// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the chart that ChartFactory put into its intent: a pie chart for a CategorySeries, else a
 * time chart for an XYMultipleSeriesDataset.
 */
public class GraphicalActivity extends Activity {
	static final String SERIES = "series", DATASET = "dataset", RENDERER = "renderer", TITLE = "title", FORMAT = "format";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i.hasExtra(TITLE))
			setTitle(i.getStringExtra(TITLE));
		setContentView(new ChartView(this, (CategorySeries) i.getSerializableExtra(SERIES), (XYMultipleSeriesDataset) i.getSerializableExtra(DATASET),
				(DefaultRenderer) i.getSerializableExtra(RENDERER), i.getStringExtra(FORMAT)));
	}

	/**
	 * Draws the chart title at the top, then either the pie (one slice per value, sized by its share
	 * of the total, in its renderer's colour, labelled with its category) or the time chart (axes,
	 * each series' fills, its line through the points and a dot per point, the y bounds and the
	 * first and last x as dates in the given format, and the axis titles).
	 */
	static class ChartView extends View {
		final CategorySeries series;
		final XYMultipleSeriesDataset dataset;
		final DefaultRenderer renderer;
		final String format;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ChartView(Context context, CategorySeries series, XYMultipleSeriesDataset dataset, DefaultRenderer renderer, String format) {
			super(context);
			this.series = series;
			this.dataset = dataset;
			this.renderer = renderer;
			this.format = format;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Neither a legend nor zoom buttons are drawn, whatever the renderer's flags say,
			// unlike achartengine, which shows a legend by default.
			float w = getWidth(), h = getHeight(), top = renderer.chartTitleTextSize + 20;
			paint.setColor(renderer.labelsColor);
			paint.setTextSize(renderer.chartTitleTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(renderer.chartTitle, w / 2, renderer.chartTitleTextSize + 5, paint);
			paint.setTextSize(renderer.labelsTextSize);
			if (series != null)
				drawPie(canvas, w, h, top);
			else
				drawTime(canvas, (XYMultipleSeriesRenderer) renderer, w, h, top);
		}

		void drawPie(Canvas canvas, float w, float h, float top) {
			double total = 0;
			for (double v : series.values)
				total += v;
			float r = Math.min(w, h - top) * 0.35f, cx = w / 2, cy = top + (h - top) / 2;
			RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
			float start = 0;
			for (int i = 0; i < series.values.size(); i++) {
				float sweep = (float) (360 * series.values.get(i) / total);
				paint.setColor(renderer.renderers.get(i % renderer.renderers.size()).color);
				canvas.drawArc(oval, start, sweep, true, paint);
				double mid = Math.toRadians(start + sweep / 2);
				paint.setColor(renderer.labelsColor);
				canvas.drawText(series.categories.get(i), cx + (float) Math.cos(mid) * r * 1.2f, cy + (float) Math.sin(mid) * r * 1.2f, paint);
				start += sweep;
			}
		}

		void drawTime(Canvas canvas, XYMultipleSeriesRenderer xy, float w, float h, float top) {
			double xMin = xy.xAxisMin, xMax = xy.xAxisMax, yMin = xy.yAxisMin, yMax = xy.yAxisMax;
			for (XYSeries s : dataset.series)
				for (double[] p : s.points) {
					if (Double.isNaN(xy.xAxisMin))
						xMin = Double.isNaN(xMin) ? p[0] : Math.min(xMin, p[0]);
					if (Double.isNaN(xy.xAxisMax))
						xMax = Double.isNaN(xMax) ? p[0] : Math.max(xMax, p[0]);
					if (Double.isNaN(xy.yAxisMin))
						yMin = Double.isNaN(yMin) ? p[1] : Math.min(yMin, p[1]);
					if (Double.isNaN(xy.yAxisMax))
						yMax = Double.isNaN(yMax) ? p[1] : Math.max(yMax, p[1]);
				}
			float left = 100, right = w - 40, bottom = h - 2 * xy.labelsTextSize - 20;
			double xSpan = xMax > xMin ? xMax - xMin : 1, ySpan = yMax > yMin ? yMax - yMin : 1;
			paint.setColor(xy.axesColor);
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
			paint.setColor(xy.labelsColor);
			SimpleDateFormat df = new SimpleDateFormat(format == null ? "yyyy/MM/dd" : format);
			// Only the two ends of each axis get a label here, unlike achartengine, which spreads
			// several labels along each axis.
			canvas.drawText(df.format(new Date((long) xMin)), left, bottom + xy.labelsTextSize + 5, paint);
			canvas.drawText(df.format(new Date((long) xMax)), right, bottom + xy.labelsTextSize + 5, paint);
			canvas.drawText(xy.xTitle, (left + right) / 2, h - 5, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.valueOf(yMax), left - 5, top + xy.labelsTextSize, paint);
			canvas.drawText(String.valueOf(yMin), left - 5, bottom, paint);
			canvas.drawText(xy.yTitle, left - 5, (top + bottom) / 2, paint);
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int k = 0; k < dataset.series.size(); k++) {
				XYSeriesRenderer r = (XYSeriesRenderer) xy.renderers.get(k % xy.renderers.size());
				int n = dataset.series.get(k).points.size();
				float[] px = new float[n], py = new float[n];
				Path line = new Path();
				for (int i = 0; i < n; i++) {
					double[] p = dataset.series.get(k).points.get(i);
					px[i] = left + (float) ((p[0] - xMin) / xSpan) * (right - left);
					py[i] = bottom - (float) ((p[1] - yMin) / ySpan) * (bottom - top);
					if (i == 0)
						line.moveTo(px[i], py[i]);
					else
						line.lineTo(px[i], py[i]);
				}
				paint.setStyle(Paint.Style.FILL);
				for (FillOutsideLine f : r.fills) {
					int from = f.fillRange == null ? 0 : Math.max(f.fillRange[0], 0);
					int to = f.fillRange == null ? n - 1 : Math.min(f.fillRange[1], n - 1);
					if (from > to)
						continue;
					float edge = f.type == FillOutsideLine.Type.BOUNDS_ABOVE ? top : bottom;
					Path fill = new Path();
					fill.moveTo(px[from], edge);
					for (int i = from; i <= to; i++)
						fill.lineTo(px[i], py[i]);
					fill.lineTo(px[to], edge);
					fill.close();
					paint.setColor(f.color);
					canvas.drawPath(fill, paint);
				}
				paint.setColor(r.color);
				if (r.pointStyle != null)
					for (int i = 0; i < n; i++)
						canvas.drawCircle(px[i], py[i], 4, paint);
				paint.setStyle(Paint.Style.STROKE);
				// The line width is fixed at 3 for every series, unlike achartengine, where each
				// series renderer sets its own line width.
				paint.setStrokeWidth(3);
				canvas.drawPath(line, paint);
			}
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
