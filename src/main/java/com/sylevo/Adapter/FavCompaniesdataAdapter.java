/*
 * Lists favourite companies, one row per CompanyData in the list passed in. Every getView call
 * inflates a new row and shows the localized name and the symbol. Tapping a row's delete icon
 * hands the callback's onCurrentClicked a new CompanyData that carries only that company's symbol,
 * with no filtering or separators involved.
 */
package com.sylevo.Adapter;

import ModelObj.CompanyData;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.thegroup.OnHeadlineSelectedListener;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.ImageLoader;

import java.util.ArrayList;

public class FavCompaniesdataAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<CompanyData> data;
	private ArrayList<Object> companydata = new ArrayList<Object>();

	TextView offer;
	Button current;

	TextView percent, order;
	public ImageLoader imageLoader;
	public String base = "http://www.brokerage.example/iphone/Logos/";
	public static ArrayList<String> checks = new ArrayList<String>();
	OnHeadlineSelectedListener mCallback;

	public FavCompaniesdataAdapter(Activity a, ArrayList<CompanyData> s,
			OnHeadlineSelectedListener onHeadlineSelectedListener) {
		this.activity = a;
		this.data = s;
		this.mCallback = onHeadlineSelectedListener;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		// The count follows the list given to the constructor, which is used as passed.
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CompanyData cdata = new CompanyData();

		cdata = data.get(position);
		// convertView is ignored, so a new row and holder are made on every call.
		row = inflater.inflate(R.layout.fav_company_list_row, null);
		MyViewHolder holder = new MyViewHolder(row);

		if (Language.isArabic()) {

			holder.company_name.setText(cdata.getCompanyAname());
		} else {
			holder.company_name.setText(cdata.getCompanyEname());
		}

		holder.company_symbol.setText(cdata.getCompanySymbol());

		// The listener captures the position and reads the list at click time, so the symbol sent
		// is whatever sits at that position then.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the symbol is set on the object sent to the callback; its other fields keep
				// their defaults.
				CompanyData company = new CompanyData();
				company.setCompanySymbol(data.get(position).getCompanySymbol());
				mCallback.onCurrentClicked(company);

			}

		});

		return row;
	}

	static class MyViewHolder {
		protected TextView category;
		protected CheckBox checkbox;

		protected TextView company_name;
		protected TextView company_symbol;

		protected Button current;
		protected ImageView img_delete;

		public MyViewHolder(View vi) {

			this.category = (TextView) vi.findViewById(R.id.sperator_title);
			this.company_name = (TextView) vi
					.findViewById(R.id.companyName_title);
			this.company_symbol = (TextView) vi
					.findViewById(R.id.companySymobl);
			this.img_delete = (ImageView) vi.findViewById(R.id.img_delete);
		}
	}

}
