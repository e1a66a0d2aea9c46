/*
 * Reads a "symbol" string extra, fetches that stock's details with
 * Parse_Utilities.parseStockDetail on the worker thread, and broadcasts the resulting Stock inside
 * this app under the Stock_detail action in the "Stockdetail" extra.
 */
package com.sylevo.thegroup.services;

import ModelObj.Stock;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import parser.Parse_Utilities;

public class StockDetail_Service extends IntentService {
    Stock stockdetail;
    public static final String NOTIFICATION = "Stock_detail";

    public StockDetail_Service() {
        super("StockDetail_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("msg", "Start Activity");
        // getStringExtra returns null when the extra is absent, and that null is passed to the
        // parser unchanged.
        String symbol = intent.getStringExtra("symbol");


        stockdetail = Parse_Utilities.parseStockDetail(symbol);

        publishResults(stockdetail);
    }
    private void publishResults(Stock sa) {
        Log.d("msg", "publishing result");
        Intent intent = new Intent(NOTIFICATION);
        // The field is sent; it is the same object as sa because onHandleIntent passes the field.
        intent.putExtra("Stockdetail",stockdetail);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Log.d("msg", "finish publishing");


    }
}
