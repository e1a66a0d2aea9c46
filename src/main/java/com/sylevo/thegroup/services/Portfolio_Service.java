/*
 * Reads a Customerdata from the "CustomerData" extra, loads that customer's portfolio with
 * Parse_Utilities.parsePortfolio on the worker thread, and broadcasts it inside this app under the
 * Portoflio_kData action in the "Portfolio" extra.
 */
package com.sylevo.thegroup.services;

import ModelObj.Customerdata;
import ModelObj.Portfolio;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import parser.Parse_Utilities;

public class Portfolio_Service extends IntentService {
    Portfolio portfolio;
    public static final String NOTIFICATION = "Portoflio_kData";

    public Portfolio_Service() {
        // The string passed to super only names the worker thread.
        super("StockData_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("msg", "Start Activity");
        Customerdata cd = (Customerdata)intent.getSerializableExtra("CustomerData");

        portfolio = Parse_Utilities.parsePortfolio(cd);

        publishResults(portfolio);
    }
    private void publishResults(Portfolio sa) {
        Log.d("msg", "publishing result");
        Intent intent = new Intent(NOTIFICATION);
        // The field is sent; it is the same object as sa because onHandleIntent passes the field.
        intent.putExtra("Portfolio",portfolio);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        Log.d("msg", "finish publishing");


    }
}
