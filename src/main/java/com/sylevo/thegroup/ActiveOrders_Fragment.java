/*
 * Shows the signed-in user's active orders in a list that refreshes itself: updatestock starts
 * ActiveOrder_Service with the customer data, the result returns as an "Active_orders" broadcast,
 * and Active_receiver refills the static resultlist that the adapter displays before scheduling
 * the Runnable r to call updatestock again five seconds later. The receiver is registered in
 * onResume and unregistered in onPause, so updates only land while the fragment is resumed. The
 * sell and buy buttons open Orders_Fragment for a new order, while tapping an open order first
 * loads its company's stock data in RetreiveCompany_data and then opens Orders_Fragment in modify
 * mode. Leaving for an order screen also removes the pending refresh.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.ActiveOrderAll;
import ModelObj.CompanyData;
import ModelObj.Order;
import ModelObj.RequestcompanyData;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sylevo.Adapter.ActiveOrderDataAdapter;
import com.sylevo.thegroup.services.ActiveOrder_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import parser.Parse_Utilities;

public class ActiveOrders_Fragment extends SherlockFragment {
	ListView lv;

	/**
	 * Payload of the most recent broadcast; null when the service sent none.
	 */
	ActiveOrderAll result;
	/**
	 * Copy of the last non-empty order list, shown again when a broadcast arrives without a result
	 * so the screen does not go blank.
	 */
	ArrayList<ActiveOrder> savedOrders = new ArrayList<ActiveOrder>();
	ActiveOrderDataAdapter ADT;
	TextView Txt_companyname, lastupdatevalueval, nothing;
	public static final String TAG = ActiveOrders_Fragment.class.getSimpleName();
	Button btnnewordersell, btnneworderbuy;
	Order addOrder = new Order();
	/**
	 * Order last tapped in the list; onPostExecute reads it when the stock data arrives.
	 */
	ActiveOrder activeorder = new ActiveOrder();
	Handler handler = new Handler();
	/**
	 * Static and shared with the adapter, which holds this same list object, so it is only changed
	 * in place (clear and addAll) and never reassigned.
	 */
	static ArrayList<ActiveOrder> resultlist = new ArrayList<ActiveOrder>();
	static boolean Refreshing;
	/**
	 * Either 1 or 2, flipped by tapping Txt_companyname; starts at 2.
	 */
	public static int Symobl_type = 2;
	private static String SymbolID;

	public static ActiveOrders_Fragment newInstance() {

		return	new ActiveOrders_Fragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts a first fetch as soon as the fragment is created.
		updatestock();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A user who is not logged in is sent back by popping this fragment instead of showing it.
		if(!App.isLoged){
			getActivity().getSupportFragmentManager().popBackStackImmediate();
		}
		else
		{
		// Must stay paired with the unregister call in onPause, since registering twice or
		// unregistering an unregistered receiver fails.
		getActivity().registerReceiver(Active_receiver,
				new IntentFilter("Active_orders"));
		getActivity().getActionBar()
				.setTitle(
						getActivity().getResources().getString(
								R.string.Active_order_title));
		// Fetches again on every resume, which also restarts the five-second cycle once the
		// broadcast arrives.
		updatestock();
		MainActivity.mDrawerToggle
		.setDrawerIndicatorEnabled(true);
		MainActivity.backEnable = false;
	
	// Marks the third drawer entry as the current screen.
	MainActivity.lv.setItemChecked(2, true);
	MainActivity.lv.setSelection(2);
		}

	}
	@Override
	public void onDetach() {

		// Stops the auto-refresh and empties the static list so a later instance does not start
		// with stale orders.
		handler.removeCallbacks(r);
		com.sylevo.thegroup.ActiveOrders_Fragment.resultlist.clear();
		super.onDetach();
	}

	@Override
	public void onPause() {

		getActivity().unregisterReceiver(Active_receiver);
		super.onPause();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.order_list_active, container,
				false);

		lv = (ListView) rootView.findViewById(R.id.listView1);
		// The adapter is built on the static list itself, so the receiver only has to refill it
		// and call notifyDataSetChanged.
		ADT = new ActiveOrderDataAdapter(getActivity(),
				com.sylevo.thegroup.ActiveOrders_Fragment.resultlist);
		nothing = (TextView) rootView.findViewById(R.id.nothing);
		nothing.setVisibility(View.GONE);
		lv.setAdapter(ADT);
		ADT.notifyDataSetChanged();

		Txt_companyname = (TextView) rootView
				.findViewById(R.id.Txt_companyname);
		Txt_companyname.setOnClickListener(new View.OnClickListener() {

			// Any value other than 1 becomes 1, and 1 becomes 2.
			@Override
			public void onClick(View v) {
				// toggle the company name display type
				if (com.sylevo.thegroup.ActiveOrders_Fragment.Symobl_type == 1)
					com.sylevo.thegroup.ActiveOrders_Fragment.Symobl_type = 2;
				else
					com.sylevo.thegroup.ActiveOrders_Fragment.Symobl_type = 1;
				ADT.notifyDataSetChanged();
				// Setting the adapter again forces every row to redraw with the new display type.
				lv.setAdapter(ADT);

			}
		});
		lastupdatevalueval = (TextView) rootView
				.findViewById(R.id.lastupdatevalueval);

		btnnewordersell = (Button) rootView.findViewById(R.id.btn_sell);
		btnnewordersell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, the dialog's button proceeds only if the network is back at the
				// moment it is pressed; otherwise the dialog stays open.
				if (!Connection.isNetworkOnline()) {
					Connection.showErrorInConnectionDialog(getActivity(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (Connection.isNetworkOnline()) {
										Connection.closeDialog();
										Orders_Fragment orderfragment = new Orders_Fragment();
										Bundle b = new Bundle();
										// This tag, together with an empty RequestcompanyData,
										// tells Orders_Fragment it is a fresh sell order started
										// from this screen.
										b.putString("TAG", "ActiveOrder_Sell");
										b.putSerializable(
												"Stock",
												new RequestcompanyData());

										App.OrderType = "Sell";
										orderfragment.setArguments(b);
										getActivity()
												.getSupportFragmentManager()
												.beginTransaction()
												.replace(R.id.content,
														orderfragment)
												.addToBackStack("").commit();
										// Cancels the pending refresh so no fetch runs while the
										// order screen is shown.
										handler.removeCallbacks(r);
									}

								}
							});

				} else {

					// Online path, identical to the dialog path above.
					Orders_Fragment orderfragment = new Orders_Fragment();
					Bundle b = new Bundle();
					b.putString("TAG", "ActiveOrder_Sell");
					b.putSerializable("Stock",
							new RequestcompanyData());
					App.OrderType = "Sell";
					orderfragment.setArguments(b);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content, orderfragment)
							.addToBackStack("").commit();
					handler.removeCallbacks(r);
				}

			}
		});

		btnneworderbuy = (Button) rootView.findViewById(R.id.btn_buy);
		btnneworderbuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the sell button, with the "ActiveOrder_Buy" tag and order type "Buy".
				if (!Connection.isNetworkOnline()) {
					Connection.showErrorInConnectionDialog(getActivity(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (Connection.isNetworkOnline()) {
										Connection.closeDialog();
										Orders_Fragment orderfragment = new Orders_Fragment();
										Bundle b = new Bundle();
										b.putString("TAG", "ActiveOrder_Buy");
										b.putSerializable(
												"Stock",
												new RequestcompanyData());
										App.OrderType = "Buy";

										orderfragment.setArguments(b);
										getActivity()
												.getSupportFragmentManager()
												.beginTransaction()
												.replace(R.id.content,
														orderfragment)
												.addToBackStack("").commit();
										handler.removeCallbacks(r);
									}

								}
							});

				} else {

					Orders_Fragment orderfragment = new Orders_Fragment();
					Bundle b = new Bundle();
					b.putString("TAG", "ActiveOrder_Buy");
					b.putSerializable("Stock",
							new RequestcompanyData());
					App.OrderType = "Buy";
					orderfragment.setArguments(b);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content, orderfragment)
							.addToBackStack("").commit();
					handler.removeCallbacks(r);
				}

			}
		});

		// onResume, which runs after this, sets these back to enabled and false.
		MainActivity.mDrawerToggle
				.setDrawerIndicatorEnabled(false);
		MainActivity.backEnable = true;
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (Connection.isNetworkOnline()) {
					// Position indexes resultlist directly, which is the same list the adapter
					// shows.
					activeorder = resultlist.get(position);

					activeorder.getCompanyData().getCompanySymbol()
							.toString();

					CompanyData cd = activeorder.getCompanyData();

					// only orders that are still open can be modified
					if (!activeorder
							.getStatus()
							.equals(App.context.getResources().getString(
									R.string.cancel))
							&& !activeorder
									.getStatus()
									.equals(App.context
											.getResources()
											.getString(R.string.clo))
							&& !activeorder
									.getStatus()
									.equals(App.context
											.getResources()
											.getString(R.string.exe))
							&& !activeorder
									.getStatus()
									.equals(App.context
											.getResources()
											.getString(R.string.comp))) {
						// Loads live stock data for the order's symbol off the main thread.
						RetreiveCompany_data CD = new RetreiveCompany_data();
						CD.execute(cd.getCompanySymbol());
					}
				} else {
					// Offline, the tap only shows a dialog that closes without retrying.
					Connection.showErrorInConnectionDialog(getActivity(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Connection.closeDialog();

								}
							});
				}
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("msg", "create pager and tabs");

	}

	/**
	 * Shows a loading dialog, fetches the company's stock data in the background, then merges it
	 * with the tapped order and opens the modify screen, or offers a retry when nothing came back.
	 */
	class RetreiveCompany_data extends
			AsyncTask<String, Void, RequestcompanyData> {
		private Exception exception;
		/**
		 * Kept so the retry button can run the same lookup again.
		 */
		private String symbol;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading_dialog);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected RequestcompanyData doInBackground(String... params) {
			// Only the first argument is used.
			symbol = params[0];
			
			// Fetching stock data of the selected company
			return Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		}

		@Override
		protected void onPostExecute(RequestcompanyData stockdataResult) {
			// The dialog is dismissed before the null check so it never stays on screen after the
			// user has left.
			dialog.dismiss();
			// the user left the screen while it loaded
			if (getActivity() == null)
				return;
			if (stockdataResult != null) {

				// The order's own price, volume and transaction number are combined with the
				// server's investor number, limits, current price and available stock.
				RequestcompanyData rcd = new RequestcompanyData();
				rcd.setCompanyData(activeorder.getCompanyData());
				rcd.setStockprice(activeorder.getPrice()); 
				rcd.setNoOfStocks(activeorder.getVolume()); 
				rcd.setTransaction_no(activeorder.getTransactionNo());
				rcd.setInvestorNo(stockdataResult.getInvestorNo());
				rcd.setLimitUp(stockdataResult.getLimitUp());
				rcd.setLimitDown(stockdataResult.getLimitDown());
				rcd.setCurrent_price(stockdataResult.getCurrent_price());
				rcd.setAvalibleStock(stockdataResult.getAvalibleStock());

				// A type of exactly "CL_BUY" means a buy; any other type is treated as a sell.
				if (activeorder.getType().equals("CL_BUY"))
					App.OrderType = "Buy";
				else
					App.OrderType = "Sell";

				Fragment fragment = Orders_Fragment.newInstance(rcd);
				Bundle b = new Bundle();
				// The "Modify" tag makes Orders_Fragment edit the existing order instead of
				// creating a new one.
				b.putString("TAG", "Modify");
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, fragment).addToBackStack(null)
						.commit();
				handler.removeCallbacks(r);
			} else {

				// A null result brings up a retry dialog; the retry runs a new task for the same
				// symbol only when online, otherwise the dialog just closes.
				WarningDialog.show_retry(getActivity(),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								WarningDialog.close();
								if (Connection.isNetworkOnline()) {
									RetreiveCompany_data CD = new RetreiveCompany_data();
									CD.execute(symbol);

								}
							}
						});

			}
		}
	}
	/**
	 * When offline, no service is started, so no broadcast follows and the five-second cycle stops
	 * until updatestock is called again. When online, the refresh flag is raised and the menu
	 * rebuilt so it can show loading, and the receiver clears the flag when data arrives.
	 */
	public void updatestock() {
		if (Connection.isNetworkOnline()) {
			MainActivity.refresh = true;
			getActivity().invalidateOptionsMenu();
			
			Intent activev = new Intent(getActivity(), ActiveOrder_Service.class);
			activev.putExtra("CustomerData", App.cusdata);
			getActivity().startService(activev);
			
		}
	}
	/**
	 * Posted by the receiver after each response, it keeps the list refreshing by calling
	 * updatestock again.
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {			
			updatestock();
				}
	};

	// receiver for active order service response
	private BroadcastReceiver Active_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("msg","Start receiveing");
			
			// Closes any earlier retry dialog before the new response is handled.
			WarningDialog.close();
			// Cleared first; each branch below refills it or leaves it empty.
			resultlist.clear();
			result = (ActiveOrderAll) intent
					.getSerializableExtra("ActiveOrderResponse");
			// set update date and time format
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM HH:mm:ss");
			sdf.setNumberFormat(NumberFormat.getNumberInstance(Locale.US));
			String currentDateandTime = sdf.format(new Date());

			// For example, if three orders were showing and a null result arrives, the same three
			// come back from savedOrders and a retry dialog appears; an empty list instead clears
			// savedOrders and shows the "nothing" label.
			if (result != null) {
				if (result.getActiveorderlist() == null
						|| result.getActiveorderlist().size() == 0) {
					// no order left: the saved ones are gone too
					savedOrders.clear();
					nothing.setVisibility(View.VISIBLE);
					lastupdatevalueval.setText(currentDateandTime);
				}

				else {
					nothing.setVisibility(View.GONE);
					resultlist.addAll(result.getActiveorderlist());
					savedOrders.clear();
					savedOrders.addAll(result.getActiveorderlist());
					ADT.notifyDataSetChanged();
					lastupdatevalueval.setText(currentDateandTime);
				}
			} else {
				if (savedOrders.size() != 0) {
					resultlist.addAll(savedOrders);
					ADT.notifyDataSetChanged();
				}

				View.OnClickListener retry = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// if connection found dismiss retry dialog and refresh
						if (Connection.isNetworkOnline()) {
							WarningDialog.close();
							updatestock();
						}
					}

				};
				WarningDialog.show_retry(getActivity(), retry);

			}
			// Notifies the adapter after every case, including the empty one, where the list was
			// only cleared.
			ADT.notifyDataSetChanged();
			// Lowers the refresh flag and rebuilds the menu again, undoing what updatestock set.
			MainActivity.refresh=false;
			getActivity().invalidateOptionsMenu();

			// auto refresh
			handler.removeCallbacks(r);
			// The next fetch starts five seconds after this response, not five seconds after the
			// previous request.
			handler.postDelayed(r, 5000L);
		}
	};
}
