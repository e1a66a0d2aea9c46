/*
 * Binds a list of active orders to list rows, one row per order, reusing recycled rows through a
 * holder kept as each row's tag. Each getView call fetches the order at the position, fills
 * volume, price, done volume, status and a company label, hides the detail icon for finished
 * statuses and tints the row by order type. The company label depends on the static
 * ActiveOrders_Fragment.Symobl_type and the current language. The holder and Aorder fields are
 * overwritten by every getView call, so they hold only the row most recently bound.
 */
package com.sylevo.Adapter;

import ModelObj.ActiveOrder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.thegroup.ActiveOrders_Fragment;
import com.sylevo.thegroup.App;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import java.util.ArrayList;

public class ActiveOrderDataAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<ActiveOrder> data;
	MyViewHolder holder = null;
	ActiveOrder Aorder;
	TextView offer;
	Button current;
	TextView percent, order;
	/**
	 * Row background tints: color_sell is used only for "CL_SELL" orders and color_buy for every
	 * other type.
	 */
	private final int color_buy=Color.parseColor("#deeaf8");
	private final int color_sell=Color.parseColor("#edc6c7");
	public int fragment_number;

	public ActiveOrderDataAdapter(Activity a, ArrayList<ActiveOrder> s) {
		this.activity = a;
		this.data = s;

		// The inflater field is static, so each new adapter replaces the inflater that every
		// instance of this class uses.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the order, so a caller needing the ActiveOrder must
		// index the data list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		Aorder = new ActiveOrder();
		Aorder = data.get(position);

		// A null convertView means a fresh row, which gets a holder stored as its tag; a recycled
		// row must already carry that tag for the cast below to work.
		if (row == null)

		{
			row = inflater.inflate(R.layout.order_list_row, null);
			holder = new MyViewHolder(row);
			(row).setTag(holder);
			Log.d("row", "Creating row");
		} else {

			holder = (MyViewHolder) row.getTag();
			Log.d("row", "Recycling use");
		}

		holder.stock_numbers.setText(Aorder.getVolume());

		// The test is an exact string match, so a price of "0" or "0.00" is shown as written
		// rather than as the market-price text.
		if (Aorder.getPrice().equals("0.0")) {// 0.0 this mean market
			holder.stock_price.setText(App.context
					.getString(R.string.Market_price_ar));
		}else
			holder.stock_price.setText(Aorder.getPrice());

		holder.stocks_done.setText(Aorder.getDoneVolume());

		// Any status that contains the not_ava resource text is shown as exactly that text,
		// dropping whatever else the status held.
		if (Aorder.getStatusAr().contains(
				activity.getResources().getString(R.string.not_ava)))
			holder.stock_status.setText(activity.getResources().getString(
					R.string.not_ava));
		else
			holder.stock_status.setText(Aorder.getStatusAr());

		holder.companySymobl.setText(Aorder.getCompanyData()
				.getCompanySymbol());

		// finished orders (cancelled, closed, executed, completed) show no detail icon
		if (Aorder.getStatus().equals(
				App.context.getResources().getString(R.string.cancel))|| 
			Aorder.getStatus().equals(
					App.context.getResources().getString(R.string.clo))||
			Aorder.getStatus().equals(
					App.context.getResources().getString(R.string.exe))||
			Aorder.getStatus().equals(
					App.context.getResources().getString(R.string.comp))) {

			// Both branches set visibility, so a recycled row never keeps the icon state of the
			// order it showed before; INVISIBLE keeps the icon's space in the layout.
			holder.img_detail.setVisibility(View.INVISIBLE);

		} else {
			holder.img_detail.setVisibility(View.VISIBLE);
		}

		// A type of 1 shows the symbol; otherwise the Arabic or English company name is chosen by
		// the current language.
		if (ActiveOrders_Fragment.Symobl_type==1) {
			holder.companySymobl.setText(Aorder.getCompanyData()
					.getCompanySymbol());

		} else if (Language.isArabic()) {
			holder.companySymobl.setText(Aorder.getCompanyData()
					.getCompanyAname());
		} else {
			holder.companySymobl.setText(Aorder.getCompanyData()
					.getCompanyEname());
		}

		// The background is set in both branches for the same recycling reason as the detail icon.
		if (Aorder.getType().equals("CL_SELL")) {
			row.setBackgroundColor(color_sell);
		} else {
			row.setBackgroundColor(color_buy);
		}

		return row;
	}

	static class MyViewHolder {
		protected TextView stocks_done;
		protected TextView stock_numbers;
		protected TextView stock_price;
		protected TextView stock_status;
		protected TextView companySymobl;
		ImageView img_detail;

		public MyViewHolder(View vi) {

			this.stock_numbers = (TextView) vi
					.findViewById(R.id.val_stocks_number);
			this.stock_price = (TextView) vi
					.findViewById(R.id.val_order_stock_price);

			this.stocks_done = (TextView) vi
					.findViewById(R.id.val_order_stocks_done);

			this.stock_status = (TextView) vi
					.findViewById(R.id.val_order_stocks_status);

			this.companySymobl = (TextView) vi
					.findViewById(R.id.val_companySymobl);
			img_detail = (ImageView) vi.findViewById(R.id.imageView1);
		}
	}
}
