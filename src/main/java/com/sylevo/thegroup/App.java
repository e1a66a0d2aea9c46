package com.sylevo.thegroup;

import ModelObj.ConfigData;
import ModelObj.Customerdata;
import ModelObj.Stock;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.sylevo.thegroup.data.Language;

/**
 * The Application. App-wide state lives in public static fields. context is set in onCreate,
 * before any activity, service or receiver runs, so StoreData, Connection and the adapters can
 * read it.
 */
public class App extends Application {

	public static Context context;
	/**
	 * Null until the config task finishes; its PKey is the key of every encrypted request.
	 */
	public static ConfigData config;
	/**
	 * The logged-in customer, with the balance of the last login. Null until a login succeeds.
	 */
	public static Customerdata cusdata;
	public static boolean isLoged = false;
	public static boolean isLoged_sahl = false;
	/**
	 * Sent with every Sahl request. Only a Sahl login can give it a value.
	 */
	public static String SessionID;
	/**
	 * Sent to the location log; the log's address itself comes from the config.
	 */
	public static String apikey = "";
	/**
	 * "Buy" or "Sell": the side the order screen opens with. Set before every order screen.
	 */
	public static String OrderType;
	/**
	 * Display choices of the price lists and the widget, each 1 by default (the splash resets
	 * them). Symobl_type 1/2 picks name or symbol, price_type 1/2/3 current, low or high price,
	 * percentage_value 1/2 percent or absolute change.
	 */
	public static int Symobl_type = 1;
	public static int price_type = 1;
	public static int percentage_value = 1;
	public static boolean lang_canged = false;
	/**
	 * The last widget row built.
	 */
	public static Stock WidgetDetailID;

	/**
	 * Market status values as the server sends them in "Status".
	 */
	public static final String Market_Open = "Open";
	public static final String Market_Close = "Close";
	public static final String Market_Pre_Open = "Pre_Open";
	public static final String Market_Pre_Close = "Pre_Close";
	public static final String Market_Trading_At_Last = "Trading_At_Last";

	/**
	 * Tab text sizes before scaling by scaledDensity: the price tabs (Arabic adds 2) and the
	 * detail tabs.
	 */
	public static int tabsize = 14;
	public static int tabsize_detail = 14;

	/**
	 * The typeface that c.CTextView applies. The font has Latin and Arabic glyphs, so both
	 * languages use it.
	 */
	public static Typeface typeface;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Every start, from the splash, a widget or a service, shows the stored language.
		Language.setCurrentLocal(context);
		intiFonts(getAssets());
	}

	public static void intiFonts(AssetManager assets) {
		typeface = Typeface.createFromAsset(assets, "fonts/DejaVuSans.ttf");
	}
}
