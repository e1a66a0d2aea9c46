/*
 * Shows a list of stocks for one list position and keeps it updated by polling. updatestock starts
 * StockData_Service with a type ID. The answer arrives as a StockAll broadcast, and the receiver,
 * registered only between onResume and onPause, copies it into the shared stockAll list behind the
 * adapter. After each handled broadcast the receiver queues updateRunnable five seconds later to
 * request the last type ID again. Tapping a header label cycles a display mode kept in App and
 * rebuilds the adapter through updateCol. The list, adapter, ListView and last type ID are static,
 * so all instances of this fragment share them.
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
import android.view.View.OnClickListener;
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

public class StocksFragment_Low extends SherlockFragment{
 /**
  * Static and replaced on each updateCol call; the receiver notifies whichever adapter was built
  * last.
  */
 static StockdataAdapter stockAdapter;

 TextView txt_current;
	 TextView Txt_companyname;
	 TextView Txt_percntg;
	 TextView lastupdatevalueText;
	 TextView marketdetailText;
	
	 /**
	  * Type ID of the last request sent while online; updateRunnable repeats it, and it must parse
	  * as an int because updatestock uses it as a row index in MainActivity.lv.
	  */
	 static String pos;

 static ListView lv;
 private int position;
 /**
  * Broadcasts are ignored unless this is true; this class never sets it, so it is set from
  * outside.
  */
 public boolean isselected=false;
	/**
	 * Runs updateRunnable on the thread that created the fragment; the receiver and onPause remove
	 * pending posts so at most one poll waits.
	 */
	final Handler handler = new Handler();
	/**
	 * Shared by every adapter updateCol builds; the receiver clears and refills this same object,
	 * so the adapter's reference stays valid.
	 */
	static ArrayList<Stock> stockAll=new ArrayList<Stock>();

	
	public static int  Symobl_type = 1;
	public static int  Current_type = 1;
	public static int percentage_value = 1;
	static boolean Refreshing;
	
	public static String ARG_POSITION="position";
	StockAll result;
	/**
	 * The position goes into the arguments bundle, not a field, so onCreate can read it back when
	 * the system re-creates the fragment.
	 */
	public static StocksFragment_Low newInstance(int position) {
	    StocksFragment_Low f = new StocksFragment_Low ();
	    Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    f.setArguments(b);
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("msg", "register");
		// Requires arguments, so the fragment must be made through newInstance or getArguments()
		// returns null here.
		position = getArguments().getInt(ARG_POSITION);
	}
	/**
	 * Switches to another list position and rewrites both header labels, so onCreateView must
	 * already have found those TextViews.
	 */
	public void update(int position){
		Log.d("msg", "register");
		this.position=position;
		
		updatestock(position+"");
		txt_current();
		txt_percent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean result = false;
	    // Matches the refresh item by its title text rather than its id.
	    if (item.getTitle().equals(getString(R.string.action_refresh))) {        
	    	updatestock(position+"");
	        result = true;       
	    }
	    return result;
	}


	/**
	 * Uses pos, not position, so each poll repeats exactly the last request that was sent.
	 */
	final Runnable updateRunnable = new Runnable() {
		public void run() {
			
			updatestock(pos); // this does the work of fetching the data
			
		}};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d("msg", "Start adapter");

			View rootView = inflater.inflate(R.layout.list_main_low, container, false);
		
			Txt_percntg =(TextView)rootView.findViewById(R.id.Txt_percntg);
			txt_current =(TextView)rootView.findViewById(R.id.txt_current);
			
			// The labels are filled from App's current modes right after their views are found,
			// because txt_current and txt_percent dereference these fields.
			txt_current();
	 		txt_percent();
	 		
			
			// lv must be assigned before updateCol, which sets the adapter on it.
			lv = (ListView) rootView.findViewById(R.id.listView1);
			

			updateCol();
			
			Txt_companyname=(TextView)rootView.findViewById(R.id.Txt_companyname);
			
			// Toggles App.Symobl_type between 1 and 2, then rebuilds the adapter over the same
			// list.
			Txt_companyname.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	if(App.Symobl_type==1){
	    		     App.Symobl_type=2;
	    		     }
	    		     else 
	    		     {
	    		    	  App.Symobl_type=1; 
	    		     }
	            	updateCol();
	            }
	        });
			txt_current.setOnClickListener(new OnClickListener(){
		            @Override
		            public void onClick(View v) {
		            	
			   		     // Cycles App.price_type 1 → 2 → 3 → 1 with the same labels txt_current
			   		     // uses; for example, from 2 it moves to 3 and shows hightxt.
			   		     if(App.price_type==1){
			    		     App.price_type=2;
			    		     txt_current.setText(getActivity().getResources().getString(R.string.lowtxt));
			    		     }
			    		     else if  (App.price_type==2){
			    		     App.price_type=3;
			    		     txt_current.setText(getActivity().getResources().getString(R.string.hightxt));
			    		     }
			    		     else 
			    		     {
			    		    	  App.price_type=1; 
			    		    	  txt_current.setText(getActivity().getResources().getString(R.string.nowtxt));
			    		     }
			            	
			            	updateCol();
		            }
		      });
			
			Txt_percntg.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            
	            	// Toggles App.percentage_value between 1 and 2, with the labels txt_percent
	            	// uses for each.
	            	if(App.percentage_value==1){
	    		     App.percentage_value=2;
	    		     Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt_1));
	    		     }
	    		     else 
	    		     {
	    		    	  App.percentage_value=1;
	    		    	  Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt));
	    		     }
	            	updateCol();
	            }
	        });
			// Only the receiver writes these two labels, and it can run only after onResume, which
			// follows onCreateView.
			lastupdatevalueText=(TextView)rootView.findViewById(R.id.lastupdatevalueval);
			marketdetailText=(TextView)rootView.findViewById(R.id.marketdetailval);
		return rootView;

	
	}
	
	@Override
	public void onResume() {
		// Registered here and unregistered in onPause, so updates arrive only while resumed; the
		// calls must stay paired or unregisterReceiver throws.
		getActivity().registerReceiver(StockLow_receiver,
				new IntentFilter("StockData_receiver_low"));
		super.onResume();
	};
	
	@Override
	public void onPause() {
		getActivity().unregisterReceiver(StockLow_receiver);
		Log.d("msg", "unreigster");
		 // Drops the queued poll so no service request starts while the fragment is paused.
		 handler.removeCallbacks(updateRunnable);
		 // Dismisses the loading dialog shared through MainActivity, which must be non-null at
		 // this point.
		 MainActivity.dialog.dismiss();
		super.onPause();
	};

	
	 private BroadcastReceiver StockLow_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When not selected, only the refresh flag below is cleared; the list, labels and
				// polling are left as they were.
				if(isselected){
				Log.d("msg", "Start receiver _ stocks_Low");
			    // The list is emptied only when a result came, so a missing result keeps the rows
			    // shown; it is asked again at the next poll, even while closed.
				 result = (StockAll) intent.getSerializableExtra("StockAll");
				if(result!=null){
				 	 // Clearing and refilling in place keeps the list object the adapter holds.
				 	 stockAll.clear();
				 	 stockAll.addAll(result.getStock_());
				 	 stockAdapter.notifyDataSetChanged();
							// Each of the five known statuses sets both labels to one color; a
							// status matching none leaves the previous text and colors.
							if(result.getMarket().getStatus().equals(App.Market_Close)){
										marketdetailText.setText(getActivity().getResources().getString(R.string.Close));
										marketdetailText.setTextColor(Color.parseColor("#FF0000"));
										lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
										lastupdatevalueText.setTextColor(Color.parseColor("#FF0000"));
									}

							else if(result.getMarket().getStatus().equals(App.Market_Open)){
										marketdetailText.setText(getActivity().getResources().getString(R.string.Open));
										marketdetailText.setTextColor(Color.parseColor("#008d00"));
										lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
										lastupdatevalueText.setTextColor(Color.parseColor("#008d00"));
									 }

							else if(result.getMarket().getStatus().equals(App.Market_Pre_Open)){
					    				marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Open));
										marketdetailText.setTextColor(Color.parseColor("#D2691E"));
										lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
										lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
					    			}

							else if(result.getMarket().getStatus().equals(App.Market_Pre_Close)){
							    	marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Close));
									marketdetailText.setTextColor(Color.parseColor("#D2691E"));
									lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
									lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
							   	 }

							else if(result.getMarket().getStatus().equals(App.Market_Trading_At_Last)){
										marketdetailText.setText(getActivity().getResources().getString(R.string.Trading_At_Last));
										marketdetailText.setTextColor(Color.parseColor("#008000"));
										lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
										lastupdatevalueText.setTextColor(Color.parseColor("#008000"));
									 }
				 	 }
				
				Log.d("msg", "data upated...");
				// Removing first keeps a single pending post even when a broadcast arrives before
				// the previous delay has run out.
				handler.removeCallbacks(updateRunnable);
				 // Example: market open with a result reposts after 5000 ms; market closed with a
				 // result stops polling; a null result reposts in every case.
				 if(!MainActivity.MARKETCLOSED || result==null)handler.postDelayed(updateRunnable, 5000); // delay 5 seconds
			
				}
				// Clears the flag updatestock set and rebuilds the menu; this runs even when the
				// fragment is not selected.
				MainActivity.refresh=false;
				if(getActivity()!=null)getActivity().invalidateOptionsMenu();
				
			}
	 };
	 
 /**
  * Flags a refresh and rebuilds the menu, then either starts the service for type or, when
  * offline, shows the connection dialog. For example, type "3" sends typeID "3" and checks and
  * scrolls to row 3 of MainActivity.lv. pos changes only on this online path.
  */
 public void updatestock(String  type) {
	 MainActivity.refresh=true;
	 getActivity().invalidateOptionsMenu();
		if (Connection.isNetworkOnline() ) {

      	
			Intent intent = new Intent(getActivity() ,StockData_Service.class); 
			intent.putExtra("typeID",type);
			getActivity().startService(intent);
			pos=type;
			MainActivity.lv.setItemChecked(Integer.parseInt(pos), true);
			MainActivity.lv.setSelection(Integer.parseInt(pos)); 
		} else {

			// The retry button re-checks the network; once online it closes the dialog and retries
			// with this fragment's own position rather than type, and while offline a tap does
			// nothing.
			OnClickListener callsendWebService = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Connection.isNetworkOnline() == true) {
						Connection.closeDialog();
						updatestock(position+"");
					}
				}
			};
			Connection.showErrorInConnectionDialog(getActivity(), callsendWebService);
		}
	}
