/*
 * Supplies the list widget's row factory: the system binds this service through the adapter intent
 * set by MyWidgetProvider, and each bind gets a ListProvider built from that intent.
 */
package com.sylevo.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        final int appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
            return new ListProvider(
                    getApplicationContext(), intent);


    }
}
