/*
 * Shows calculator results as list rows, one per Calculator_response, copying eight of the item's
 * text fields into the row. getView inflates row_caluculator once per new row, builds a ViewHolder
 * that looks up all the child views, stores it as the row's tag, and then reuses it when the row
 * is recycled.
 */
package com.sylevo.Adapter;

import ModelObj.Calculator_response;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import c.CTextView;

import com.vv.thegroup.R;

import java.util.List;

public class CalculatorAdapter extends ArrayAdapter<Calculator_response> {

    /**
     * Set by both constructors from the context they receive.
     */
    private LayoutInflater mInflater;
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params, and the ListView attaches the row itself.
            View view = mInflater.inflate(R.layout.row_caluculator, parent, false);
            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            vh = ViewHolder.create((LinearLayout)view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        // ArrayAdapter.getItem returns the element at the position from the list or array given to
        // the constructor.
        Calculator_response item = getItem(position);

        vh.buyValue.setText(item.BuyValue);
        vh.buyVolume.setText(item.BuyVolume);
        vh.lastBuyPrice.setText(item.BuyAvg);
        vh.lastSellPrice.setText(item.SellAvg);
        vh.priceDiff.setText(item.PriceDiff);
        vh.sellValue.setText(item.SellValue);
        vh.sellVolume.setText(item.SellVolume);
        // The company label always uses the Company_ARB field, whatever the language.
        vh.TxtCompanySymobl.setText(item.Company_ARB);

        // rootView is the inflated row, which on reuse is the same view as convertView.
        return vh.rootView;
    }

    public CalculatorAdapter(Context context, List<Calculator_response> objects) {
        // Resource id 0 is passed because getView is overridden and never uses the superclass's
        // layout.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    public CalculatorAdapter(Context context, Calculator_response[] objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final CTextView buyValue;
        public final CTextView buyVolume;
        public final CTextView lastBuyPrice;
        public final CTextView lastSellPrice;
        public final CTextView priceDiff;
        public final CTextView sellValue;
        public final CTextView sellVolume;
        public final CTextView TxtCompanySymobl;

        /**
         * The parameter order differs from the field declaration order, so create must pass the
         * views in exactly this order or the fields would get the wrong views.
         */
        private ViewHolder(LinearLayout rootView, CTextView TxtCompanySymobl, CTextView buyVolume, CTextView buyValue, CTextView lastBuyPrice, 
        		CTextView sellVolume, CTextView sellValue, CTextView lastSellPrice, CTextView priceDiff) {
            this.rootView = rootView;
            this.TxtCompanySymobl = TxtCompanySymobl;
            this.buyVolume = buyVolume;
            this.buyValue = buyValue;
            this.lastBuyPrice = lastBuyPrice;
            this.sellVolume  = sellVolume;
            this.sellValue = sellValue;
            this.lastSellPrice = lastSellPrice;
            this.priceDiff = priceDiff;

        }

        /**
         * Performs every findViewById once per inflated row, so binding a recycled row needs no
         * lookups.
         */
        public static ViewHolder create(LinearLayout rootView) {
            CTextView TxtCompanySymobl = (CTextView)rootView.findViewById(R.id.Txt_companySymobl);
            CTextView buyVolume = (CTextView)rootView.findViewById(R.id.buy_volume);
            CTextView buyValue = (CTextView)rootView.findViewById(R.id.buy_value);
            CTextView lastBuyPrice = (CTextView)rootView.findViewById(R.id.last_buy_price);
            CTextView sellVolume  = (CTextView)rootView.findViewById(R.id.sell_volume);
            CTextView sellValue = (CTextView)rootView.findViewById(R.id.sell_value);
            CTextView lastSellPrice = (CTextView)rootView.findViewById(R.id.last_sell_price);
            CTextView priceDiff = (CTextView)rootView.findViewById(R.id.price_diff);
            
            return new ViewHolder(rootView, TxtCompanySymobl, buyVolume, buyValue, lastBuyPrice, sellVolume, sellValue, lastSellPrice, priceDiff);
        }
    }
}
