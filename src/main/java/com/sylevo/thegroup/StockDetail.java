/*
 * Shows a live quote for one company and opens the order screen for it. onCreate and onResume
 * start StockDetail_Service with the company symbol. The receiver, registered from onResume to
 * onPause, fills the header views and the views of three pager pages, then posts the Runnable
 * again after 5 seconds while the market is open. The nested page fragments publish their views
 * into static fields, which the receiver writes into, so the pages and this fragment share state
 * through those statics. The Buy and Sell buttons fetch order data with RetreiveCompany_data. When
 * no user is logged in, they first show a login dialog, and its RetreiveLogin task continues into
 * that same fetch on success.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.CompanyData;
import ModelObj.Customerdata;
import ModelObj.RequestcompanyData;
import ModelObj.Stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.telerik.widget.chart.engine.axes.common.DateTimeComponent;
import com.sylevo.Adapter.StockDepthbyOrderAdapter;
import com.sylevo.Adapter.StockDepthbyPriceAdapter;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;
import com.sylevo.thegroup.services.StockDetail_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class StockDetail extends Fragment
{
	View								detail, graph;
	/**
	 * List view of the depth-by-order page. It is static so the static DepthbyOrder class can set
	 * it and the receiver can swap its adapter.
	 */
	static ListView						lv;
	static ListView						Lv1;
	ImageView							chart;
	private Dialog						d;
	/**
	 * Last parsed login reply. RetreiveLogin.onPostExecute reads its "Status" and "Balance" keys.
	 */
	JSONObject							loginResponse	= new JSONObject();
	EditText							investorNo, Password, mobile;
	/**
	 * Set in onResume and cleared in onStop. The receiver fills the views only while this is true.
	 */
	boolean								active		= true;
	public GraphViewSeries				exampleSeries;
	/**
	 * Credentials typed into the login dialog. RetreiveLogin keeps them here so it can add the
	 * balance after a "Found" reply and hand them to App.cusdata.
	 */
	Customerdata						loginData;
	/**
	 * Order data for the symbol. Each non-null RetreiveCompany_data result replaces it before it
	 * is passed to Orders_Fragment.
	 */
	RequestcompanyData					stockData	= new RequestcompanyData();
	/**
	 * Detail-page value views. They are static because LaunchList creates them and the receiver
	 * writes them; onDetach blanks them.
	 */
	static TextView						val_BuyVolume, val_BuyPrice, val_SellVolume, val_SellPrice, val_ClosePrice,
			val_OpenPrice;
	MyPagerAdapter						adapter;
	TextView							txt_LastTrade, txt_HighPrice, txt_LowPrice, txt_NoOfTrades, txt_TradeVolume,
			txt_percentage;
	LinearLayout						graph1;
	/**
	 * Latest snapshot from the service. Null means none has arrived yet, and LaunchList checks for
	 * that before copying values.
	 */
	static Stock						result				= new Stock();

	private ViewPager					pager;
	static ArrayList<Stock>				stockAll			= new ArrayList<Stock>();
	public ArrayList<Chart>				chartresult;
	public static final String			TAG					= StockDetail.class.getSimpleName();
	static StockDepthbyOrderAdapter		byorderadapter;
	static StockDepthbyPriceAdapter		bypriceadapter;
	// Handler used to poll the stock details periodically
	Handler								handler				= new Handler();
	static TextView						title;
	/**
	 * Company whose symbol drives every service request and order fetch. onCreate reads it from
	 * the arguments.
	 */
	static CompanyData					cd;
	static boolean						Refreshing;
	/**
	 * Comes from the "screename" argument and defaults to true. When false, the title view is
	 * disabled, so its click that opens the company list does not fire.
	 */
	boolean								screennName			= true;
	// Requests fresh stock details for the current company
	Runnable							r					= new Runnable()
															{
									@Override
									public void run()
									{
										// Each run sends one request. Only the receiver posts this
										// Runnable again, so polling continues only while replies
										// keep arriving.
										updatestock(cd.getCompanySymbol());
									}
									};

	/**
	 * Returns a bare instance. The caller must set arguments holding a CompanyData under
	 * "CompanySymobl", because onCreate reads them directly.
	 */
	public static StockDetail newInstance()
	{
		return new StockDetail();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this instance, with cd and the handler, across configuration changes.
		setRetainInstance(true);
		cd = (CompanyData) getArguments().getSerializable("CompanySymobl");
		screennName = getArguments().getBoolean("screename", true);
		// A reply to this early request reaches the receiver only if it arrives after onResume
		// registers it. onResume sends its own request anyway.
		updatestock(cd.getCompanySymbol());

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		// Clearing the snapshot makes any page built from now on show zeros until the next
		// broadcast arrives.
		result = null;
		super.onResume();
		// Paired with the unregister in onPause. Broadcasts sent while the fragment is paused are
		// not received.
		getActivity().registerReceiver(StockDetail_receiver, new IntentFilter("Stock_detail"));
		active = true;
		// The flag is set before invalidateOptionsMenu so that the rebuilt menu sees the new
		// value.
		MainActivity.isChartAbilable = true;
		getActivity().invalidateOptionsMenu();
		updatestock(cd.getCompanySymbol());
		getActivity().getActionBar().setTitle(
				getActivity().getResources().getString(R.string.Detail));
	}

	@Override
	public void onAttach(Activity activity)
	{
		getActivity().invalidateOptionsMenu();
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		// Drops any pending poll so no request is started after the fragment leaves.
		handler.removeCallbacks(r);
		chartresult = null;
		// Undoes the drawer-indicator and back-flag changes that RetreiveCompany_data makes when
		// it opens the order screen.
		if (MainActivity.mDrawerToggle != null)
			MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		MainActivity.isChartAbilable = false;
		getActivity().invalidateOptionsMenu();
		MainActivity.backEnable = false;

		// The static views outlive this fragment, so they are blanked and the snapshot is reset to
		// an empty Stock. A later instance therefore does not show this company's values.
		val_BuyVolume.setText("");
		val_BuyPrice.setText("");
		val_SellPrice.setText("");
		val_SellVolume.setText("");
		val_ClosePrice.setText("");
		val_OpenPrice.setText("");
		title.setText("");
		result = new Stock();

		super.onDetach();
	}

	@Override
	public void onPause()
	{
		// Once the receiver is unregistered, at most one already-posted run of r sends one more
		// request. Its reply is not received, so r is not posted again and polling stops.
		MainActivity.isChartAbilable = false;
		getActivity().invalidateOptionsMenu();
		getActivity().unregisterReceiver(StockDetail_receiver);
		Log.d("msg", "unreigster");
		super.onPause();
	}

	@Override
	public void onStop()
	{
		// The receiver checks this flag before touching any view.
		active = false;
		super.onStop();
	}

	public void updatestock(String symbol)
	{
		// These flags are raised here and cleared by the receiver when any reply arrives, so they
		// stay true while a request is outstanding.
		MainActivity.refresh = true;
		WidgetDetail.refresh = true;
		getActivity().invalidateOptionsMenu();

		// The receiver expects the answer as a "Stock_detail" broadcast carrying a Stock under the
		// "Stockdetail" extra.
		Intent intent = new Intent(getActivity(), StockDetail_Service.class);
		intent.putExtra("symbol", symbol);
		getActivity().startService(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a zoomable, scrollable line graph from exampleSeries and puts it alone into graph1.
	 * exampleSeries has to be set before this runs.
	 */
	private void intiGraph()
	{
		GraphView graphView;

		graphView = new LineGraphView(getActivity(), "GraphViewDemo");
		((LineGraphView) graphView).setDrawDataPoints(true);
		((LineGraphView) graphView).setDataPointsRadius(10);

		graphView.addSeries(exampleSeries);

		graphView.setScalable(true); // activate zooming
		graphView.setScrollable(true); // activate scrolling

		graph1.removeAllViews();
		graph1.addView(graphView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		result = null;
		// Fresh empty adapters give the depth pages something to attach before the first
		// broadcast. The receiver replaces them with filled ones.
		byorderadapter = new StockDepthbyOrderAdapter(getActivity(), new ArrayList<>(0));
		bypriceadapter = new StockDepthbyPriceAdapter(getActivity(), new ArrayList<>(0));
		return inflater.inflate(R.layout.stockdetails, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.depth_tabs);
		Log.d("msg", "create pager and tabs");
		detail = view.findViewById(R.id.detial);
		graph = view.findViewById(R.id.graph);
		graph1 = (LinearLayout) view.findViewById(R.id.graph1);

		txt_LastTrade = (TextView) view.findViewById(R.id.txt_LastTrade);
		txt_HighPrice = (TextView) view.findViewById(R.id.val_HighPrice);
		txt_LowPrice = (TextView) view.findViewById(R.id.val_lowPrice);
		txt_NoOfTrades = (TextView) view.findViewById(R.id.val_NoOfTrades);
		txt_TradeVolume = (TextView) view.findViewById(R.id.val_TradeVolume);
		txt_percentage = (TextView) view.findViewById(R.id.val_percentage);
		title = (TextView) view.findViewById(R.id.title);
		title.setEnabled(screennName);
		// Shows the Arabic or English company name followed by the symbol, as in "Name - SYM".
		if (Language.isArabic() == true)
			title.setText(cd.getCompanyAname() + " - " + cd.getCompanySymbol());
		else
			title.setText(cd.getCompanyEname() + " - " + cd.getCompanySymbol());

		title.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the company list with "TAG" set to "StockDetail" and adds it to the back
				// stack, so Back returns to this screen.
				Fragment fragment = new Companies_fragment().newInstance();
				Bundle b = new Bundle();
				b.putString("TAG", "StockDetail");
				fragment.setArguments(b);

				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
						.addToBackStack("").commit();

				handler.removeCallbacks(r); // Stop the Handler
			}

		});
		// Tab text size is App.tabsize_detail times the font density, truncated to int. For
		// example, 14 at a scaledDensity of 2.0 gives 28.
		tabs.setTextSize((int) (App.tabsize_detail * getResources().getDisplayMetrics().scaledDensity));

		pager = (ViewPager) view.findViewById(R.id.depth_pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// A limit of 4 covers both other pages, so all three stay alive. The receiver relies on
		// this, because it writes straight into their static views and list views.
		pager.setOffscreenPageLimit(4);

		Button btn_sell = (Button) view.findViewById(R.id.btn_sell);
		Button btn_buy = (Button) view.findViewById(R.id.btn_buy);

		btn_sell.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// A logged-in user goes straight to the order fetch. Anyone else gets the login
				// dialog, whose success path starts the same fetch.
				if (App.isLoged == true)
				{
					new RetreiveCompany_data().execute(cd.getCompanySymbol());
				} else
				{
					showLoginDialog();
				}

				// The async task delivers its result on the main thread only after this handler
				// returns, so the order type is already set when Orders_Fragment opens.
				App.OrderType = "Sell";

			}
		});

		btn_buy.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (App.isLoged == true)
				{
					new RetreiveCompany_data().execute(cd.getCompanySymbol());
				} else
				{
					showLoginDialog();
				}

				App.OrderType = "Buy";
			}
		});

	}

	private void showLoginDialog()
	{
		// Closes any open login dialog first, so d tracks only one dialog at a time.
		if (d != null && d.isShowing() == true)
		{
			d.dismiss();
		}

		d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.login);
		// The dialog cannot be cancelled, so only Close or a "Found" login reply dismisses it.
		d.setCancelable(false);

		investorNo = (EditText) d.findViewById(R.id.et_investorNo);
		// The NIN and phone fields are prefilled from the stored registration; the password starts
		// empty.
		investorNo.setText(Registration.getNIN());
		Password = (EditText) d.findViewById(R.id.et_Password);
		mobile = (EditText) d.findViewById(R.id.et_mobile);
		mobile.setText(Registration.getphone());

		Button Send = (Button) d.findViewById(R.id.btnSend);
		Send.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (checkDataComplete() == true)
				{

					// This local variable shadows the company field cd and holds only the entered
					// credentials.
					Customerdata cd = new Customerdata();
					cd.setMobileNumber(mobile.getText().toString());
					cd.setNIN(investorNo.getText().toString());
					cd.setPassword(Password.getText().toString());
					// The dialog stays open until RetreiveLogin receives a "Found" status.
					new RetreiveLogin().execute(cd);

				}
			}
		});

		Button Close = (Button) d.findViewById(R.id.btnClose);
		Close.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (d.isShowing() == true)
				{
					hideKeyBoard(Password);
					hideKeyBoard(investorNo);
					hideKeyBoard(mobile);

					d.dismiss();
				}
			}
		});

		d.show();

	}

	private void hideKeyBoard(EditText et)
	{
		et.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Returns true only when all three fields are non-empty; whitespace counts as filled. If all
	 * three are empty, one combined warning is shown. Otherwise the first empty field in the order
	 * NIN, mobile, password is reported. For example, with NIN filled and both mobile and password
	 * empty, only the mobile warning appears.
	 */
	private boolean checkDataComplete()
	{
		boolean ok = false;

		if (investorNo.getText().toString().equals("") && mobile.getText().toString().equals("")
				&& Password.getText().toString().equals(""))
		{
			// Each warning's button only closes the warning, leaving the login dialog open for
			// correction.
			OnClickListener showCompalintData = new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					WarningDialog.close();

				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_all_entered), getActivity(),
					showCompalintData, App.context.getString(R.string.retry));
		} else if (investorNo.getText().toString().equals(""))
		{
			OnClickListener showCompalintData = new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					WarningDialog.close();

				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_NIN_entered), getActivity(), showCompalintData,
					App.context.getString(R.string.retry));
		} else if (mobile.getText().toString().equals(""))
		{
			OnClickListener showCompalintData = new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					WarningDialog.close();

				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_MobileNo_entered), getActivity(),
					showCompalintData, App.context.getString(R.string.retry));
		} else if (Password.getText().toString().equals(""))
		{
			OnClickListener showCompalintData = new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					WarningDialog.close();

				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_password_entered), getActivity(),
					showCompalintData, App.context.getString(R.string.retry));
		}

		else
		{
			ok = true;
		}
		return ok;
	}

	/**
	 * Depth-by-order page. It publishes its ListView into the static lv and attaches whichever
	 * byorderadapter is current, so rows received before the page existed still show.
	 */
	public static class DepthbyOrder extends SherlockFragment
	{
		/**
		 * This is an instance method, so getItem builds one object just to obtain another.
		 */
		public DepthbyOrder newInstance()
		{
			return new DepthbyOrder();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{

			View rootView = inflater.inflate(R.layout.list_byorder, container, false);

			lv = (ListView) rootView.findViewById(R.id.list_);
			lv.setAdapter(byorderadapter);

			return rootView;
		}
	}

	/**
	 * Depth-by-price page. It publishes its list into Lv1 and attaches the current bypriceadapter,
	 * in the same way as DepthbyOrder.
	 */
	public static class DepthbyPrice extends SherlockFragment
	{
		public DepthbyPrice newInstance()
		{
			return new DepthbyPrice();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{

			View rootView = inflater.inflate(R.layout.list_byprice, container, false);

			Lv1 = (ListView) rootView.findViewById(R.id.list_);
			Lv1.setAdapter(bypriceadapter);

			return rootView;
		}
	}

	/**
	 * Detail page. It publishes its six value views into the outer static fields and fills them
	 * from the current snapshot, if there is one.
	 */
	public static class LaunchList extends SherlockFragment
	{

		public LaunchList newInstance()
		{
			return new LaunchList();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.stock_detail_row, container, false);

			val_BuyVolume = ((TextView) rootView.findViewById(R.id.val_BuyVolume));

			val_BuyPrice = ((TextView) rootView.findViewById(R.id.val_BuyPrice));

			val_SellPrice = ((TextView) rootView.findViewById(R.id.val_SellPrice));

			val_SellVolume = ((TextView) rootView.findViewById(R.id.val_SellVolume));

			val_ClosePrice = ((TextView) rootView.findViewById(R.id.val_ClosePrice));

			val_OpenPrice = ((TextView) rootView.findViewById(R.id.val_OpenPrice));
			// Zeros are set first, so a null snapshot leaves every value at "0". A null or empty
			// field in a non-null snapshot also stays "0".
			val_BuyVolume.setText("0");
			val_BuyPrice.setText("0");
			val_SellVolume.setText("0");
			val_SellPrice.setText("0");
			val_ClosePrice.setText("0");
			val_OpenPrice.setText("0");
			if (result != null)
			{
				val_BuyVolume.setText((result.getBuyVolume() != null && result.getBuyVolume().length() > 0) ? result
						.getBuyVolume() : "0");
				val_BuyPrice.setText((result.getBuyPrice() != null && result.getBuyPrice().length() > 0) ? result
						.getBuyPrice() : "0");
				val_SellVolume.setText((result.getSellVolume() != null && result.getSellVolume().length() > 0) ? result
						.getSellVolume() : "0");
				val_SellPrice
						.setText((result.getSellPrice() != null && result.getSellPrice().length() > 0) ? result
								.getSellPrice() : "0");
				val_ClosePrice
						.setText((result.getClosePrice() != null && result.getClosePrice().length() > 0) ? result
								.getClosePrice() : "0");
				val_OpenPrice.setText((result.getOpenPrice() != null && result.getOpenPrice().length() > 0) ? result
						.getOpenPrice() : "0");

			}

			return rootView;
		}

		@Override
		public void onResume()
		{
			super.onResume();
		}
	}

	/**
	 * Adapter for the three tabs. The TITLES order must match getItem's switch: 0 is detail, 1 is
	 * by price, 2 is by order.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Titles are resolved once, when the adapter is constructed, from App.context resources.
		 */
		Resources			r			= App.context.getResources();

		private final String[]	TITLES	= { r.getString(R.string.Detail), r.getString(R.string.DepthByPrice),
													r.getString(R.string.DepthByOrder) };

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Positions come from getCount, so they range from 0 to 2.
			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}

		@Override
		public SherlockFragment getItem(int position)
		{
			SherlockFragment fragment;

			switch (position)
			{
				case 0:
					fragment = new LaunchList().newInstance();
					break;
				case 1:
					fragment = new DepthbyPrice().newInstance();
					break;
				case 2:
					fragment = new DepthbyOrder().newInstance();
					break;

				default:
					fragment = new LaunchList().newInstance();
					break;

			}

			return fragment;
		}

	}

	/**
	 * Login task. It shows a loading dialog, calls Parse_Utilities.parseLogin off the main thread,
	 * then handles the reply's "Status" on the main thread.
	 */
	class RetreiveLogin extends AsyncTask<Customerdata, Void, JSONObject>
	{
		Dialog	dialog;

		private Exception	exception;

		@Override
		protected void onPreExecute()
		{
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Customerdata... params)
		{
			// Kept on the fragment so onPostExecute can attach the balance to these credentials.
			loginData = params[0];
			return Parse_Utilities.parseLogin(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject loginresult)
		{
			dialog.dismiss();
			if (loginresult != null)
			{
				loginResponse = loginresult;

				try
				{
					// "Found" means the login succeeded. Any other status shows a generic error
					// and leaves the login dialog open.
					if (loginResponse.get("Status").equals("Found"))
					{
						// Login state is stored and the order fetch started only if the login
						// dialog is still showing. If the user closed it meanwhile, the reply is
						// ignored.
						if (d.isShowing() == true)
						{
							d.dismiss();
							// If "Balance" is missing, getString throws and the catch below only
							// prints the trace. The login dialog is already dismissed at that
							// point, but App.isLoged stays unchanged.
							loginData.setBalance(loginResponse.getString("Balance"));
							App.cusdata = loginData;
							App.isLoged = true;
							new RetreiveCompany_data().execute(cd.getCompanySymbol());
						}
					} else
					{
						OnClickListener showCompalintData = new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								WarningDialog.close();

							}
						};
						WarningDialog.show(null, App.context.getString(R.string.wrong_error_response), getActivity(),
								showCompalintData, App.context.getString(R.string.retry));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			} else
			{
				// A null reply is treated as a connection error. The dialog is skipped once the
				// fragment has lost its activity.
				if (getActivity() != null)
					Connection.showErrorInConnectionDialog(getActivity(), new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Connection.closeDialog();

						}
					});

			}
		}
	}

	/**
	 * Fetches order data for a symbol with the logged-in customer data from App.cusdata. On
	 * success it replaces the screen with Orders_Fragment.
	 */
	class RetreiveCompany_data extends AsyncTask<String, Void, RequestcompanyData>
	{
		Dialog					dialog;

		private Exception		exception;
		private String			symbol;

		@Override
		protected void onPreExecute()
		{
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading_dialog);
			// The dialog cannot be cancelled, so the user cannot act while the fetch runs.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected RequestcompanyData doInBackground(String... params)
		{
			// Kept so the retry listener can run the fetch again for the same symbol.
			symbol = params[0];
			return Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		}

		@Override
		protected void onPostExecute(RequestcompanyData stockdataResult)
		{

			dialog.dismiss();
			// A screen already left (back pressed) has no activity to open the order screen in.
			if (getActivity() == null)
				return;
			if (stockdataResult != null)
			{
				stockData = stockdataResult;

				Fragment fragment = Orders_Fragment.newInstance(stockData);
				Bundle b = new Bundle();
				b.putString("TAG", "StockDetail");
				fragment.setArguments(b);
				// The user may have left the app meanwhile: the order screen is there on return.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
						.addToBackStack("").commitAllowingStateLoss();
				// The drawer indicator is turned off and backEnable set while the order screen is
				// shown. This fragment's onDetach sets both back.
				MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
				MainActivity.backEnable = true;

			} else
			{
				// A null result offers a retry that runs a new task for the same symbol.
				OnClickListener retry = new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						WarningDialog.close();
						new RetreiveCompany_data().execute(symbol);

					}
				};

				WarningDialog.show_retry(getActivity(), retry);
			}
		}
	}

	/**
	 * Passes the company and time-of-day axis settings to ChartTrlerikActivity through its static
	 * fields. They are set before startActivity.
	 */
	public void showChart()
	{
		ChartTrlerikActivity.cd = cd;
		ChartTrlerikActivity.isMarketDetails = false;
		ChartTrlerikActivity.dateFormat = "HH:mm:ss";
		ChartTrlerikActivity.dateTimeComponent = DateTimeComponent.TIME_OF_DAY;
		getActivity().startActivity(new Intent(getActivity(), ChartTrlerikActivity.class));

	}

	// Receives stock details from StockDetail_Service and schedules the next refresh
	private BroadcastReceiver	StockDetail_receiver	= new BroadcastReceiver()
														{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{

				Log.d("msg", "Start receiveing");

				// The shared snapshot is replaced even when the views are not updated, so
				// LaunchList pages built later show the newest values.
				result = (Stock) intent.getSerializableExtra("Stockdetail");

				// The views are filled only when a snapshot is present and active is true.
				// Otherwise a retry dialog is shown instead.
				if (result != null && active == true)
				{
					WarningDialog.close();

					// Empty header values are shown as "0".
					txt_LastTrade.setText(result.getLastTrade().length() > 0 ? result.getLastTrade() : "0");
					txt_HighPrice.setText(result.getHighPrice().length() > 0 ? result.getHighPrice() : "0");
					txt_LowPrice.setText(result.getLowPrice().length() > 0 ? result.getLowPrice() : "0");
					txt_NoOfTrades.setText(result.getNoofTrades().length() > 0 ? result.getNoofTrades() : "0");
					txt_TradeVolume.setText(result.getTradeVolume().length() > 0 ? result.getTradeVolume() : "0");
					// With no change sign, the percentage keeps its old text and a new request is
					// sent at once. This is in addition to the delayed run posted below.
					if (result.getChangeSign() != null)
					{
						if (result.getChangeSign().equals("-") && active == true)
						{
							// The colour is red for "-", green for "+" and amber for "="; any
							// other sign keeps the current colour. The text joins the sign and
							// value, so "+" and "1.5" give "(+1.5)".
							txt_percentage.setTextColor(Color.RED);
						} else if (result.getChangeSign().equals("+"))
						{
							txt_percentage.setTextColor(Color.parseColor("#" + "00dd00"));
						} else if (result.getChangeSign().equals("="))
						{
							txt_percentage.setTextColor(Color.parseColor("#" + "ffcc00"));
						}
						txt_percentage.setText("(" + result.getChangeSign() + result.getChgValue() + ")");

					} else
					{
						updatestock(cd.getCompanySymbol());	
					}

					if (result.getBuyVolume() == null || result.getBuyVolume().equals(""))
					{
						val_BuyVolume.setText("0");
					} else
					{
						val_BuyVolume.setText(result.getBuyVolume());
					}
					// An empty price shows "00", and "-1" shows the Market_price_ar string instead
					// of a number. The same rule applies to the sell price below.
					if (result.getBuyPrice().equals(""))
					{
						val_BuyPrice.setText("00");
					} else if (result.getBuyPrice().equals("-1"))
					{
						val_BuyPrice.setText(getString(R.string.Market_price_ar));
					} else
					{
						val_BuyPrice.setText(result.getBuyPrice());
					}
					if (result.getSellVolume().equals(""))
					{
						val_SellVolume.setText("0");
					} else
					{
						val_SellVolume.setText(result.getSellVolume());
					}
					if (result.getSellPrice().equals(""))
					{
						val_SellPrice.setText("00");
					} else if (result.getSellPrice().equals("-1"))
					{
						val_SellPrice.setText(getString(R.string.Market_price_ar));
					} else
					{
						val_SellPrice.setText(result.getSellPrice());
					}
					// Close and open prices are copied without defaults, unlike the other fields.
					val_ClosePrice.setText(result.getClosePrice());
					val_OpenPrice.setText(result.getOpenPrice());

					if (result.getDepthByOrder() != null)
					{
						// New adapters replace the static ones so depth pages built later attach
						// the latest rows. lv and Lv1 must already exist, which the pager's
						// offscreen limit ensures once the pages are built.
						byorderadapter = new StockDepthbyOrderAdapter(getActivity(), result.getDepthByOrder());
						lv.setAdapter(byorderadapter);
						byorderadapter.notifyDataSetChanged();
					}
					if (result.getDepthByPrice() != null)
					{
						bypriceadapter = new StockDepthbyPriceAdapter(getActivity(), result.getDepthByPrice());
						Lv1.setAdapter(bypriceadapter);
						bypriceadapter.notifyDataSetChanged();
					}

				} else
				{
					OnClickListener retry = new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Retry acts only when the network is online; otherwise the dialog
							// stays open.
							if (Connection.isNetworkOnline())
							{
								WarningDialog.close();

								updatestock(cd.getCompanySymbol());	
							}

						}
					};
					WarningDialog.show_retry(getActivity(), retry);

				}
				// Cleared for every reply, whether good or null, ending the outstanding-request
				// state set by updatestock.
				MainActivity.refresh = false;
				WidgetDetail.refresh = false;
				if (getActivity() != null)
				{
					getActivity().invalidateOptionsMenu();
				}
				// Removing before posting keeps at most one poll pending, even when replies from
				// both the onCreate and onResume requests arrive.
				handler.removeCallbacks(r);
				// While the market is open, the next refresh runs 5000 ms after this reply. Once
				// it is closed, polling stops here.
				if (MainActivity.MARKETCLOSED == false)
				{
					handler.postDelayed(r, 5000);
				}
			}

		};

}
