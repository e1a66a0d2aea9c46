/*
 * Flattens categories into one list that mixes String headers with CompanyData entries and records
 * each header's position in mSeparatorsSet. getView picks a separator or company layout by that
 * set; company rows show the localized name, symbol and a logo, and in multi-select mode a
 * checkbox that adds or removes the company in checks. Clicking a row passes the company and its
 * symbol to the callback. The filter swaps companydata for matching companies only, and IsSearch
 * makes getView treat every position as a company, since the separator positions describe the
 * unfiltered list.
 */
package com.sylevo.Adapter;

import ModelObj.CategoriesData;
import ModelObj.CompanyData;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.thegroup.OnHeadlineSelectedListener;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.ImageLoader;

import java.util.ArrayList;
import java.util.TreeSet;

public class CompaniesdataAdapter extends BaseAdapter implements Filterable {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private boolean isMultiSelected;
	private ArrayList<CategoriesData> data;
	/**
	 * companydata is the list currently shown (full or filtered); Orginalcompanydata keeps the
	 * full flattened list that the filter searches.
	 */
	private ArrayList<Object> companydata = new ArrayList<Object>();
	private ArrayList<Object> Orginalcompanydata = new ArrayList<Object>();

	private ValueFilter valueFilter;
	TextView offer;
	Button current;

	TextView percent, order;
	public ImageLoader imageLoader;
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;
	/**
	 * Positions are indexes into the unfiltered flattened list.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	/**
	 * Selected companies in multi-select mode, matched by CompanyData equality in contains and
	 * remove.
	 */
	public ArrayList<CompanyData> checks = new ArrayList<CompanyData>();

	public ArrayList<CompanyData> getChecks() {
		return checks;
	}

	public String base = "http://www.brokerage.example/iphone/Logos/";
	public ArrayList<Object> mStringList = new ArrayList<Object>();
	OnHeadlineSelectedListener mCallback;

	public CompaniesdataAdapter(Activity a, ArrayList<CategoriesData> s,
			boolean isMultiSelected,
			OnHeadlineSelectedListener onHeadlineSelectedListener) {
		this.activity = a;
		this.data = s;
		this.isMultiSelected = isMultiSelected;
		this.mCallback = onHeadlineSelectedListener;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// The flattened list is built once here from the categories passed in.
		findSections();
	}

