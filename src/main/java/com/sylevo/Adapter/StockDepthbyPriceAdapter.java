/*
 * Binds price-level depth rows, one VolumePricePair each, to a list that shows an id column, a
 * price and a volume for the sell and buy sides. Rows are reused through a cached MyViewHolder or
 * inflated fresh. Each string is trimmed and normalised before display, so missing values appear
 * as "0" and the "-1" price marker appears as the market-price string.
 */
package com.sylevo.Adapter;

import ModelObj.VolumePricePair;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.thegroup.App;
import com.vv.thegroup.R;

import java.util.ArrayList;

public class StockDepthbyPriceAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<VolumePricePair> data;
	private static LayoutInflater inflater=null;
	Button current ; 
	TextView order,offer,percent;
	String type;

	
	public StockDepthbyPriceAdapter(Activity a, ArrayList<VolumePricePair> d) {
		this.activity = a;
		this.data = d;
		inflater =		(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
    /**
     * Returning 0 for a null list stops the list from calling getView, which reads data without a
     * null check.
     */
    public int getCount() {
    	
        return data!=null ? data.size():0;
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Reuses convertView and its tagged holder when given; otherwise it inflates a row and tags a
     * new holder. Every getter is trimmed directly, so each must return a non-null string.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	 View row = convertView;
    	 MyViewHolder holder=null;
    	 VolumePricePair VPP = new VolumePricePair();
        	VPP = data.get(position);
        	if (row==null)
        	{	row = inflater.inflate(R.layout.stock_depthbyprice_row, null);
        		holder = new MyViewHolder(row);
                row.setTag(holder);
        	}
        	else{
        		holder = (MyViewHolder) row.getTag();
        	}


        	// An id that is blank or the literal text "null" shows "0"; any other id is shown
        	// trimmed. The buy side uses the same rule.
        	if (!VPP.getSellId().trim().equals("") && !VPP.getSellId().trim().equals("null"))
        		holder.Sellid.setText(VPP.getSellId().trim());
        	else
        		holder.Sellid.setText("0");

        	if (!VPP.getBuyId().trim().equals("") && !VPP.getBuyId().trim().equals("null"))
        		holder.Buyid.setText(VPP.getBuyId().trim());
        	else
        		holder.Buyid.setText("0");	  

        	// A blank price shows "0", "-1" or "-1.00" shows the Market_price_ar string, and any
        	// other price is shown trimmed, so " 8.25 " becomes "8.25". The volumes further down
        	// only map blank to "0".
        	if (VPP.getSellPrice().trim().equals(""))
        		holder.SellPrice.setText("0");
        	else
        		if (!VPP.getSellPrice().trim().equals("-1") && !VPP.getSellPrice().trim().equals("-1.00"))
        		holder.SellPrice.setText(VPP.getSellPrice().trim());
        		else
        		holder.SellPrice.setText(App.context.getString(R.string.Market_price_ar));

                     
        	if (VPP.getBuyPrice().trim().equals(""))
        		holder.BuyPrice.setText("0");
        	else
        		if (!VPP.getBuyPrice().trim().equals("-1") && !VPP.getBuyPrice().trim().equals("-1.00"))
            		holder.BuyPrice.setText(VPP.getBuyPrice().trim());
            		else
                        holder.BuyPrice.setText(App.context.getString(R.string.Market_price_ar));

        	//SELL VOLUME
        	if (VPP.getSellVolume().trim().equals(""))
        		holder.SellVol.setText("0");
        	else

        		holder.SellVol.setText(VPP.getSellVolume().trim());

        	//BUY VOLUME
        	 if (VPP.getBuyVolume().trim().equals(""))
             		holder.BuyVol.setText("0");
             else

             		holder.BuyVol.setText(VPP.getBuyVolume().trim());

       
            return row;
    }
	
/**
 * Finds the six bound views once per inflated row and colours them there: sell id, volume and
 * price share one colour, and their buy counterparts share the other. Recycled rows keep these
 * colours.
 */
static class MyViewHolder
{
	
	protected TextView BuyVol;
	protected TextView SellVol;
	protected TextView BuyPrice;
	protected TextView SellPrice;
	protected TextView Buyid;
	protected TextView Sellid;
	protected Button current ; 
	public MyViewHolder(View view)
	{
		Sellid = (TextView) view.findViewById(R.id.SellId); 
		Sellid.setTextColor(Color.parseColor("#ca4d42"));
		Buyid = (TextView) view.findViewById(R.id.BuyId); 
		Buyid.setTextColor(Color.parseColor("#4388b0"));
		SellVol =     (TextView) view.findViewById(R.id.SellVolume); 
		SellVol.setTextColor(Color.parseColor("#ca4d42"));
		BuyVol =     (TextView) view.findViewById(R.id.BuyVolume); 
		BuyVol.setTextColor(Color.parseColor("#4388b0"));
		SellPrice =     (TextView) view.findViewById(R.id.SellPrice); 
		SellPrice.setTextColor(Color.parseColor("#ca4d42"));
		BuyPrice =     (TextView) view.findViewById(R.id.BuyPrice); 
		BuyPrice.setTextColor(Color.parseColor("#4388b0"));
	}
}
}
