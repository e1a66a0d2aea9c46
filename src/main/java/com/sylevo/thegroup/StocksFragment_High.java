/*
 * Shows one page of stock rows and keeps it current by starting StockData_Service and taking its
 * results from the "StockData_receiver_high" broadcast. updatestock sends the page index to the
 * service. The receiver, registered only while the fragment is resumed, refills the shared static
 * stockAll list, sets the market status labels and queues refreshRunnable to fetch again after 5
 * seconds unless MainActivity.MARKETCLOSED is set. Header taps change App.price_type,
 * App.percentage_value or App.Symobl_type, and then updateCol rebuilds the adapter so each row
 * renders in the new mode.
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
import helper.WarningDialog;

import java.util.ArrayList;

public class StocksFragment_High extends SherlockFragment {
	TextView Txt_companyname, txt_current,Txt_percntg,lastupdatevalueText,marketdetailText;
	public static int Symobl_type = 1;
	public static int Current_type = 1;
	public static int percentage_value = 1;
	public static String ARG_POSITION = "position";
	private int position;
	/**
	 * Static, so every instance shares this one list. The adapter holds this same object, so the
	 * receiver refills it in place rather than replacing it.
	 */
	static ArrayList<Stock> stockAll = new ArrayList<Stock>();
	static boolean Refreshing;
	/**
	 * Posts refreshRunnable. Callbacks are removed before each repost and in onPause, so at most
	 * one refresh is pending.
	 */
	final Handler handler = new Handler();
	boolean isselected = false;
	// Requests fresh stock data for the currently shown page
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			updatestock(PageSlidingTabStripFragment.currentPage + "");
		}
	};
	StockAll result;
	static ListView lv;
	static StockdataAdapter stockAdapter;
	static String pos;

	/**
	 * onCreate reads the position back from the arguments, so instances must be created here. A
	 * fragment built without arguments would fail on getArguments() in onCreate.
	 */
	public static StocksFragment_High newInstance(int position) {
		StocksFragment_High f = new StocksFragment_High();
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * txt_current() and txt_percent() write to views assigned in onCreateView, so this must only
	 * run after the view exists.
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
		// The item is matched by its title text, not by id. Returning false for any other item
		// leaves it to the host to handle.
		if (item.getTitle().equals(getString(R.string.action_refresh))) {
			updatestock(position + "");
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("msg", "Start adapter");
		View rootView = inflater.inflate(R.layout.list_main_high, container,
				false);
		txt_current = (TextView) rootView.findViewById(R.id.txt_current);
		Txt_percntg = (TextView) rootView.findViewById(R.id.Txt_percntg);
		txt_current();
		txt_percent();
		// lv must be assigned before updateCol, which calls lv.setAdapter.
		lv = (ListView) rootView.findViewById(R.id.listView1);
		updateCol();
		Txt_companyname = (TextView) rootView
				.findViewById(R.id.Txt_companyname);
		Txt_companyname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two-state toggle. The adapter is rebuilt because rows read the mode only when
				// they are drawn.
				if (App.Symobl_type == 1)
					App.Symobl_type = 2;
				else
					App.Symobl_type = 1;
				updateCol();
			}
		});
		txt_current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three-step cycle 1→2→3→1. For example, price_type 3 becomes 1 and the label
				// returns to the "now" text, which matches what txt_current() would show.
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
				// Two-state toggle between 1 and 2, with the header label switched to match.
				if (App.percentage_value == 1) {
					App.percentage_value = 2;
					Txt_percntg.setText(getActivity().getResources().getString(
							R.string.percenttxt_1));
				} else {
					App.percentage_value = 1;
					Txt_percntg.setText(getActivity().getResources().getString(
							R.string.percenttxt));
				}
				updateCol();
			}
		});

		lastupdatevalueText = (TextView) rootView.findViewById(R.id.lastupdatevalueval);
		marketdetailText = (TextView) rootView.findViewById(R.id.marketdetailval);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so broadcasts reach this fragment only while
		// it is resumed.
		getActivity().registerReceiver(StockHigh_receiver,
				new IntentFilter("StockData_receiver_high"));

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onPause() {
		// Also drops any queued refresh, so no service start is issued for a page that is no
		// longer in front.
		getActivity().unregisterReceiver(StockHigh_receiver);
		Log.d("msg", "unreigster");
		handler.removeCallbacks(refreshRunnable);
		MainActivity.dialog.dismiss();
		super.onPause();
	}

	private BroadcastReceiver StockHigh_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The payload is processed only when isselected is true. The refresh flag reset and
			// menu invalidation at the end run in either case.
			if (isselected) {

				Log.d("msg", "Start receiver _ stocks_high");
			
				// A null extra means the fetch produced no data, and the else branch offers a
				// retry dialog.
				result = (StockAll) intent.getSerializableExtra("StockAll");
				if (result != null) {
					// Clearing and refilling the same list keeps the adapter's reference valid, so
					// notifyDataSetChanged is enough.
					stockAll.clear();
					stockAll.addAll(result.getStock_());
					stockAdapter.notifyDataSetChanged();

					// The status is compared with the App constants in turn, and each match
					// colours both labels alike. A status matching none leaves both labels as they
					// were.
					if(result.getMarket().getStatus().equals(App.Market_Close)){
						marketdetailText.setText(getActivity().getResources().getString(R.string.Close));
						marketdetailText.setTextColor(Color.parseColor("#FF0000"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#FF0000"));
					}else if(result.getMarket().getStatus().equals(App.Market_Open)){
						marketdetailText.setText(getActivity().getResources().getString(R.string.Open));
						marketdetailText.setTextColor(Color.parseColor("#008d00"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#008d00"));
					}else if(result.getMarket().getStatus().equals(App.Market_Pre_Open)){
						marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Open));
						marketdetailText.setTextColor(Color.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
					}else if(result.getMarket().getStatus().equals(App.Market_Pre_Close)){
						marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Close));
						marketdetailText.setTextColor(Color.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
					}else if(result.getMarket().getStatus().equals(App.Market_Trading_At_Last)){
						marketdetailText.setText(getActivity().getResources().getString(R.string.Trading_At_Last));
						marketdetailText.setTextColor(Color.parseColor("#008000"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#008000"));
					}

					Log.d("msg", "data upated...");

					// Removing the pending callback before reposting stops repeated broadcasts
					// from stacking several refreshes. The next fetch therefore starts 5000 ms
					// after the latest successful update.
					handler.removeCallbacks(refreshRunnable);
					if (!MainActivity.MARKETCLOSED) {
						handler.postDelayed(refreshRunnable, 5000);
					}
				} else {
					View.OnClickListener retry = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The tap does nothing while offline, so the dialog stays open until
							// the network returns.
							if (Connection.isNetworkOnline()) {
								WarningDialog.close();
								updatestock(PageSlidingTabStripFragment.currentPage
										+ "");
							}
						}
					};
					WarningDialog.show_retry(getActivity(), retry);
				}
			}
			// Clears the flag that updatestock set. getActivity() can be null if the broadcast
			// lands after the fragment is detached.
			MainActivity.refresh = false;

			if(getActivity() != null)
				getActivity().invalidateOptionsMenu();
		}
	};

	/**
	 * type is a page index as text. It is parsed with Integer.parseInt to check and scroll to the
	 * matching drawer row, so a non-numeric value throws NumberFormatException.
	 */
	public void updatestock(String type) {
		// Setting the flag and then invalidating the menu lets the menu show that a load is in
		// progress. The receiver resets the flag when data arrives.
		MainActivity.refresh = true;
		getActivity().invalidateOptionsMenu();
		if (Connection.isNetworkOnline()) {
			Intent intent = new Intent(getActivity(),
					StockData_Service.class);
			intent.putExtra("typeID", type);
			getActivity().startService(intent);
			pos = type;

			MainActivity.lv.setItemChecked(Integer.parseInt(pos), true);
			MainActivity.lv.setSelection(Integer.parseInt(pos));
		} else {

			// Offline path: the retry reloads this fragment's own position, whereas
			// refreshRunnable reloads PageSlidingTabStripFragment.currentPage.
			View.OnClickListener callsendWebService = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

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
	 * Each call builds a fresh StockdataAdapter over the shared stockAll and attaches it to the
	 * static lv. Only onCurrentClicked acts: it replaces R.id.content with a StockDetail for the
	 * tapped company, adds the change to the back stack, turns off the drawer indicator and sets
	 * MainActivity.backEnable.
	 */
	public void updateCol() {
		stockAdapter = new StockdataAdapter(
				(SherlockFragmentActivity) getActivity(),
				stockAll, new OnHeadlineSelectedListener() {
					@Override
					public void onCurrentClicked(CompanyData c) {
						StockDetail fragment = new StockDetail();
						Bundle args = new Bundle();
						args.putSerializable("CompanySymobl", c);
						fragment.setArguments(args);
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						transaction.replace(R.id.content, fragment);
						transaction.addToBackStack(null);
						transaction.commit();
						MainActivity.mDrawerToggle
								.setDrawerIndicatorEnabled(false);
						MainActivity.backEnable = true;
					}

					@Override
					public void ondetailClicked(String position) {

					}

					@Override
					public void ondRequestcompanyData(ActiveOrder o) {

					}
				}, false);
		lv.setAdapter(stockAdapter);
		stockAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps App.price_type to a label: 1 gives "now" and 2 gives "low". Any other value gives
	 * "high", so an unexpected value still shows a label.
	 */
	public void txt_current() {
		if (App.price_type == 1)
			txt_current.setText(getActivity().getResources().getString(
					R.string.nowtxt));
		else if (App.price_type == 2)
			txt_current.setText(getActivity().getResources().getString(
					R.string.lowtxt));
		else
			txt_current.setText(getActivity().getResources().getString(
					R.string.hightxt));

	}

	/**
	 * Any App.percentage_value other than 1 shows the alternate percentage label.
	 */
	public void txt_percent() {
		if (App.percentage_value == 1)
			Txt_percntg.setText(getActivity().getResources().getString(
					R.string.percenttxt));
		else
			Txt_percntg
					.setText(getActivity().getResources().getString(
							R.string.percenttxt_1));

	}

}