public void updateCol(){
    // Each call builds a new adapter over the same stockAll; tapping a company opens StockDetail
    // with that company under "CompanySymobl".
    stockAdapter = new StockdataAdapter((SherlockFragmentActivity) getActivity(), stockAll,
			new OnHeadlineSelectedListener() {
				public void onCurrentClicked(CompanyData c) {
					
					StockDetail sd=new StockDetail();
					Bundle b= new Bundle();
					b.putSerializable("CompanySymobl",c);
					
					
						sd.setArguments(b);
					
					  // Replacing the content and adding to the back stack lets back return to
					  // this list.
					  FragmentTransaction transaction = getActivity().getSupportFragmentManager()
								.beginTransaction();

						// Replace whatever is in the content view with this
						// fragment,
						// and add the transaction to the back stack
						transaction.replace(R.id.content, sd);
						transaction.addToBackStack(null);
						// Commit the transaction
						transaction.commit();
						// After the transaction, the drawer indicator is turned off and
						// MainActivity.backEnable is set.
						MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
						MainActivity.backEnable = true;
					
				
				}
				
				public void ondRequestcompanyData(ActiveOrder ao) {

				}

				

				@Override
				public void ondetailClicked(String ID) {
					
				}

				
			}, false);

	lv.setAdapter(stockAdapter); 
 	stockAdapter.notifyDataSetChanged();
}
/**
 * Maps App.price_type to the header text: 1 gives nowtxt, 2 gives lowtxt, and any other value
 * gives hightxt.
 */
public void txt_current(){
	if(App.price_type==1){
	     txt_current.setText(getActivity().getResources().getString(R.string.nowtxt));
	     }
	     else if  (App.price_type==2){
	     txt_current.setText(getActivity().getResources().getString(R.string.lowtxt));
	     }
	     else
	     {
	    	 txt_current.setText(getActivity().getResources().getString(R.string.hightxt));
	     }
}
public void txt_percent(){
	 
	// App.percentage_value 1 gives percenttxt; any other value gives percenttxt_1.
	if(App.percentage_value==1){
	     Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt));
	     }
	     else 
	     {
	    	 Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt_1));
	     }
}
}
