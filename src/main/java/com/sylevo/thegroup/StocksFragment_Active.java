/*
 * Shows one page of a stock list that refreshes itself by polling. updatestock starts
 * StockData_Service with a page index, and the service answers with a "StockData_receiver_active"
 * broadcast. The receiver refills the shared stockAll list and the market status labels, then
 * posts the Runnable r to call updatestock again after 5 seconds. onResume registers the receiver;
 * onPause unregisters it and cancels any pending poll. Header clicks change static display modes
 * held in App and rebuild the adapter through updateCol.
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

public class StocksFragment_Active extends SherlockFragment{

	public static int Symobl_type = 1;
	public static int Current_type = 1;
	public static int percentage_value = 1;
	/**
	 * The adapter keeps a reference to this exact list, so the receiver changes its contents and
	 * never assigns a new list.
	 */
	ArrayList<Stock> stockAll = new ArrayList<Stock>();
	StockdataAdapter stockAdapter;
	ListView lv;
	StockAll result;
	/**
	 * Page index, taken from the arguments or from the last update call; the refresh menu item and
	 * the offline retry both request this page.
	 */
	private int position;
	static boolean Refreshing = false;
	public static String ARG_POSITION = "position";
	/**
	 * onCreate reads the position back from the arguments, so this factory is the way to create
	 * the fragment.
	 */
	public static StocksFragment_Active newInstance(int position)
	{
		StocksFragment_Active f = new StocksFragment_Active();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("msg","register");
		position = getArguments().getInt(ARG_POSITION);
	}
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * Switches the fragment to another page and resets the header labels. It uses the TextViews,
	 * so it needs onCreateView to have run already.
	 */
	public void update(int position) {
		Log.d("msg","register");
		this.position =position;
		updatestock(position+"");
		
		
		txt_current();
		txt_percent();
	}
	TextView txt_current;
	TextView Txt_companyname;
	TextView Txt_percntg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		Log.d("msg", "Start adapter");
		View rootView = inflater.inflate(R.layout.list_main_active, container,
				false);

		
		

		txt_current = (TextView) rootView.findViewById(R.id.txt_current);
		Txt_percntg = (TextView) rootView.findViewById(R.id.Txt_percntg);

		// Sets the labels from App's current modes, so a re-created view matches the mode the user
		// last chose.
		txt_current();
		txt_percent();

		lv = (ListView) rootView.findViewById(R.id.listView1);
		// updateCol sets its adapter on lv, so lv must be assigned before this call.
		updateCol();
		
		Txt_companyname = (TextView) rootView
				.findViewById(R.id.Txt_companyname);
		Txt_companyname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between modes 1 and 2; updateCol then builds a new adapter so the rows
				// are drawn in the new mode.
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
				// Cycles the price mode 1 → 2 → 3 → 1. Any value other than 1 or 2 falls to the
				// else branch, so 3 becomes 1 with the nowtxt label.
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

				// Toggles between 1 and 2; any value other than 1 resets to 1.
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
		
		
		lastupdatevalueText =(TextView) rootView.findViewById(R.id.lastupdatevalueval);
		marketdetailText =(TextView) rootView.findViewById(R.id.marketdetailval);
		return rootView;
	}
	TextView lastupdatevalueText;
	TextView marketdetailText;
	public void onResume(){
		
		// Paired with the unregister in onPause, so broadcasts are only handled while the fragment
		// is resumed.
		getActivity().registerReceiver(StockAcive_receiver,new IntentFilter("StockData_receiver_active"));
		
	
		super.onResume();
	}
	@Override
	public void onPause()
	{

		getActivity().unregisterReceiver(StockAcive_receiver);
		Log.d("msg","unreigster");
		// Drops a pending poll so that updatestock, which needs getActivity(), does not run after
		// the fragment pauses.
		handler.removeCallbacks(r);
		MainActivity.dialog.dismiss();
		super.onPause();
	}
	/**
	 * The type string is both the service's typeID and a row index in MainActivity.lv, so it must
	 * parse as an int. It is kept in the static pos, which the poll Runnable reuses.
	 */
	public void updatestock(String type){
		// Set before the request and cleared by the receiver; rebuilding the menu lets it reflect
		// the flag.
		MainActivity.refresh = true;
		getActivity().invalidateOptionsMenu();
		if(Connection.isNetworkOnline()){
			Intent intent = new Intent(getActivity(), StockData_Service.class);
			intent.putExtra("typeID",type);
			getActivity().startService(intent);
			pos=type;
			
			// Highlights and scrolls to the drawer row of the requested page; for example, type
			// "3" checks row 3.
			MainActivity.lv.setItemChecked(Integer.parseInt(pos), true);
			MainActivity.lv.setSelection(Integer.parseInt(pos));
		}else{
			// Runs only if the network has come back. It retries this fragment's position rather
			// than the type that was passed in.
			View.OnClickListener callsendWebService=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Connection.isNetworkOnline()) {
						Connection.closeDialog();
						updatestock(position+"");
					}
				}
			};
			Connection.showErrorInConnectionDialog(getActivity(), callsendWebService);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is matched by its title text; any other item returns false and is left for
		// other handlers.
		if (item.getTitle().equals(getString(R.string.action_refresh))) 
		{
			updatestock(position+"");
			return true;
		}
		
		
		
		return false;
	}
	
	/**
	 * Refills the list in place only while this page is selected, so the adapter built in
	 * updateCol keeps seeing the same stockAll list. A null payload keeps the rows shown and is
	 * asked again at the next poll, even while closed. The refresh flag is cleared and the menu rebuilt
	 * on every broadcast, selected or not.
	 */
	private BroadcastReceiver StockAcive_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(isselected){	
				Log.d("msg","Start receiver _ stocks_Active");
				result = (StockAll) intent.getSerializableExtra("StockAll");
				
				if(result!=null){
					stockAll.clear();
					stockAll.addAll(result.getStock_());
					 stockAdapter.notifyDataSetChanged();
					// Statuses are checked in order. Each known one sets its own label and colour
					// on both texts; a status that matches none leaves the labels as they were.
					if(result.getMarket().getStatus().equals(App.Market_Close)){
				    	marketdetailText.setText(getActivity().getResources().getString(R.string.Close));
				    	marketdetailText.setTextColor(Color.parseColor("#FF0000"));
				    	lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
				    	lastupdatevalueText.setTextColor(Color.parseColor("#FF0000"));
					}else if (result.getMarket().getStatus().equals(App.Market_Open)){
				    	marketdetailText.setText(getActivity().getResources().getString(R.string.Open));
				    	marketdetailText.setTextColor(Color.parseColor("#008d00"));
				    	lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
				    	lastupdatevalueText.setTextColor(Color.parseColor("#008d00"));
				    }else if (result.getMarket().getStatus().equals(App.Market_Pre_Open)){
				    	marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Open));
				    	marketdetailText.setTextColor(Color.parseColor("#D2691E"));
				    	lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
				    	lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
				    }else if (result.getMarket().getStatus().equals(App.Market_Pre_Close)){
				    	marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Close));
				    	marketdetailText.setTextColor(Color.parseColor("#D2691E"));
				    	lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
				    	lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
				    }else if (result.getMarket().getStatus().equals(App.Market_Trading_At_Last)){
				    	marketdetailText.setText(getActivity().getResources().getString(R.string.Trading_At_Last));
				    	marketdetailText.setTextColor(Color.parseColor("#008000"));
				    	lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
				    	lastupdatevalueText.setTextColor(Color.parseColor("#008000"));
				    }
				    
				}
				Log.d("msg","data upated...");
				// Clearing first keeps at most one poll pending, even when broadcasts arrive close
				// together.
				handler.removeCallbacks(r);
				// Poll again in 5 seconds unless the market is closed; a missing list is asked again even then
				if(!MainActivity.MARKETCLOSED || result==null)
					handler.postDelayed(r, 5000);
			}
			MainActivity.refresh = false;
			// Guarded because the fragment may no longer be attached when a broadcast arrives.
			if(getActivity()!=null)
				getActivity().invalidateOptionsMenu();
			
		}
	};
	/**
	 * Starts as false, so a new fragment ignores broadcast data until it is marked selected.
	 */
	public boolean isselected = false;
	/**
	 * Bound to the thread that creates the fragment, so r runs there and can touch the views.
	 */
	final Handler handler = new Handler();
    final Runnable r = new Runnable()
    {
        public void run() 
        {
        	// Uses the static pos, which holds the last page requested by any instance, not
        	// necessarily this one's position.
        	updatestock(pos);
        }
    };
    static String pos;
    public void updateCol(){
    	// Each call makes a new adapter over the same stockAll, so mode changes apply to rows
    	// already shown without fetching again.
    	stockAdapter = new StockdataAdapter(
				(SherlockFragmentActivity) getActivity(), stockAll,new OnHeadlineSelectedListener() {

			@Override
			public void onCurrentClicked(CompanyData c) {
				// Opens StockDetail for the clicked company, passed under the key "CompanySymobl".
				// It replaces the content view and is added to the back stack, so Back returns to
				// the list.
				StockDetail sd = new StockDetail();
				Bundle b =new Bundle();
				b.putSerializable("CompanySymobl", c);
				sd.setArguments(b);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content, sd);
				transaction.addToBackStack(null);						      
				// Commit the transaction
				transaction.commit();
				// Hides the drawer indicator and marks MainActivity as being in back-navigation
				// mode while the detail screen is shown.
				MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
				MainActivity.backEnable = true;
			}

			@Override
			public void ondetailClicked(String ID) {
				
			}

			@Override
			public void ondRequestcompanyData(
					ActiveOrder ao) {
				
			} 
			
		} ,false);

		lv.setAdapter(stockAdapter);
		stockAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Maps App.price_type to the header text: 1 gives nowtxt, 2 gives lowtxt, and any other value
	 * gives hightxt.
	 */
	public void txt_current()
	{
		
		if(App.price_type == 1)
		{
			txt_current.setText(getActivity().getResources().getString(R.string.nowtxt));
		}else if(App.price_type == 2){
			
			txt_current.setText(getActivity().getResources().getString(R.string.lowtxt));
		}
		else{
			txt_current.setText(getActivity().getResources().getString(R.string.hightxt));
		}
	}
	/**
	 * Shows percenttxt for mode 1 and percenttxt_1 for any other value.
	 */
	public void txt_percent(){
		if(App.percentage_value==1 ){
			Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt));
		}else{
			Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt_1));
		}
	}
	
}
