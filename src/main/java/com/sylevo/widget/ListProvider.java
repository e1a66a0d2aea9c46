/*
 * Supplies the rows of a home-screen widget's list from the Stock records that MyWidgetProvider
 * holds in stockAll. Each row shows sell, buy, one selected price, a company label and a change
 * figure, and the change sign sets the text color. App's global settings (price_type, Symobl_type,
 * percentage_value) choose which fields appear. Building a row also attaches a fill-in intent that
 * carries the company data, and stores that stock in App.WidgetDetailID.
 */
package com.sylevo.widget;

import ModelObj.Stock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sylevo.thegroup.App;
import com.vv.thegroup.R;

import java.util.ArrayList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Starts empty, but the constructor replaces it with the provider's list object, not a copy.
	 */
	private ArrayList<Stock> listItemList = new ArrayList<Stock>();
	private Context context = null;
	private int appWidgetId;

	private MyWidgetProvider mw;
	public ListProvider(Context context, Intent intent) {
		mw = mw;
		this.context = context;
		// Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the intent carries no widget
		// id.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		
		listItemList=	mw.stockAll;
				
		}

	@Override
	public int getCount() {
		// The host calls getViewAt once for each position below this count.
		return listItemList.size();
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id; hasStableIds reports these ids as stable.
		return position;
	}

	@Override
	public RemoteViews getViewAt(final int position) {
		int layoutID = R.layout.widget_list_row_ar;
		final RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutID);
		// A position past the end of the list still returns the bare row layout, with no text and
		// no click action.
		if (position < listItemList.size()) {

			final Stock listItem = listItemList.get(position);

			// An empty price shows "0" and "-1" shows the localized market-price label; for
			// example, a sell price of "-1" displays R.string.wdg_Market_price_ar instead of the
			// number.
			if (listItem.getSellPrice().equals("")) {
				remoteView.setTextViewText(R.id.Txt_Sell, "0");
			} else if (listItem.getSellPrice().equals("-1")) {

				remoteView.setTextViewText(R.id.Txt_Sell, App.context.getString(R.string.wdg_Market_price_ar));
			} else {

				remoteView.setTextViewText(R.id.Txt_Sell, listItem.getSellPrice());
			}

			if (listItem.getBuyPrice().equals("")) {
				remoteView.setTextViewText(R.id.Txt_Buy, "0");
			} else if (listItem.getBuyPrice().equals("-1")) {
				remoteView.setTextViewText(R.id.Txt_Buy, App.context.getString(R.string.wdg_Market_price_ar));

			} else {
				remoteView.setTextViewText(R.id.Txt_Buy, listItem.getBuyPrice());

			}
			// price_type 1 shows the current price and 2 shows the low; any other value, such as 0
			// or 3, falls through to the high price.
			if (App.price_type == 1) {
				if (listItem.getCurrentPrice().equals("")) {
					remoteView.setTextViewText(R.id.current, "0");
				} else {
					remoteView.setTextViewText(R.id.current, listItem.getCurrentPrice());

				}
			} else if (App.price_type == 2) {
				if (listItem.getLowPrice().equals("")) {
					remoteView.setTextViewText(R.id.current, "0");
				} else {
					remoteView.setTextViewText(R.id.current, listItem.getLowPrice());

				}

			}

			else {
				if (listItem.getHighPrice().equals("")) {
					remoteView.setTextViewText(R.id.current, "0");
				} else {
					remoteView.setTextViewText(R.id.current, listItem.getHighPrice());

				}

			}
			// Symobl_type 1 shows companyAname, as the app's price lists read it; any other value
			// shows the company symbol.
			if(App.Symobl_type!=1)
			{
				remoteView.setTextViewText(R.id.Txt_companySymobl, listItem.getCompanydata().companySymbol);

			}
			else
			{
				remoteView.setTextViewText(R.id.Txt_companySymobl, listItem.getCompanydata().companyAname);

			}
			// percentage_value 1 shows the percentage change; any other value shows the absolute
			// change value.
			if (App.percentage_value == 1) {
				if (listItem.getChgPrcnt().equals("")) {
					remoteView.setTextViewText(R.id.Txt_percentage, "0");
				} else {
					remoteView.setTextViewText(R.id.Txt_percentage, listItem.getChgPrcnt());

				}
			} else {
				if (listItem.getChgValue().equals("")) {
					remoteView.setTextViewText(R.id.Txt_percentage, "0");
				} else {
					remoteView.setTextViewText(R.id.Txt_percentage, listItem.getChgValue());

				}
			}
			// A sign other than "-", "+" or "=" sets no color, so the row keeps the layout's own
			// text color.
			if (listItem.getChangeSign().equals("-")) {
				remoteView.setTextColor(R.id.current, Color.RED);
				remoteView.setTextColor(R.id.Txt_percentage, Color.RED);
			} else if (listItem.getChangeSign().equals("+")) {
				remoteView.setTextColor(R.id.current, App.context.getResources().getColor(R.color.market_open));
				remoteView.setTextColor(R.id.Txt_percentage, App.context.getResources().getColor(R.color.market_open));
			} else if (listItem.getChangeSign().equals("=")) {
				remoteView.setTextColor(R.id.current, App.context.getResources().getColor(R.color.yellow));
				remoteView.setTextColor(R.id.Txt_percentage, App.context.getResources().getColor(R.color.yellow));

			}

			Intent fillInIntent = new Intent();

			// Android merges this fill-in intent into the list's click template when the row
			// layout is tapped, so the extra travels under the key "object".
			fillInIntent.putExtra("object", listItemList.get(position).getCompanydata());
			fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Rows are built ahead of any tap, so this field ends up holding whichever row was
			// built most recently.
			App.WidgetDetailID = listItemList.get(position);
			remoteView.setOnClickFillInIntent(R.id.widdetailsLayout, fillInIntent);

		}

		return remoteView;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null tells the host to show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so one view type is enough.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onDestroy() {
	}

}
