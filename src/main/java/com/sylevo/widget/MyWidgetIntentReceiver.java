/*
 * Rebuilds the widget's main layout each time a broadcast arrives. It binds the refresh button
 * again and then checks the market data cached in MyWidgetProvider.result. When that data is
 * present, it sets the status label and the last-update stamp, points the list at WidgetService,
 * and pushes the views through MyWidgetProvider.pushWidgetUpdate. When result or its market is
 * null, nothing is pushed, so the new refresh binding is dropped as well.
 */
package com.sylevo.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.sylevo.thegroup.App;
import com.vv.thegroup.R;

public class MyWidgetIntentReceiver extends BroadcastReceiver {
@SuppressWarnings("deprecation")
private static int id = 0;
				 
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The intent's action is never checked, so every broadcast this receiver gets leads to the
		// same rebuild.
		updateWidgetPictureAndButtonListener(context);
	
	}
	
	
	
	/**
	 * Updates the widget when something changes, or when a button is pushed.
	 * 
	 * @param context
	 */
	private void updateWidgetPictureAndButtonListener(Context context) {
		
		int layoutID = R.layout.widget_demo_ar;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutID);
		// The refresh button is bound again; pushWidgetUpdate merges this RemoteViews into the widget's.
		remoteViews.setOnClickPendingIntent(R.id.btn_refresh, MyWidgetProvider.refresh(context));

		 if ( MyWidgetProvider.result!=null&& MyWidgetProvider.result.getMarket()!=null	){
				String status=MyWidgetProvider.result.getMarket().getStatus();
				// Each known status sets both the status text and the update stamp in the same
				// color; a status that matches none of the five App constants leaves both views
				// unset, but the list is still bound and the views are still pushed.
				if(status.equals(App.Market_Close)){
				
				remoteViews.setTextViewText(R.id.marketdetailval, App.context.getResources().getString(R.string.Close_w));
				remoteViews.setTextColor(R.id.marketdetailval, Color.parseColor("#FF0000"));
				
				remoteViews.setTextViewText(R.id.lastupdatevalueval, MyWidgetProvider.result.getMarket().getLastupdateStamp());
				remoteViews.setTextColor(R.id.lastupdatevalueval, Color.parseColor("#FF0000"));
				}
				else if(status.equals(App.Market_Open)){
					
					remoteViews.setTextViewText(R.id.marketdetailval, App.context.getResources().getString(R.string.Open_w));
					remoteViews.setTextColor(R.id.marketdetailval, Color.parseColor("#008d00"));
					
					remoteViews.setTextViewText(R.id.lastupdatevalueval, MyWidgetProvider.result.getMarket().getLastupdateStamp());
					remoteViews.setTextColor(R.id.lastupdatevalueval, Color.parseColor("#008d00"));
					}

				else if(status.equals(App.Market_Pre_Open)){

					remoteViews.setTextViewText(R.id.marketdetailval, App.context.getResources().getString(R.string.Pre_Open_w));
					remoteViews.setTextColor(R.id.marketdetailval, Color.parseColor("#D2691E"));
					remoteViews.setTextViewText(R.id.lastupdatevalueval, MyWidgetProvider.result.getMarket().getLastupdateStamp());
					remoteViews.setTextColor(R.id.lastupdatevalueval, Color.parseColor("#D2691E"));

				}
				else if(status.equals(App.Market_Pre_Close)){
					
					remoteViews.setTextViewText(R.id.marketdetailval, App.context.getResources().getString(R.string.Pre_Close_w));
					remoteViews.setTextColor(R.id.marketdetailval, Color.parseColor("#D2691E"));
					remoteViews.setTextViewText(R.id.lastupdatevalueval,  MyWidgetProvider.result.getMarket().getLastupdateStamp());
					remoteViews.setTextColor(R.id.lastupdatevalueval, Color.parseColor("#D2691E"));
					
				}
				else if(status.equals(App.Market_Trading_At_Last)){
					
					remoteViews.setTextViewText(R.id.marketdetailval, App.context.getResources().getString(R.string.Trading_At_Last_w));
					remoteViews.setTextColor(R.id.marketdetailval, Color.parseColor("#008000"));
					remoteViews.setTextViewText(R.id.lastupdatevalueval, MyWidgetProvider.result.getMarket().getLastupdateStamp());
					remoteViews.setTextColor(R.id.lastupdatevalueval, Color.parseColor("#008000"));
					
				}

				Intent svcIntent = new Intent(context, WidgetService.class);
				// The widget id is fixed at 0 instead of being read from the incoming intent.
				svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				// Intent equality ignores extras, so writing the intent's own URI into its data
				// keeps it distinct from other adapter intents that differ only in extras.
				svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
				// Widget id 0 is passed here as well; WidgetService builds the ListProvider that
				// fills listViewWidget.
				remoteViews.setRemoteAdapter(0, R.id.listViewWidget, svcIntent);
				// The host shows empty_view whenever the adapter reports zero rows.
				remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);
				// The application context is passed rather than the receiver's context.
				MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
		 	
		 }

	}

		
										
								  		
				} // end of class