	public int getCount() {
		return companydata.size();
	}

	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * For example, category A with two companies and category B with one give [A, c1, c2, B, c3],
	 * with separators at {0, 3}.
	 */
	private void findSections() {
		for (int i = 0; i < data.size(); i++) {
			CategoriesData cd = data.get(i);
			if (Language.isArabic()) {
				addSeparatorItem(cd.getCompanyAname());
			} else {
				addSeparatorItem(cd.getCompanyEname());
			}

			for (int j = 0; j < cd.getCompanieslist().size(); j++) {
				addItem(cd.getCompanieslist().get(j));
			}
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CategoriesData cdata = new CategoriesData();

		int type = getItemViewType(position);
		// search results contain companies only, no separators
		if (IsSearch)
			type = TYPE_ITEM;
		switch (type) {
		case TYPE_ITEM:
			// A new row is inflated on each call and convertView is not reused, so each row gets
			// fresh listeners.
			row = inflater.inflate(R.layout.company_list_row, null);
			MyViewHolder holder = new MyViewHolder(row);

			if (companydata.get(position) instanceof CompanyData) {
				final CompanyData d = (CompanyData) companydata.get(position);

				if (Language.isArabic()) {
					holder.company_name.setText(d.getCompanyAname());
				} else {
					holder.company_name.setText(d.getCompanyEname());
				}

				// The freshly inflated checkbox has no listener yet, so setting its state here
				// does not add to or remove from checks.
				if (checks.contains(d)) {

					// Checkbox should be checked.
					holder.checkbox.setChecked(true);

				} else {

					holder.checkbox.setChecked(false);
				}
				holder.company_symbol.setText(d.getCompanySymbol());
				// The logo URL is the base string followed by the company symbol and ".png".
				imageLoader.DisplayImage(
						base + d.getCompanySymbol() + ".png",
						holder.thumb_image);

				if (!isMultiSelected) {
					// In single-select mode the checkbox is hidden, and a row click is the only
					// way to pick a company.
					holder.checkbox.setVisibility(View.GONE);
				} else {
					holder.checkbox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean checked) {
									if (checked) {

										checks.add(d);

									} else {
										checks.remove(d);

									}

								}
							});
				}

			}

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is read at click time, so the position indexes whichever list
					// (full or filtered) is shown then.
					CompanyData d = (CompanyData) companydata.get(position);
					mCallback.onCurrentClicked(d);
					mCallback.ondetailClicked(d.companySymbol);
				}
			});

			break;

		case TYPE_SEPARATOR:

			row = inflater.inflate(R.layout.company_list_seprator, null);
			MyViewHolder holdersep = new MyViewHolder(row);
			(row).setTag(holdersep);
			// The instanceof test leaves the header blank if the entry is not a String.
			if (companydata.get(position) instanceof String) {

				holdersep.category.setText((String) companydata.get(position));
			}

			break;

		}

		return row;
	}

	/**
	 * Set by publishResults. It is true only while a non-empty constraint is applied.
	 */
	boolean IsSearch = false;

	static class MyViewHolder {
		protected TextView category;
		protected CheckBox checkbox;

		protected TextView company_name;
		protected TextView company_symbol;

		protected ImageView thumb_image;
		protected Button current;

		public MyViewHolder(View vi) {

			this.category = (TextView) vi.findViewById(R.id.sperator_title);
			this.company_name = (TextView) vi
					.findViewById(R.id.companyName_title);
			this.company_symbol = (TextView) vi
					.findViewById(R.id.companySymobl);

			this.thumb_image = (ImageView) vi.findViewById(R.id.list_image);

			this.checkbox = (CheckBox) vi.findViewById(R.id.check);
		}
	}

	public void addItem(final Object item) {
		companydata.add(item);
		this.mStringList = companydata;
		// Orginalcompanydata is the same list object as companydata here, so the items added while
		// building are seen through both fields until a filter result replaces companydata.
		Orginalcompanydata = companydata;
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final String item) {
		companydata.add(item);
		this.mStringList = companydata;
		// save separator position
		mSeparatorsSet.add(companydata.size() - 1);

		Orginalcompanydata = companydata;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused.
		if (valueFilter == null) {

			valueFilter = new ValueFilter();
		}

		return valueFilter;
	}

	private class ValueFilter extends Filter {

		// Invoked in a worker thread to filter the data according to the
		// constraint.

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint restores the full list, headers included.
			if (constraint != null && constraint.length() > 0) {

				ArrayList<CompanyData> filterList = new ArrayList<CompanyData>();
				for (int i = 0; i < Orginalcompanydata.size(); i++) {
					if (Orginalcompanydata.get(i) instanceof CompanyData) {
						CompanyData d = (CompanyData) Orginalcompanydata.get(i);

						if (Language.isArabic()) {

							// Case-insensitive substring match on the symbol or the localized
							// name, e.g. "ab" matches symbol "XABC"; the cast requires the
							// constraint to be a String.
							if (d.getCompanySymbol()
									.toLowerCase()
									.contains(
											((String) constraint).toLowerCase())
									|| d.getCompanyAname()
											.toLowerCase()
											.contains(
													((String) constraint)
															.toLowerCase())) {
								filterList.add(d);
							}
						} else {
							if (d.getCompanySymbol()
									.toLowerCase()
									.contains(
											((String) constraint).toLowerCase())
									|| d.getCompanyEname()
											.toLowerCase()
											.contains(
													((String) constraint)
															.toLowerCase())) {
								filterList.add(d);
							}

						}
					}

				}

				// The results hold companies only, with no header entries.
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = Orginalcompanydata.size();
				results.values = Orginalcompanydata;
			}
			return results;

		}

		// Invoked in the UI thread to publish the filtering results in the
		// user interface.
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The ArrayList<CompanyData> from performFiltering is stored in an ArrayList<Object>
			// field; generic erasure lets this unchecked cast succeed.
			companydata = (ArrayList<Object>) results.values;
			// Set here, on the UI thread with the list it describes, and read by getView.
			IsSearch = constraint != null && constraint.length() > 0;
			notifyDataSetChanged();
		}
	}
}
