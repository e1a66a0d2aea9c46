/*
 * Reads a numeric "typeID" string and asks Parse_Utilities.parseStockData for list type typeID+1.
 * For "0" it passes the company symbols held in MainActivity.db, or filters an unrestricted list
 * when there are none. The type field is set in onHandleIntent and then read by publishResults to
 * choose one of five broadcast actions, so it must be assigned first.
 */
package com.sylevo.thegroup.services;

import ModelObj.Stock;
import ModelObj.StockAll;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sylevo.thegroup.MainActivity;

import java.util.ArrayList;

import parser.Parse_Utilities;

public class StockData_Service extends IntentService {
    StockAll SA;
    String type;
    public static final String NOTIFICATION_fav = "StockData_receiver_fav";
    public static final String NOTIFICATION_low = "StockData_receiver_low";
    public static final String NOTIFICATION_high = "StockData_receiver_high";
    public static final String NOTIFICATION_portoflio="StockData_receiver_portoflio";
    public static final String NOTIFICATION_active = "StockData_receiver_active";
    public static final String NOTIFICATION_bonds = "StockData_receiver_bonds";



    public StockData_Service() {
        super("StockData_Service");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("msg", "Start Activity");
        // The extras bundle and "typeID" must be present; a missing value makes type.equals throw,
        // and Integer.parseInt below throws on text that is not a number.
        type = intent.getExtras().getString("typeID");
        // Example: typeID "0" sends the request type "1".
        if(type.equals("0")){

            ArrayList<String> companies = new ArrayList <>();
            // getCompaniesSymbols is called twice, once for the null check and once to take the
            // list.
            if(MainActivity.db.getCompaniesSymbols() != null)
                companies = MainActivity.db.getCompaniesSymbols();

            if(companies != null && companies.size()>0)
            {
                SA = Parse_Utilities.parseStockData(String.valueOf(Integer.parseInt(type)+1),companies);
                SA = Parse_Utilities.parseStockData(String.valueOf(Integer.parseInt(type)+1),companies);

            }else {
                // With no stored symbols, the unrestricted list is fetched and then kept only for
                // stocks whose StockType is nonzero and whose lower-cased English company name
                // contains neither "tbill" nor "bond".
                SA = Parse_Utilities.parseStockData(String.valueOf(Integer.parseInt(type)+1),   new ArrayList <>());

                ArrayList <Stock> stocks   = new ArrayList <>(5);

                // A null result skips the filter and is broadcast as null.
                if(SA!=null){

                for(Stock _s :SA.getStock_())
                {
                    if(_s.StockType != 0 && !_s.companydata.getCompanyEname().toLowerCase().contains("tbill") && !_s.companydata.getCompanyEname().toLowerCase().contains("bond"))
                        stocks.add(_s);

                }
                SA.setStock_(stocks);

                }
            }
        }else {
            // Example: typeID "3" requests type "4" with no symbol list.
            SA = Parse_Utilities.parseStockData(String.valueOf(Integer.parseInt(type)+1),  new ArrayList <>());
        }
        publishResults(SA);
    }
    private void publishResults(StockAll sa) {
        Log.d("msg", "publishing result");
        Intent intent = null;

        // Maps "0" to fav, "1" to active, "2" to high, "3" to low and "4" to bonds;
        // NOTIFICATION_portoflio is not sent here, and any other typeID leaves intent null so
        // putExtra throws.
        if(type.equals("0")){
            intent = new Intent(NOTIFICATION_fav);
        }else if(type.equals("1")){
            intent = new Intent(NOTIFICATION_active);
        }else if(type.equals("2")){
            intent = new Intent(NOTIFICATION_high);
        }else if(type.equals("3")){
            intent = new Intent(NOTIFICATION_low);
        }else if(type.equals("4")){
            intent = new Intent(NOTIFICATION_bonds);
        }


        // Sends the field SA, the same object onHandleIntent passed as sa.
        intent.putExtra("StockAll",SA);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Log.d("msg", "finish publishing");


    }
}
