/*
 * Shows a list of stocks for one page index. It asks a background service for the data and takes
 * the reply from a broadcast. onResume registers the receiver and calls updatestock, which starts
 * StockData_Service with the index as "typeID", or shows a connection dialog when offline. The
 * receiver refills the shared list in place, colours the market status and last-update labels, and
 * sets MainActivity.MARKETCLOSED. While the market is not closed, it schedules another fetch 5
 * seconds later. Header taps cycle display modes held in static fields on App and rebuild the
 * adapter. onPause unregisters the receiver and cancels any pending refresh.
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.Adapter.StockdataAdapter;
import com.sylevo.thegroup.data.StoreData;
import com.sylevo.thegroup.services.StockData_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

public class StocksFragment_Fav extends SherlockFragment {
	
	
	  /**
	   * When true, the periodic refresh skips its request. onResume resets it to false.
	   */
	  public static boolean slid_open=false;
	  public static int Symobl_type=1;
	  public static int Current_type=1;
	  public static int percentage_value=1;
	public static String ARG_POSITION = "position";

	/**
	 * Last StockAll taken from a broadcast.
	 */
	StockAll result;
	/**
	 * Page index read from the arguments. It is sent to the service as a decimal string.
	 */
	private int position;
	/**
	 * Last type string sent to the service. It is also parsed as an int to pick the drawer row, so
	 * it must be numeric.
	 */
	static String pos;
	/**
	 * Created with the fragment, on the main thread, and used only to schedule r.
	 */
	Handler handler = new Handler();
	TextView Txt_companyname, txt_current,Txt_percntg;
	
	ListView lv;
	/**
	 * The adapter holds this same list, so the receiver changes its contents rather than assigning
	 * a new list.
	 */
	ArrayList<Stock> stockAll =new ArrayList<Stock>();
	StockdataAdapter stockAdapter;
	static boolean Refreshing=false;
	
	
	TextView lastupdatevalueText,marketdetailText;
	public static StoreData check=new StoreData();
	
	
	/**
	 * Keeps the index in the arguments so it survives re-creation. onCreate reads it back.
	 */
	public static StocksFragment_Fav newInstance(int position) {
		StocksFragment_Fav f = new StocksFragment_Fav();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("msg","register");
		// getArguments() is non-null only when the fragment was built through newInstance.
		position = getArguments().getInt(ARG_POSITION);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Gates update() and the receiver. It starts as true.
	 */
	boolean isselected=true;
	
	/**
	 * Needs the view to exist first, because txt_current() and txt_percent() write to header
	 * TextViews assigned in onCreateView.
	 */
	public void update(int position)
	{
		Log.d("msg","register");
		this.position=position;
		if(isselected)
		{
		updatestock(position+"");
		txt_current();
		txt_percent();
		}
	}
	
	// Periodic refresh of the current page while the side menu is closed
	Runnable r=new Runnable() {
		
		@Override
		public void run() {
			// Reads PageSlidingTabStripFragment.currentPage rather than position, so the refresh
			// follows whichever page is showing. r does not post itself again: the next post comes
			// from the receiver after the service replies, so polling stops if no reply arrives.
			if(!slid_open)
			{
				updatestock(PageSlidingTabStripFragment.currentPage+"");
			}
		}
	};
	
	private BroadcastReceiver StockFav_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Clears the flag that updatestock set and asks the activity to rebuild its options
			// menu.
			MainActivity.refresh=false;
			getActivity().invalidateOptionsMenu();
			
			if(isselected)
			{
				Log.d("msg", "Start receiver _ stocks_fav");
				
				// A missing extra sends control to the retry dialog in the else branch.
				result = (StockAll)intent.getSerializableExtra("StockAll");
				if ( result != null )
				{
					// With a null stock list, the old rows stay on screen, but the market status
					// below is still applied.
					if ( result.getStock_() != null )
					{
						// Clearing and adding into the same list keeps the adapter's reference
						// valid.
						stockAll.clear();
						stockAll.addAll(result.getStock_());
						stockAdapter.notifyDataSetChanged();
					}
					
					
					// A status that matches none of the App constants leaves the labels and
					// MARKETCLOSED unchanged.
					if(result.getMarket().getStatus().equals(App.Market_Close))
					{
						marketdetailText.setText(getActivity().getResources().getString(R.string.Close));
						marketdetailText.setTextColor(Color.parseColor("#FF0000"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#FF0000"));
						// Only this branch sets the flag to true, which stops the 5-second polling
						// below.
						MainActivity.MARKETCLOSED=true;
					}
					else if(result.getMarket().getStatus().equals(App.Market_Open))
					{
						MainActivity.MARKETCLOSED=false;
						marketdetailText.setText(getActivity().getResources().getString(R.string.Open));
						marketdetailText.setTextColor(Color.parseColor("#008d00"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#008d00"));
					}
						else if(result.getMarket().getStatus().equals(App.Market_Pre_Open))
					{
						MainActivity.MARKETCLOSED=false;
						marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Open));
						marketdetailText.setTextColor(Color.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
					}
						else if(result.getMarket().getStatus().equals(App.Market_Pre_Close))
					{
						MainActivity.MARKETCLOSED=false;
						marketdetailText.setText(getActivity().getResources().getString(R.string.Pre_Close));
						marketdetailText.setTextColor(Color.parseColor("#D2691E"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#D2691E"));
					}
						else if(result.getMarket().getStatus().equals(App.Market_Trading_At_Last))
					{
						MainActivity.MARKETCLOSED=false;
						marketdetailText.setText(getActivity().getResources().getString(R.string.Trading_At_Last));
						marketdetailText.setTextColor(Color.parseColor("#008000"));
						lastupdatevalueText.setText(result.getMarket().getLastupdateStamp());
						lastupdatevalueText.setTextColor(Color.parseColor("#008000"));
					}
					
					Log.d("msg", "data upated...");
					
					// Removing before posting keeps at most one pending r. For example, two
					// replies 1 s apart leave a single fetch, 5000 ms after the second one.
					handler.removeCallbacks(r);
					if(!MainActivity.MARKETCLOSED)
					{
						handler.postDelayed(r, 5000);
					}
					
				}
				else
				{
					
					// A tap does nothing while the network is still offline, so the dialog stays
					// open.
					View.OnClickListener retry=new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(Connection.isNetworkOnline())
							{
								WarningDialog.close();
								updatestock(PageSlidingTabStripFragment.currentPage+"");
							}
							
						}
					};
					WarningDialog.show_retry(getActivity(), retry);
				}
			}
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean value;
		switch (item.getItemId()) {
		// Refetches this fragment's own position, not currentPage.
		case R.id.action_refresh:
			updatestock(position+"");
			value = true;
			break;
		default:
			value = super.onOptionsItemSelected(item);
		}
		return value;
	}
	
	@Override
	public void onDetach() {
		// MainActivity.dialog must be non-null here and in onPause.
		handler.removeCallbacks(r);
		MainActivity.dialog.dismiss();
		super.onDetach();
	}
	
	
	public static void removecallback()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("msg", "Start adapter");
		
		View rootView = inflater.inflate(R.layout.list_main_fav, container, false);
		
		txt_current=(TextView)rootView.findViewById(R.id.txt_current);
		Txt_percntg=(TextView)rootView.findViewById(R.id.Txt_percntg);
		
		// Sets the labels from the App modes so they match a mode chosen earlier or on another
		// page.
		txt_current();
		txt_percent();
		
		lv=(ListView)rootView.findViewById(R.id.listView1);
		
		// Needs lv, so it must come after the findViewById above.
		updateCol();
		
		Txt_companyname=(TextView)rootView.findViewById(R.id.Txt_companyname);
		Txt_companyname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Toggles between 1 and 2. Any other value becomes 1.
				if(App.Symobl_type==1)
				{
					App.Symobl_type=2;
					
				}
				else
				{
					App.Symobl_type=1;
				}
				
				updateCol();
			}
		});
		
		txt_current.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cycles 1→2→3→1. Any value other than 1 or 2, such as 0, falls to the else branch
				// and becomes 1.
				if(App.price_type==1)
				{
					App.price_type=2;
					txt_current.setText(getActivity().getResources().getString(R.string.lowtxt));
				}
				else if(App.price_type==2)
				{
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
		
		Txt_percntg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between 1 and 2. Any value other than 1 becomes 1.
				if(App.percentage_value==1)
				{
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
		
		// Assigned before onResume registers the receiver, which writes to both labels.
		lastupdatevalueText = (TextView) rootView.findViewById(R.id.lastupdatevalueval);
		marketdetailText = (TextView) rootView.findViewById(R.id.marketdetailval);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		
		// Registered here and unregistered in onPause, so only a resumed fragment gets updates.
		// The two calls must stay paired, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().registerReceiver(StockFav_receiver, new IntentFilter("StockData_receiver_fav"));
		
		slid_open=false;
		// Every resume starts a fresh fetch.
		updatestock(position+"");
		super.onResume();
	}
	
	/**
	 * type must parse as an int, or Integer.parseInt below throws NumberFormatException. The
	 * refresh flag is set before the network check.
	 */
	public void updatestock(String type)
	{
		MainActivity.refresh=true;
		getActivity().invalidateOptionsMenu();
		
		
		if(Connection.isNetworkOnline())
		{
			Intent baseDataServiceIntent = new Intent(getActivity(), StockData_Service.class);
			baseDataServiceIntent.putExtra("typeID", type);
			getActivity().startService(baseDataServiceIntent);
			
			pos=type;
			// Checks and scrolls to the drawer row whose index equals the requested type.
			MainActivity.lv.setItemChecked(Integer.parseInt(pos), true);
			MainActivity.lv.setSelection(Integer.parseInt(pos));

		}
		else
		{
			View.OnClickListener callsendWebService=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Connection.isNetworkOnline())
					{
						Connection.closeDialog();
						// The retry uses this fragment's position, not the type that was
						// originally requested.
						updatestock(position+"");
					}
					
				}
			};
			
			Connection.showErrorInConnectionDialog(getActivity(), callsendWebService);
		}
		
	}
	
	@Override
	public void onPause() {
		getActivity().unregisterReceiver(StockFav_receiver);
		
		Log.d("msg", "unreigster");
		
		handler.removeCallbacks(r);
		MainActivity.dialog.dismiss();
		super.onPause();
	}
	
	/**
	 * Builds a new adapter on every call so it picks up the current App modes. It shares stockAll,
	 * so the data survives the rebuild.
	 */
	public void updateCol()
	{
		stockAdapter = new StockdataAdapter((SherlockFragmentActivity)getActivity(), stockAll, new OnHeadlineSelectedListener() {

			@Override
			public void ondetailClicked(String ID) {
			}

			@Override
			public void onCurrentClicked(CompanyData c) {

				// Opens StockDetail with the company under the key "CompanySymobl". It replaces
				// R.id.content and adds the transaction to the back stack so Back returns here,
				// and it hides the drawer indicator.
				StockDetail sd = new StockDetail();
				Bundle b = new Bundle();
				b.putSerializable("CompanySymobl", c);
				sd.setArguments(b);

		        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		        transaction.replace(R.id.content, sd);
		        transaction.addToBackStack("");
		        transaction.commit();
		        
		        MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
		        MainActivity.backEnable=true;
			}

			@Override
			public void ondRequestcompanyData(ActiveOrder ao) {
			}

			
		},false);
		
		lv.setAdapter(stockAdapter);
		
		stockAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Maps price_type 1 and 2 to their labels and any other value to the high label, matching what
	 * each click leaves behind.
	 */
	public void txt_current()
	{
		if(App.price_type==1)
		{
			txt_current.setText(getActivity().getResources().getString(R.string.nowtxt));
		}
		else if(App.price_type==2)
		{
			txt_current.setText(getActivity().getResources().getString(R.string.lowtxt));
		}
		else
		{
			txt_current.setText(getActivity().getResources().getString(R.string.hightxt));
		}
		
		
	}
	
	/**
	 * Any value other than 1 shows the alternate percent label.
	 */
	public void txt_percent()
	{
		if(App.percentage_value==1)
		{
			Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt));
		}
		else
		{
			Txt_percntg.setText(getActivity().getResources().getString(R.string.percenttxt_1));
		}
	}
	
}
