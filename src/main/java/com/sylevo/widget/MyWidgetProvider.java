/*
 * Runs a home-screen stock list widget. System lifecycle callbacks and four broadcast actions that
 * the widget sends to itself all end by pushing a partial RemoteViews update to every instance of
 * this provider. onUpdate binds each widget id's list to WidgetService and wires the header and
 * refresh clicks. The header clicks cycle display modes kept in static fields on App and then ask
 * the lists to reload. A RetreiveMainMenu task fetches stock data off the main thread, stores it
 * in the static stockAll list and switches between the progress bar and the refresh button; when
 * the network is offline, the same paths show the empty view instead of fetching.
 */
package com.sylevo.widget;

import ModelObj.Stock;
import ModelObj.StockAll;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.vv.thegroup.R;

import helper.Connection;

import java.util.ArrayList;
import java.util.Calendar;

import parser.Parse_Utilities;

public class MyWidgetProvider extends AppWidgetProvider{

    /**
     * Set at the start of every onReceive and read by the callbacks of RetreiveMainMenu, so a task
     * only works if it is started after onReceive has stored the context on this same instance.
     */
    private Context context;
    /**
     * Holds the adapter intent for the widget id bound most recently, because updateWidgetListView
     * overwrites it for each id.
     */
    public static Intent svcIntent;
    private static int i = 0;
    TextView current;
    static Calendar calendar;
    TextView company;
    TextView percent;
    static RetreiveMainMenu RetreiveMainMenu;
    /**
     * Kept static because the framework usually creates a new provider object for each broadcast,
     * so instance fields would not survive from one broadcast to the next.
     */
    static StockAll result = new StockAll();
    /**
     * Shared list that each fetch refills in place.
     */
    static ArrayList<Stock> stockAll = new ArrayList<>(0);
    public static String CLOCK_WIDGET_UPDATE = "com.sylevo.widget.MyWidgetProvider.CLOCK_WIDGET_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before super.onReceive, because super dispatches onUpdate and onEnabled from
        // there, and the tasks they start read this field.
        this.context = context;
        RetreiveMainMenu = new RetreiveMainMenu();
        super.onReceive(context, intent);
        if (intent.getAction().equals("use_custom_class")) {
            Toast.makeText(context, "hii", Toast.LENGTH_LONG).show();
        }

        // Filled only when it is still empty; the label lookups below read string resources
        // through App.context.
        if (App.context == null) {
            App.context = context;
        }

