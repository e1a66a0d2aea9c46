// Stand-in for the Android host: plays its part under Robolectric for the start command and the tests.
package com.vv.thegroup.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Part of the host stand-in (robolectric.properties): Android applies updateAppWidget(ComponentName, views)
 * to every widget bound to the provider; Robolectric's ShadowAppWidgetManager drops that form.
 * Android merges partiallyUpdateAppWidget's views into each widget's views (taking them whole where it
 * has none yet) and shows the result; Robolectric drops that too.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderWidgetUpdate extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		Map<Integer, Object> infos = ReflectionHelpers.getField(this, "widgetInfos");
		for (int id : appWidgetIds) {
			RemoteViews last = infos.get(id) == null ? null : ReflectionHelpers.<RemoteViews>getField(infos.get(id), "lastRemoteViews");
			if (last == null) {
				updateAppWidget(id, views);
			} else {
				last.mergeRemoteViews(views);
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
			}
		}
	}
}
