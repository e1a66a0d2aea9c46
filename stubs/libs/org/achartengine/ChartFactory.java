// Stand-in for achartengine (org.achartengine): only the members this app calls; not the library.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds the intents that open GraphicalActivity on a chart; the data and renderer travel in the
 * intent as Serializable extras.
 */
public class ChartFactory {

	/** A pie chart of the series; the title becomes the activity's title. */
	public static Intent getPieChartIntent(Context context, CategorySeries series, DefaultRenderer renderer, String activityTitle) {
		return new Intent(context, GraphicalActivity.class).putExtra(GraphicalActivity.SERIES, series)
				.putExtra(GraphicalActivity.RENDERER, renderer).putExtra(GraphicalActivity.TITLE, activityTitle);
	}

	/** A time chart of the dataset (x values are times in ms); format is the x labels' date format. */
	public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		return new Intent(context, GraphicalActivity.class).putExtra(GraphicalActivity.DATASET, dataset)
				.putExtra(GraphicalActivity.RENDERER, renderer).putExtra(GraphicalActivity.FORMAT, format);
	}
}