        // A tap on the company header flips App.Symobl_type between 1 and 2, and any other value
        // becomes 1. The pushed RemoteViews carries no view changes, so only the
        // notifyAppWidgetViewDataChanged call makes the lists rebuild their rows in the new mode.
        if (intent.getAction().equals("changevalue")) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
            if (App.Symobl_type == 1) {
                App.Symobl_type = 2;
            } else {
                App.Symobl_type = 1;
            }
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
            pushWidgetUpdate(context.getApplicationContext(), remoteView);
        } else {
            // A tap on the price header cycles App.price_type through 1 to 2 to 3 and back to 1,
            // and sets the header to the label of the new mode. For example, starting at 2, the
            // header gets the wdg_hightxt string and the mode becomes 3; any value other than 1 or
            // 2 returns to 1 with the wdg_nowtxt label.
            if (intent.getAction().equals("changevaluecurrent")) {
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
                if (App.price_type == 1) {
                    remoteView.setTextViewText(R.id.txt_current, App.context.getResources().getString(R.string.wdg_lowtxt));
                    App.price_type = 2;
                } else {
                    if (App.price_type == 2) {
                        remoteView.setTextViewText(R.id.txt_current, App.context.getResources().getString(R.string.wdg_hightxt));
                        App.price_type = 3;
                    } else {
                        remoteView.setTextViewText(R.id.txt_current, App.context.getResources().getString(R.string.wdg_nowtxt));
                        App.price_type = 1;
                    }
                }
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
                pushWidgetUpdate(context.getApplicationContext(), remoteView);

            } else {
                // A tap on the percent header toggles App.percentage_value. A value of 1 becomes 2
                // and shows the wdg_value label; any other value becomes 1 and shows the
                // percenttxt label.
                if (intent.getAction().equals("changevaluepercnt")) {
                    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
                    if (App.percentage_value == 1) {
                        App.percentage_value = 2;
                        remoteView.setTextViewText(R.id.Txt_percntg, App.context.getResources().getString(R.string.wdg_value));
                    } else {
                        App.percentage_value = 1;
                        remoteView.setTextViewText(R.id.Txt_percntg, App.context.getResources().getString(R.string.percenttxt));
                    }
                    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
                    pushWidgetUpdate(context.getApplicationContext(), remoteView);

                } else {
                    // When online, a refresh starts a fetch whose callbacks handle the progress
                    // bar and reload the lists. When offline, it shows the same empty state that a
                    // failed fetch produces.
                    if (intent.getAction().equals("refresh")) {
                        if (Connection.isNetworkOnline()) {

                            new RetreiveMainMenu().execute();
                        } else {
                            // Cleared before the lists are told to reload, so the shared list
                            // holds none of the rows from the previous fetch.
                            stockAll.clear();
                            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
                            remoteView.setViewVisibility(R.id.pb, View.INVISIBLE);
                            remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
                            remoteView.setViewVisibility(R.id.empty_view, View.VISIBLE);
                            remoteView.setTextViewText(R.id.lastupdatevalueval, "");
                            remoteView.setTextViewText(R.id.marketdetailval, "");
                            Intent templateIntent = new Intent(context, MainActivity.class);
                            templateIntent.putExtra("widget", "widget");
                            // Extras do not count toward PendingIntent identity, so with request
                            // code 0 and FLAG_UPDATE_CURRENT this call replaces the extras of the
                            // same pending intent that onEnabled and onUpdate create without the
                            // extra. Whichever of these calls ran last decides whether the extra
                            // is present.
                            PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The click bindings are set again along with the empty state.
                            remoteView.setPendingIntentTemplate(R.id.listViewWidget, templatePendingIntent);
                            remoteView.setOnClickPendingIntent(R.id.Txt_companyname, changevalue(context));
                            remoteView.setOnClickPendingIntent(R.id.txt_current, changevalue_current(context));
                            remoteView.setOnClickPendingIntent(R.id.Txt_percntg, changevalue_percnt(context));
                            remoteView.setOnClickPendingIntent(R.id.btn_refresh, refresh(context));
                            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                            final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
                            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
                            pushWidgetUpdate(context.getApplicationContext(), remoteView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached through super.onReceive when the first instance of the provider is added.
     */
    @Override
    public void onEnabled(Context context) {
        // The first widget instance starts in Symobl_type mode 1 (names, as in the app).
        App.Symobl_type = 1;
        RetreiveMainMenu = new RetreiveMainMenu();
        super.onEnabled(context);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
        Intent templateIntent = new Intent(context, MainActivity.class);
        PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setPendingIntentTemplate(R.id.listViewWidget, templatePendingIntent);
        remoteView.setOnClickPendingIntent(R.id.Txt_companyname, changevalue(context));
        remoteView.setOnClickPendingIntent(R.id.txt_current, changevalue_current(context));
        remoteView.setOnClickPendingIntent(R.id.Txt_percntg, changevalue_percnt(context));
        remoteView.setOnClickPendingIntent(R.id.btn_refresh, refresh(context));
        // execute runs onPreExecute right away on this thread, so the progress state is pushed
        // before the click bindings below. The push at the end leaves the progress bar visibility
        // unchanged when online.
        if (Connection.isNetworkOnline()) {
            new RetreiveMainMenu().execute();
        } else {
            remoteView.setViewVisibility(R.id.pb, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
            remoteView.setViewVisibility(R.id.empty_view, View.VISIBLE);
        }
        pushWidgetUpdate(context.getApplicationContext(), remoteView);
    }


    /**
     * Merges the same RemoteViews into every instance of this provider, not into one widget id. It
     * is a partial update, so the list adapter and click bindings that onUpdate gave each id stay.
     */
    public static void pushWidgetUpdate(Context context,
                                        RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RetreiveMainMenu = new RetreiveMainMenu();
        final int N = appWidgetIds.length;
        // Each id gets its own RemoteViews with a remote adapter and the full set of click
        // bindings, applied with updateAppWidget as a full replacement. This is what lets the
        // later partial pushes from pushWidgetUpdate leave the adapter in place.
        for (int i = 0; i < N; ++i) {
            Intent intent = new Intent(context, MainActivity.class);

            RemoteViews remoteViews = updateWidgetListView(context, appWidgetIds[i]);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.listViewWidget, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.Txt_companyname, changevalue(context));
            remoteViews.setOnClickPendingIntent(R.id.txt_current, changevalue_current(context));
            remoteViews.setOnClickPendingIntent(R.id.Txt_percntg, changevalue_percnt(context));
            remoteViews.setOnClickPendingIntent(R.id.btn_refresh, refresh(context));
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
        // The fetch starts only after the loop, so every id already has its adapter when
        // onPostExecute asks the lists to reload.
        if (Connection.isNetworkOnline()) {
            new RetreiveMainMenu().execute();
        } else {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
            remoteView.setViewVisibility(R.id.pb, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
            remoteView.setViewVisibility(R.id.empty_view, View.VISIBLE);
            Intent templateIntent = new Intent(context, MainActivity.class);
            PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setPendingIntentTemplate(R.id.listViewWidget, templatePendingIntent);
            remoteView.setOnClickPendingIntent(R.id.Txt_companyname, changevalue(context));
            remoteView.setOnClickPendingIntent(R.id.txt_current, changevalue_current(context));
            remoteView.setOnClickPendingIntent(R.id.Txt_percntg, changevalue_percnt(context));
            remoteView.setOnClickPendingIntent(R.id.btn_refresh, refresh(context));
            pushWidgetUpdate(context.getApplicationContext(), remoteView);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    /**
     * Builds the adapter binding for a single widget id; the click bindings are added by the
     * caller.
     */
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        RetreiveMainMenu = new RetreiveMainMenu();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
        svcIntent = new Intent(context, WidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so the widget id is also encoded into the data URI. For
        // example, ids 7 and 9 then give two distinct intents, and each widget gets its own
        // factory binding instead of sharing one.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget, svcIntent);
        return remoteViews;
    }

    /**
     * Builds an implicit broadcast with the same custom action that onPostExecute sends after a
     * fetch. Unlike the four methods below, it names no receiver class.
     */
    public static PendingIntent buildButtonPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Each of the four click intents targets this provider explicitly with its own action string.
     * Because the actions differ, they remain separate PendingIntents even though all of them use
     * request code 0.
     */
    public static PendingIntent changevalue(Context context) {
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction("changevalue");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Matched by the "changevaluecurrent" branch of onReceive.
     */
    public static PendingIntent changevalue_current(Context context) {
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction("changevaluecurrent");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Matched by the "changevaluepercnt" branch of onReceive.
     */
    public static PendingIntent changevalue_percnt(Context context) {
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction("changevaluepercnt");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Matched by the "refresh" branch of onReceive.
     */
    public static PendingIntent refresh(Context context) {
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction("refresh");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * onPreExecute runs on the thread that calls execute and shows the progress bar.
     * doInBackground parses the stock data on a worker thread, and onPostExecute runs back on the
     * main thread to store the data and restore the buttons. All three callbacks use the enclosing
     * provider's context field.
     */
    class RetreiveMainMenu extends AsyncTask<Integer, Void, StockAll> {

        @Override
        protected void onPreExecute() {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
            remoteView.setViewVisibility(R.id.pb, View.VISIBLE);
            remoteView.setViewVisibility(R.id.btn_refresh, View.GONE);
            pushWidgetUpdate(context.getApplicationContext(), remoteView);
            super.onPreExecute();
        }

        @Override
        protected StockAll doInBackground(Integer... input) {
            // A null return counts as a failed fetch in onPostExecute.
            return Parse_Utilities.parseStockData("1", new ArrayList<>());
        }

        @Override
        protected void onPostExecute(StockAll result_) {
            // The static result field is overwritten even when the fetch returned null.
            result = result_;
            if (result != null) {
                // When the result exists but has no stock list, stockAll keeps its earlier rows
                // and no broadcast is sent, yet the lists are still told to reload.
                if (result.getStock_() != null) {
                    // Replaced in place rather than reassigned, so every holder of this list
                    // object sees the new rows.
                    stockAll.clear();
                    stockAll.addAll(result.getStock_());
                    Intent intent = new Intent();
                    intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");
                    context.sendBroadcast(intent);
                }
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
                remoteView.setViewVisibility(R.id.pb, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
                pushWidgetUpdate(context.getApplicationContext(), remoteView);
            } else {
                // On a failed fetch the shared list is emptied, the broadcast is still sent, and
                // the widget shows the empty view with blank last-update and market-detail texts,
                // as an offline refresh does.
                stockAll.clear();
                Intent intent = new Intent();
                intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");
                context.sendBroadcast(intent);
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_demo_ar);
                remoteView.setViewVisibility(R.id.pb, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
                remoteView.setViewVisibility(R.id.empty_view, View.VISIBLE);
                remoteView.setTextViewText(R.id.lastupdatevalueval,"");
                remoteView.setTextViewText(R.id.marketdetailval,"");
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final ComponentName cn = new ComponentName(context, MyWidgetProvider.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
                pushWidgetUpdate(context.getApplicationContext(), remoteView);
            }

        }

    }
}
