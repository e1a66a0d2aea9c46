/*
 * Takes a Customerdata from the "CustomerData" extra and an Order from the "order" extra, submits
 * them with Parse_Utilities.parseNewOrder on the worker thread, and broadcasts the Response_Order
 * inside this app in the "OrderResponse" extra.
 */
package com.sylevo.thegroup.services;

import ModelObj.Customerdata;
import ModelObj.Order;
import ModelObj.Response_Order;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import parser.Parse_Utilities;

public class Order_Service extends IntentService {
    Response_Order respons;
    /**
     * The action string is the bare package name, so receivers must register for exactly
     * "com.sylevo.thegroup".
     */
    public static final String NOTIFICATION = "com.sylevo.thegroup";

    public Order_Service() {
        super("Order_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("msg", "Start Activity");
        Customerdata cd = (Customerdata)intent.getSerializableExtra("CustomerData");
        // A missing extra gives null, which goes straight to parseNewOrder.
        Order or = (Order)intent.getSerializableExtra("order");
        respons = Parse_Utilities.parseNewOrder(cd,or);

        publishResults(respons);

    }

    private void publishResults(Response_Order respons) {
        Log.d("msg", "publishing result");
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("OrderResponse",respons);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        Log.d("msg", "finish publishing");


    }

}
