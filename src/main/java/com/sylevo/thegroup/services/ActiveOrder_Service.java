/*
 * Runs on the IntentService worker thread: it reads a Customerdata from the "CustomerData" extra,
 * fetches that customer's active orders with Parse_Utilities.parseActiveOrder, and broadcasts the
 * result under the Active_orders action in the "ActiveOrderResponse" extra.
 */
package com.sylevo.thegroup.services;

import ModelObj.ActiveOrderAll;
import ModelObj.Customerdata;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import parser.Parse_Utilities;

public class ActiveOrder_Service extends IntentService {
    ActiveOrderAll Aorder;
    public static final String NOTIFICATION = "Active_orders";

    public ActiveOrder_Service() {
        super("ActiveOrder_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("msg", "Start Activity");
        // A missing extra gives null, which is passed unchanged to the parser.
        Customerdata cd = (Customerdata)intent.getSerializableExtra("CustomerData");

        Aorder = Parse_Utilities.parseActiveOrder(cd);

        publishResults(Aorder);

    }

    private void publishResults(ActiveOrderAll Aorder) {
        Log.d("msg", "publishing result");
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("ActiveOrderResponse",Aorder);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Log.d("msg", "finish publishing");
    }

}
