/*
 * Fetches market details with Parse_Utilities.parseMarketDetail on the worker thread, taking
 * nothing from the incoming intent, and broadcasts them inside this app under the Market_detail
 * action in the "Marketdetail" extra.
 */
package com.sylevo.thegroup.services;

import ModelObj.MarketDetail;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import parser.Parse_Utilities;

public class MarketDetail_Service extends IntentService {
    MarketDetail marketdetail;
    public static final String NOTIFICATION = "Market_detail";

    public MarketDetail_Service() {
        super("MarketDetail_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        marketdetail = Parse_Utilities.parseMarketDetail();

        publishResults(marketdetail);
    }

    private void publishResults(MarketDetail ma) {
        Log.d("msg", "publishing result");
        Intent intent = new Intent(NOTIFICATION);
        // The field is sent rather than the parameter ma; both hold the same object because
        // onHandleIntent passes the field.
        intent.putExtra("Marketdetail",marketdetail);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

    }
}
