/*
 * Shows a list of stock rows for one type ID and keeps it current. updatestock starts
 * StockData_Service with that ID. The receiver takes the StockAll broadcast, refills the shared
 * stockAll list, sets the market status text and colour, and schedules runnable r to ask again
 * after 5 seconds. The header labels cycle the App display settings and rebuild the adapter. The
 * receiver is registered in onResume and unregistered in onPause, which also cancels any pending
 * refresh.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CompanyData;
import ModelObj.Stock;
import ModelObj.StockAll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.Adapter.StockdataAdapter;
import com.sylevo.thegroup.services.StockData_Service;
import com.vv.thegroup.R;

import helper.Connection;

import java.util.ArrayList;

public class StocksFragment_Bonds extends SherlockFragment {

	private int position;

	public static int Symobl_type = 1;
	public static int Current_type = 1;
	public static int percentage_value = 1;

	public static String ARG_POSITION = "position";

	/**
	 * Type ID last sent to the service, which runnable r requests again; it is static, so every
	 * instance shares it.
	 */
	static String pos;

	static ListView lv;

	static StockdataAdapter stockAdapter;
	/**
	 * Static, and the adapter keeps this same list object, so the receiver changes it in place
	 * rather than replacing it.
	 */
	static ArrayList<Stock> stockAll = new ArrayList<Stock>();
	static boolean Refreshing;

	TextView Txt_companyname, txt_current, Txt_percntg, lastupdatevalueText,
			marketdetailText;
	StockAll result;
	final Handler handler = new Handler();
	/**
	 * Public flag; the receiver drops all incoming data until it is true.
	 */
	public boolean isselected = false;

	/**
	 * The position goes into the arguments Bundle so onCreate can read it back, including after
	 * the system recreates the fragment.
	 */
	public static StocksFragment_Bonds newInstance(int position) {
		StocksFragment_Bonds f = new StocksFragment_Bonds();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("msg", "register");
		position = getArguments().getInt(ARG_POSITION);
	}

	/**
	 * Uses txt_current and Txt_percntg, so it needs onCreateView to have run first, or those
	 * fields are null.
	 */
	public void update(int position) {
		Log.d("msg", "register");
		this.position = position;
		updatestock(position + "");
		txt_current();
		txt_percent();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag=false;
		// Only the refresh item is handled; returning false for the others leaves them to other
		// handlers.
		if (item.getTitle().equals(this.getString(R.string.action_refresh))) {
			updatestock(position + "");
			flag=true;
		}
		return flag;
	}

	/**
	 * Uses pos rather than position, so a timed refresh repeats whatever type was last requested.
	 */
	final Runnable r = new Runnable() {
		public void run() {

			updatestock(StocksFragment_Bonds.pos);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("msg", "Start adapter");
		View rootView = inflater.inflate(R.layout.list_main_bonds, container,
				false);

		txt_current = (TextView) rootView.findViewById(R.id.txt_current);
		Txt_percntg = (TextView) rootView.findViewById(R.id.Txt_percntg);

		// Labels are set from the current App values first, so they match choices made earlier or
		// on another screen.
		txt_current();
		txt_percent();

		lv = (ListView) rootView.findViewById(R.id.listView1);
		updateCol();

		Txt_companyname = (TextView) rootView
				.findViewById(R.id.Txt_companyname);

		Txt_companyname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switches between 1 and 2; the adapter is rebuilt so its rows use the new
				// setting.
				if (App.Symobl_type == 1) {
					App.Symobl_type = 2;
				} else {
					App.Symobl_type = 1;
				}
				updateCol();
			}
		});

		txt_current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cycles 1 to 2 to 3 and back to 1; any other value also returns to 1. For
				// example, 3 falls to the else branch and becomes 1 with the "now" label.
				if (App.price_type == 1) {
					App.price_type = 2;
					txt_current.setText(getActivity().getResources().getString(
							R.string.lowtxt));
				} else if (App.price_type == 2) {
					App.price_type = 3;
					txt_current.setText(getActivity().getResources().getString(
							R.string.hightxt));
				} else {
					App.price_type = 1;
					txt_current.setText(getActivity().getResources().getString(
							R.string.nowtxt));
				}
				updateCol();

			}
		});

		Txt_percntg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anything other than 1 becomes 1, so only the values 1 and 2 ever result.
				if (App.percentage_value == 1) {
					App.percentage_value = 2;
					Txt_percntg.setText(getActivity().getResources()
							.getString(R.string.percenttxt_1));
				} else {
					App.percentage_value = 1;
					Txt_percntg.setText(getActivity().getResources()
							.getString(R.string.percenttxt));

				}
				updateCol();
			}
		});

		lastupdatevalueText = (TextView) rootView
				.findViewById(R.id.lastupdatevalueval);
		marketdetailText = (TextView) rootView
				.findViewById(R.id.marketdetailval);
		return rootView;
	}

	private BroadcastReceiver StockBonds_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent in) {
			if (isselected) {
				Log.d("msg", "Start receiver _ stocks_Bonds");
				result = (StockAll) in.getSerializableExtra("StockAll");

				if (result != null) {

					// Clearing and refilling in place keeps the adapter's reference valid;
					// notifyDataSetChanged then redraws the rows.
					stockAll.clear();
					stockAll.addAll(result.getStock_());
					stockAdapter.notifyDataSetChanged();
					// The status is matched against the App constants; a status that matches none
					// leaves the previous text and colour on screen.
					if (result.getMarket().getStatus()
							.equals(App.Market_Close)) {
						marketdetailText.setText(getActivity().getResources()
								.getString(R.string.Close));
						marketdetailText.setTextColor(Color
								.parseColor("#FF0000"));
						lastupdatevalueText.setText(result.getMarket()
								.getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color
								.parseColor("#FF0000"));
					} else if (result.getMarket().getStatus()
							.equals(App.Market_Open)) {
						marketdetailText.setText(getActivity().getResources()
								.getString(R.string.Open));
						marketdetailText.setTextColor(Color
								.parseColor("#008d00"));
						lastupdatevalueText.setText(result.getMarket()
								.getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color
								.parseColor("#008d00"));
					} else if (result.getMarket().getStatus()
							.equals(App.Market_Pre_Open)) {
						marketdetailText.setText(getActivity().getResources()
								.getString(R.string.Pre_Open));
						marketdetailText.setTextColor(Color
								.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket()
								.getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color
								.parseColor("#D2691E"));
					} else if (result.getMarket().getStatus()
							.equals(App.Market_Pre_Close)) {
						marketdetailText.setText(getActivity().getResources()
								.getString(R.string.Pre_Close));
						marketdetailText.setTextColor(Color
								.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket()
								.getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color
								.parseColor("#D2691E"));
					} else if (result.getMarket().getStatus()
							.equals(App.Market_Trading_At_Last)) {
						marketdetailText.setText(getActivity().getResources()
								.getString(R.string.Trading_At_Last));
						marketdetailText.setTextColor(Color
								.parseColor("#008000"));
						lastupdatevalueText.setText(result.getMarket()
								.getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color
								.parseColor("#008000"));
					}

				}
				Log.d("msg", "data upated...");
				// Removing before posting keeps at most one refresh pending at a time.
				handler.removeCallbacks(r);
				// A missing result is asked again here, even while closed.
				if (!MainActivity.MARKETCLOSED || result == null) {
					handler.postDelayed(r, 5000);
				}
			}
			// Runs even when isselected is false, so the refresh state started by updatestock
			// always ends and the menu is rebuilt.
			MainActivity.refresh = false;
			// The fragment may be detached when a broadcast arrives, in which case getActivity
			// returns null.
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}

		}
	};

	public void onResume() {
		getActivity().registerReceiver(StockBonds_receiver,
				new IntentFilter("StockData_receiver_bonds"));
		super.onResume();

	};

	/**
	 * Unregistering and cancelling r together stop both incoming updates and the 5-second polling
	 * while the fragment is not visible.
	 */
	public void onPause() {
		getActivity().unregisterReceiver(StockBonds_receiver);
		Log.d("msg", "unreigster");
		handler.removeCallbacks(r);
		MainActivity.dialog.dismiss();
		super.onPause();
	};

	/**
	 * Sets the refresh flag and rebuilds the menu before the request; the receiver clears the
	 * flag. type must be an integer string, because it is parsed for the list selection.
	 */
	public void updatestock(String type) {
		MainActivity.refresh = true;
		getActivity().invalidateOptionsMenu();
		if (Connection.isNetworkOnline()) {
			Intent service = new Intent(getActivity(), StockData_Service.class);
			service.putExtra("typeID", type);
			getActivity().startService(service);
			// pos changes only when a request is actually sent, so r keeps the last successfully
			// requested type.
			pos = type;
			MainActivity.lv.setItemChecked(Integer.parseInt(pos), true);
			MainActivity.lv.setSelection(Integer.parseInt(pos));
		} else {
			// Retry callback for the error dialog. It retries with position rather than type, and
			// only once the network is back.
			View.OnClickListener callsendWebService = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Connection.isNetworkOnline()) {
						Connection.closeDialog();
						updatestock(position + "");
					}
				}
			};
			Connection.showErrorInConnectionDialog(getActivity(),
					callsendWebService);
		}
	}

	/**
	 * Builds a new adapter over the shared stockAll list each time, so the changed App settings
	 * apply to every row.
	 */
	public void updateCol() {
		stockAdapter = new StockdataAdapter((SherlockFragmentActivity) getActivity(),
				stockAll, new OnHeadlineSelectedListener() {
					@Override
					public void ondetailClicked(String ID) {

					}

					@Override
					public void onCurrentClicked(CompanyData c) {

						// Replaces R.id.content with a detail view for the chosen company and adds
						// it to the back stack. The drawer indicator is turned off and backEnable
						// is set, so the back action leaves the detail view.
						StockDetail sd = new StockDetail();
						Bundle b = new Bundle();
						b.putSerializable("CompanySymobl", c);
						sd.setArguments(b);
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						transaction.replace(R.id.content, sd);
						transaction.addToBackStack(null);
						transaction.commit();
						MainActivity.mDrawerToggle
								.setDrawerIndicatorEnabled(false);
						MainActivity.backEnable = true;
					}

					@Override
					public void ondRequestcompanyData(ActiveOrder ao) {

					}
				}, true);
		lv.setAdapter(stockAdapter);
		stockAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps price_type to a label: 1 shows "now", 2 shows "low", any other value shows "high". This
	 * matches the cycle in the click listener.
	 */
	public void txt_current() {
		if (App.price_type == 1) {
			txt_current.setText(getActivity().getResources().getString(
					R.string.nowtxt));
		} else if (App.price_type == 2) {
			txt_current.setText(getActivity().getResources().getString(
					R.string.lowtxt));
		} else {
			txt_current.setText(getActivity().getResources().getString(
					R.string.hightxt));
		}
	}

	/**
	 * Shows percenttxt for 1 and percenttxt_1 for any other value, the same mapping the click
	 * listener uses.
	 */
	public void txt_percent() {
		if (App.percentage_value == 1) {
			Txt_percntg.setText(getActivity().getResources().getString(
					R.string.percenttxt));

		} else {
			Txt_percntg.setText(getActivity().getResources().getString(
					R.string.percenttxt_1));
		}
	}
}
