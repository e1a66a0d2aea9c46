/*
 * Binds order-book depth rows, one VolumePricePair each, to a list that shows sell and buy price
 * and volume side by side. Each getView reuses or inflates a row with a cached MyViewHolder and
 * then normalises the four strings: blank values show "0", and a price of "-1" or "-1.00" shows
 * the market-price string.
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

public class StockDepthbyOrderAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<VolumePricePair> data;
	private static LayoutInflater inflater=null;
	Button current ; 
	TextView order,offer,percent;
	String type;

	
	public StockDepthbyOrderAdapter(Activity a, ArrayList<VolumePricePair> d) {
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
     * Every value is trimmed before it is tested, so each getter must return a non-null string.
     * For prices, "" shows "0", "-1" or "-1.00" shows the Market_price_ar string, and any other
     * value is shown trimmed, so " 12.50 " becomes "12.50". Volumes follow only the blank-to-"0"
     * rule.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	 View row = convertView;
    	 VolumePricePair VPP = new VolumePricePair();
        	VPP = data.get(position);
        	MyViewHolder holder = null;

        	if (row==null)
        	{	row = inflater.inflate(R.layout.stock_depthbyorder_row, null);
        		 holder = new MyViewHolder(row);
                row.setTag(holder);
        	}else
        		holder = (MyViewHolder) row.getTag();

        

        	//SELL PRICE
        	if (VPP.getSellPrice().trim().equals(""))
        		holder.SellPrice.setText("0");
        	else
        		if (!VPP.getSellPrice().trim().equals("-1") && !VPP.getSellPrice().trim().equals("-1.00"))
        		holder.SellPrice.setText(VPP.getSellPrice().trim());
        		else
        		holder.SellPrice.setText(App.context.getString(R.string.Market_price_ar));


        	//BUY PRICE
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
 * Finds the four bound views once per inflated row and sets their colours there, so recycled rows
 * keep them: sell fields use one colour and buy fields the other.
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
		SellVol = (TextView) view.findViewById(R.id.SellVolume);
		SellVol.setTextColor(Color.parseColor("#ca4d42"));
		BuyVol = (TextView) view.findViewById(R.id.BuyVolume);
		BuyVol.setTextColor(Color.parseColor("#4388b0"));
		SellPrice = (TextView) view.findViewById(R.id.SellPrice);
		SellPrice.setTextColor(Color.parseColor("#ca4d42"));
		BuyPrice = (TextView) view.findViewById(R.id.BuyPrice);
		BuyPrice.setTextColor(Color.parseColor("#4388b0"));
	}
}
}
