/*
 * Shows a live market summary by starting MarketDetail_Service and filling views from the
 * MarketDetail object it broadcasts back. The views sit in a header and in two tabs of a
 * ViewPager. Static fields (result, lv, newsDataAdapter and the row TextViews) let the static tab
 * fragments bind views that the receiver later rewrites, and let a recreated Details tab refill
 * itself from the cached result. onResume registers the receiver and sends the first request. Each
 * valid broadcast schedules another request 5000 ms later unless MainActivity.MARKETCLOSED is set,
 * and onPause unregisters the receiver and cancels the pending request.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.MarketDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.telerik.widget.chart.engine.axes.common.DateTimeComponent;
import com.sylevo.Adapter.NewsDataAdapter;
import com.sylevo.Adapter.StockDepthbyPriceAdapter;
import com.sylevo.thegroup.services.MarketDetail_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

public class fragment_MarketDetail extends Fragment
{
	
	public static final String TAG = fragment_MarketDetail.class.getSimpleName();

	/**
	 * Holds the last MarketDetail received by the broadcast receiver. It is static so LaunchList
	 * can refill its views from it whenever that tab's view is rebuilt.
	 */
	static MarketDetail result;
	static NewsDataAdapter newsDataAdapter;
	static StockDepthbyPriceAdapter bypriceadapter;
	/**
	 * Bound by MarketNNews.onCreateView; the receiver attaches each new news adapter to it.
	 */
	static ListView lv;
	MyPagerAdapter adapter;

	/**
	 * These statics are bound by LaunchList.onCreateView and rewritten by the receiver on every
	 * valid broadcast.
	 */
	static TextView val_Notrades;
	static TextView val_previous;
	static TextView val_companyup;
	static TextView val_companydown;
	static TextView val_companyunchanged;
	static TextView val_allcomapnies;

	// header section Views
	TextView val_CurrentIndex;
	TextView val_NetChange;
	TextView val_excuted;
	TextView val_value;
	TextView val_volume;
	TextView txt_status;
	TextView val_percentage;
	TextView val_past;
	static boolean Refreshing;

	/*****
	 * for Charts
	 *****/

     public ArrayList<Chart> chartresult;

	public static fragment_MarketDetail newInstance()
	{
		return new fragment_MarketDetail();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its handler, runnable and adapter, across configuration
		// changes instead of creating a new one.
		setRetainInstance(true);
	}

	@Override
	public void onResume()
	{
		// The activity rebuilds its options menu after invalidateOptionsMenu, so it sees this
		// flag; onPause and onDetach set it back to false.
		MainActivity.isChartAbilable = true;
		getActivity().invalidateOptionsMenu();
		super.onResume();
		// Listens for the "Market_detail" action. Registration here is paired with
		// unregisterReceiver in onPause, so broadcasts reach this fragment only while it is
		// resumed.
		getActivity().registerReceiver(MarketkDetail_receiver, new IntentFilter("Market_detail"));
		getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.titleofMarketDetailspage));
		// Requests data on every resume, so the screen refreshes at once rather than waiting for
		// the 5-second cycle.
		updateMarketDetail();
		MainActivity.lv.setItemChecked(1, true);
		MainActivity.lv.setSelection(1);
		MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		MainActivity.backEnable = false;
	}

	@Override
	public void onPause()
	{
		getActivity().unregisterReceiver(MarketkDetail_receiver);
		// Drops any pending refresh so polling stops while the fragment is not visible.
		handler.removeCallbacks(r);
		MainActivity.isChartAbilable = false;
		getActivity().invalidateOptionsMenu();
		super.onPause();
	}

	@Override
	public void onDetach()
	{
		handler.removeCallbacks(r);
		MainActivity.isChartAbilable = false;
		getActivity().invalidateOptionsMenu();
		super.onDetach();
	}

	/**
	 * A Handler built without a Looper argument posts to the thread that constructs this fragment.
	 */
	Handler handler = new Handler();

	/**
	 * Runs one step of the polling chain: request, then broadcast, then the receiver posts this
	 * runnable 5000 ms later, then a new request.
	 */
	Runnable r = new Runnable()
	{

		@Override
		public void run()
		{
			updateMarketDetail();
		}
	};
	
	/**
	 * Sets MainActivity.refresh and rebuilds the menu before starting the service. The receiver
	 * clears the flag again whether or not the data is valid.
	 */
	public void updateMarketDetail(){
		MainActivity.refresh = true ;
		getActivity().invalidateOptionsMenu();
		Intent intent = new Intent(getActivity(), MarketDetail_Service.class);
		getActivity().startService(intent);
	}

	private BroadcastReceiver MarketkDetail_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reads the "Marketdetail" extra. A missing or wrongly typed extra makes result null,
			// or fails the cast, before any view changes.
			result = (MarketDetail) intent.getSerializableExtra("Marketdetail");
			// A result counts as valid only when CurrentIndex is present; anything else goes to
			// the retry dialog.
			if (result != null && result.CurrentIndex != null)
			{
				if (result.CurrentIndex != null)
					val_CurrentIndex.setText(result.CurrentIndex);
				// A "+" direction sets green and any other red, so each refresh recolours the
				// change.
				if (result.getChangeDirection() != null
					&& result.getChangeDirection().equals("+"))
				{
					val_percentage.setTextColor(Color.parseColor("#00dd00"));
					val_NetChange.setTextColor(Color.parseColor("#00dd00"));

				}
				else
				{
					val_percentage.setTextColor(Color.RED);
					val_NetChange.setTextColor(Color.RED);
				}

				// Appends the percenttxt resource string to the raw percentage value.
				if (result.getChangePercentage() != null)
					val_percentage.setText(result.getChangePercentage() + App.context.getResources().getString(R.string.percenttxt));

				val_NetChange.setText(result.getNetChange());

				// Each MarketDetail status constant picks a label and colour. A status matching
				// none of them leaves txt_status unchanged from the previous update.
				if (result.getMarketStatus().equals(
						App.Market_Open))
				{
					txt_status.setText(getString(R.string.Open));
					txt_status.setTextColor(getResources().getColor(R.color.market_open));
				}
				else if (result.getMarketStatus().equals(
						App.Market_Close))
				{
					txt_status.setText(getString(R.string.Close));
					txt_status.setTextColor(Color.RED);
				}
				else if (result.getMarketStatus().equals(
						App.Market_Pre_Open))
				{
					txt_status.setText(getString(R.string.Pre_Open));
					txt_status.setTextColor(getResources().getColor(R.color.market_pre_open));
				}
				else if (result.getMarketStatus().equals(
						App.Market_Pre_Close))
				{
					txt_status.setText(getString(R.string.Pre_Close));
					txt_status.setTextColor(getResources().getColor(R.color.market_pre_close));
				}
				else if (result.getMarketStatus().equals(
						App.Market_Trading_At_Last))
				{
					txt_status.setText(getString(R.string.Trading_At_Last));
					txt_status.setTextColor(getResources().getColor(R.color.trading_at_last));
				}

				// The previous index is shown twice: in the header (val_past) and in the Details
				// tab (val_previous).
				val_past.setText(result.getPreviousIndex());
				val_value.setText(result.getNetValue());
				val_volume.setText(result.getNetVolume());
				val_excuted.setText(result.getNoOfTrades());

				val_previous.setText(result.getPreviousIndex());
				val_Notrades.setText(result.NoOfTrades);

				// Null or empty company counts keep the text already shown, whereas LaunchList
				// writes "0" in that case.
				if (result.getCompanyUp() != null && !result.getCompanyUp().equals(""))
				{
					val_companyup.setText(result.getCompanyUp());
				}

				if (result.getCompanyDown() != null && !result.getCompanyDown().equals(""))
				{
					val_companydown.setText(result.getCompanyDown());
				}

				if (result.getCompanyNoChange() != null && !result.getCompanyNoChange().equals(""))
				{
					val_companyunchanged.setText(result.getCompanyNoChange());
				}

				val_allcomapnies.setText(result.getCompanyAll());

				// A new adapter is built on every broadcast and stored statically, so a recreated
				// news tab reuses the latest list.
				newsDataAdapter = new NewsDataAdapter(App.context, result.getNews());
				lv.setAdapter(newsDataAdapter);
				newsDataAdapter.notifyDataSetChanged();
				
				// Refresh support
				handler.removeCallbacks(r);
				// Removing callbacks first keeps at most one refresh pending, even when a
				// broadcast comes from a manual retry.
				if (!MainActivity.MARKETCLOSED)
					handler.postDelayed(r, 5000);
				
			} else {
				// No data received - retry dialog
				View.OnClickListener retry = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The retry click does nothing while the network is offline, so the dialog
						// stays open until a connection exists.
						if (Connection.isNetworkOnline()) {
							WarningDialog.close();
							updateMarketDetail();
			        	}
					}
				};
				WarningDialog.show_retry(getActivity(), retry);
			}
			
			// Refresh support
			MainActivity.refresh = false;
			// Runs for both valid and invalid results. The null check covers a broadcast arriving
			// after the fragment has detached from its activity.
			if (getActivity() != null) getActivity().invalidateOptionsMenu();
			
		}
	};

	/**
	 * Details tab fragment. It binds the shared static row views and fills them from the cached
	 * result, if there is one.
	 */
	public static class LaunchList extends SherlockFragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.market_detail_row, container, false);
			val_previous = (TextView) rootView.findViewById(R.id.val_previous);
			val_Notrades = (TextView) rootView.findViewById(R.id.val_Notrades);
			val_companyup = (TextView) rootView.findViewById(R.id.val_companyup);
			val_companydown = (TextView) rootView.findViewById(R.id.val_companydown);

			val_companyunchanged = (TextView) rootView.findViewById(R.id.val_companyunchanged);
			val_allcomapnies = (TextView) rootView.findViewById(R.id.val_allcomapnies);

			// With no result yet, the views keep their layout text. Otherwise every null or empty
			// field shows "0", for example an empty CompanyDown becomes "0".
			if (result != null)
			{
				if (result.getPreviousIndex() != null && result.getPreviousIndex().length() > 0)
				{
					val_previous.setText(result.getPreviousIndex());
				} else {
					val_previous.setText("0");
				}

				if (result.NoOfTrades != null && result.NoOfTrades.length() > 0)
				{
					val_Notrades.setText(result.NoOfTrades);
				} else {
					val_Notrades.setText("0");
				}

				if (result.getCompanyUp() != null && result.getCompanyUp().length() > 0)
				{
					val_companyup.setText(result.getCompanyUp());
				} else {
					val_companyup.setText("0");
				}

				if (result.getCompanyDown() != null && result.getCompanyDown().length() > 0)
				{
					val_companydown.setText(result.getCompanyDown());
				} else {
					val_companydown.setText("0");
				}

				if (result.getCompanyNoChange() != null && result.getCompanyNoChange().length() > 0)
				{
					val_companyunchanged.setText(result.getCompanyNoChange());
				} else {
					val_companyunchanged.setText("0");
				}

				if (result.getCompanyAll() != null && result.getCompanyAll().length() > 0)
				{
					val_allcomapnies.setText(result.getCompanyAll());
				} else {
					val_allcomapnies.setText("0");
				}
			}

			return rootView;
		}
	}

	/**
	 * News tab fragment. It publishes its ListView to the static lv and attaches newsDataAdapter,
	 * which stays null until the first valid broadcast.
	 */
	public static class MarketNNews extends SherlockFragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.list_news, container, false);
			lv = (ListView) rootView.findViewById(R.id.list_);
			lv.setAdapter(newsDataAdapter);
			return rootView;
		}
	}

	/**
	 * An inner class because its field initializers call getActivity(), so it must be built while
	 * the fragment is attached, as in onViewCreated.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter
	{
		Resources r = getActivity().getResources();
		private final String[] TITLES =
		{
			r.getString(R.string.details),
			r.getString(R.string.news)
		};

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			// The page count comes from TITLES, which has two entries: Details at position 0 and
			// News at position 1.
			return TITLES.length;
		}

		@Override
		public SherlockFragment getItem(int position)
		{
			switch (position)
			{
				case 0:
					return new LaunchList();
				case 1:
					return new MarketNNews();
				default:
					return SuperAwesomeCardFragment.newInstance(position);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.marketdetails, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.d("msg", "create pager and tabs");

		// init TextView
		val_CurrentIndex = (TextView) view.findViewById(R.id.val_CurrentIndex);
		val_percentage = (TextView) view.findViewById(R.id.val_percentage);
		val_NetChange = (TextView) view.findViewById(R.id.val_NetChange);
		txt_status = (TextView) view.findViewById(R.id.txt_status);
		val_past = (TextView) view.findViewById(R.id.val_past);
		val_value = (TextView) view.findViewById(R.id.val_value);
		val_volume = (TextView) view.findViewById(R.id.val_volume);
		val_excuted = (TextView) view.findViewById(R.id.val_excuted);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.depth_tabs);
		// Scales App.tabsize_detail by scaledDensity to get pixels; for example, 14 at a
		// scaledDensity of 2.0 gives 28.
		tabs.setTextSize((int) (App.tabsize_detail * getResources().getDisplayMetrics().scaledDensity));
		ViewPager pager = (ViewPager) view.findViewById(R.id.depth_pager);
		// Uses the child fragment manager so the tab fragments are nested inside this fragment's
		// lifecycle.
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}

	/**
	 * Sets static fields on ChartTrlerikActivity before starting it. It clears cd, selects
	 * market-details mode and labels the axis by time of day in "HH:mm:ss" format.
	 */
	public void showChart()
	{
		ChartTrlerikActivity.cd = null;
		ChartTrlerikActivity.isMarketDetails = true;
		ChartTrlerikActivity.dateFormat = "HH:mm:ss";
		ChartTrlerikActivity.dateTimeComponent = DateTimeComponent.TIME_OF_DAY;
		getActivity().startActivity(new Intent(getActivity(), ChartTrlerikActivity.class));
	}

}
