/*
 * Adapts bank records for a spinner. The closed spinner uses the default simple_spinner_item view,
 * while each drop-down entry inflates row_spinner and shows the bank name. When built with isEmpty
 * true, the first entry is replaced in the drop-down by a hidden, zero-height view.
 */
package com.sylevo.Adapter;

import ModelObj.BankInfoRec;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vv.thegroup.R;

import java.util.ArrayList;

public class CatSpinnerAdapter extends ArrayAdapter<BankInfoRec> {

	private Activity context;
	/**
	 * Defaults to false, which is its value for both constructors that do not take it.
	 */
	private boolean isEmpty;

	public CatSpinnerAdapter(Activity context, ArrayList<BankInfoRec> data) {
		super(context, android.R.layout.simple_spinner_item, data);
		this.context = context;
	}

	public CatSpinnerAdapter(Activity context, ArrayList<BankInfoRec> data,
			boolean isEmpty) {
		super(context, android.R.layout.simple_spinner_item, data);
		this.context = context;
		this.isEmpty = isEmpty;
	}

	public CatSpinnerAdapter(Activity context, BankInfoRec[] data) {

		super(context, android.R.layout.simple_spinner_item, data);
		this.context = context;

	}

	// Affects default (closed) state of the spinner
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter fills simple_spinner_item's TextView with the item's toString(), not
		// BnkName.
		return super.getView(position, convertView, parent);
	}

	// Affects opened state of the spinner
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row;
		// Only position 0 is hidden, and only when isEmpty was passed as true.
		if (position == 0 && isEmpty) {
			TextView tv = new TextView(getContext());
			tv.setHeight(0);
			tv.setVisibility(View.GONE);
			row = tv;
		} else {
			LayoutInflater inflater = context.getLayoutInflater();
			// convertView is ignored, so every drop-down entry is inflated anew.
			row = inflater.inflate(R.layout.row_spinner, parent, false);
			TextView _name = (TextView) row.findViewById(R.id._name);
			_name.setText(getItem(position).BnkName);
		}
		return row;
	}
}
