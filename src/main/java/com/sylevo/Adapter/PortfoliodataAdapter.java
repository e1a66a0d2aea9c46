/*
 * Binds a list of portfolio holdings to rows showing holding count, market value, a current-price
 * button and a company label, and turns a tap on that button into a buy or sell flow. The tap
 * opens a sell/buy popup. If App.isLoged is set, RetreiveCompany_data fetches the company's order
 * data in the background and swaps in an Orders_Fragment. Otherwise a login popup runs
 * RetreiveLogin first and, on success, starts the same fetch. The symbol and the logged-in
 * customer pass between these steps through the companySymbol and loginData fields and App state,
 * and popupDialog holds the single open popup.
 */
package com.sylevo.Adapter;

import ModelObj.CompanyData;
import ModelObj.Customerdata;
import ModelObj.Portfolio_stock;
import ModelObj.RequestcompanyData;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.OnHeadlineSelectedListener;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.PortfloioFragment;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class PortfoliodataAdapter extends BaseAdapter {
	private SherlockFragmentActivity activity;
	private ArrayList<Portfolio_stock> data;
	/**
	 * Static, so every instance shares one inflater; each constructor replaces it with one
	 * obtained from its own activity.
	 */
	private static LayoutInflater inflater=null;
	Button current ; 
	TextView order,offer,percent;
	/**
	 * Row background colours, alternated by position in getView.
	 */
	private final int[] colors = new int[] {Color.parseColor("#f9f9f9"),Color.parseColor("#ededed") };
	/**
	 * Login popup inputs; assigned each time showLoginDialog builds the popup, then read by
	 * checkDataComplete and the Send handler.
	 */
	EditText investorNo,mobile,Password;
	/**
	 * Credentials being logged in; kept in a field so RetreiveLogin.onPostExecute can add the
	 * returned balance and publish them as App.cusdata.
	 */
	Customerdata loginData;
	 /**
	  * Symbol of the company whose sell/buy popup was opened last; RetreiveLogin reads it after a
	  * successful login to start the order-data fetch.
	  */
	 String companySymbol;
	RequestcompanyData stockData = new RequestcompanyData();
	JSONObject result = new JSONObject();
	/**
	 * The one popup on screen, either the sell/buy choice or the login form; both show methods
	 * dismiss an open one before replacing it.
	 */
	private Dialog popupDialog;
	/**
	 * Holder of the row being bound by the current getView call; it is reassigned on every call,
	 * so it only means something inside that call.
	 */
	MyViewHolder holder = null;
	OnHeadlineSelectedListener mCallback;
	
	public PortfoliodataAdapter(SherlockFragmentActivity a, ArrayList<Portfolio_stock> d,OnHeadlineSelectedListener callback) {
		this.activity = a;
		this.data = d;
		mCallback = callback;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Reuses convertView when given, reading its cached MyViewHolder from the tag; otherwise it
     * inflates a new row and tags it. When data is null or empty, da stays a fresh
     * Portfolio_stock.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Portfolio_stock da = new Portfolio_stock();
        if (data != null && data.size() != 0)
        	 da = data.get(position);
        	if (row==null)
        	{	row = inflater.inflate(R.layout.portfolio_list_row, null);
        		holder = new MyViewHolder(row);
                row.setTag(holder);
        		Log.d("row", "Creating row");
        	}
        else
        	{
        		holder = (MyViewHolder) row.getTag();
        		Log.d("row", "Recycling use");
        	}
	    holder.current.setText(da.getCurrentPrice());
	    // The price text is captured at bind time, so the click handler passes the price this row
	    // showed when it was bound, even after the row view is recycled.
	    final String btn_price = holder.current.getText().toString();
	    holder.current.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
		            	// The stock is looked up again by position at click time; its CompanyData
		            	// supplies the symbol for the popup.
		            	if (data != null && data.size() != 0){
		          	    CompanyData  cd= data.get(position).getCompanydata();	
		          	   showSentDialog(cd,btn_price);
		        	}		            	
	    		}
	    });
	    
	    holder.hash.setText(da.getNoofStocks());
	    holder.value.setText(da.getMarketValue());
	    
	    // PortfloioFragment.Symobl_type selects the label: 1 shows the symbol, and any other value
	    // shows the company name in Arabic or English according to Language.isArabic().
	    if(PortfloioFragment.Symobl_type == 1){
	    	holder.companySymobl.setText(da.getCompanydata().getCompanySymbol());
	    }else{
	    	if(Language.isArabic())
	    		holder.companySymobl.setText(da.getCompanydata().getCompanyAname());
	    	else
	    		holder.companySymobl.setText(da.getCompanydata().getCompanyEname());
	    }
        
	    // Alternates the two colours by parity: position 3 gives 3 % 2 = 1 and the second colour,
	    // and position 4 gives 0 and the first.
	    final int colorPos = position % colors.length;
	    row.setBackgroundColor(colors[colorPos]);
        return row;
    }
/**
 * Caches the four views of an inflated row so that recycled rows skip findViewById.
 */
static class MyViewHolder
{	
	protected TextView value;
	protected TextView hash;
	protected Button current ;
	protected TextView companySymobl;
	
	public MyViewHolder(View view)
	{
		value =    (TextView) view.findViewById(R.id.Txt_value); 
		hash =     (TextView) view.findViewById(R.id.Txt_hash); 
		current =  (Button)   view.findViewById(R.id.Img_current);  
		companySymobl = (TextView) view.findViewById(R.id.Txt_company); 
	}
	
}

	/**
	 * Any popup still showing is dismissed first so that only one exists. The dialog fills the
	 * window with a transparent background and no dimming. Sell and Buy both close it and then
	 * either fetch order data at price cr_val or ask for a login. Back only closes it.
	 */
	private void showSentDialog(CompanyData cd,String cr_val) {

		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
			popupDialog = null;
		}
		popupDialog = new Dialog(activity);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.sell_buy_popup);
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Button btn_sell =(Button) popupDialog.findViewById(R.id.btn_sell);
		Button btn_buy =(Button) popupDialog.findViewById(R.id.btn_buy);
		Button btn_back =(Button) popupDialog.findViewById(R.id.btn_back);
		companySymbol = cd.getCompanySymbol();
		btn_sell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
				if(App.isLoged)
				new RetreiveCompany_data().execute(companySymbol,cr_val);
				else
					showLoginDialog(cr_val);
				// App.OrderType is assigned after the fetch starts, but onPostExecute runs on the
				// UI thread only after this handler returns, so the type is already set when the
				// result arrives.
				App.OrderType="Sell";
			}
		});
		btn_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
				
				if(App.isLoged)
				{
					companySymbol = cd.getCompanySymbol();
				new RetreiveCompany_data().execute(companySymbol,cr_val);
				}
				else
				showLoginDialog(cr_val);
				App.OrderType="Buy";

			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupDialog.isShowing()) 
					popupDialog.dismiss();
				
			}
		});
		popupDialog.show();
	}
	/**
	 * Fetches order data for the symbol in params[0] using App.cusdata, and carries the button
	 * price in params[1] to the Orders_Fragment it opens; it must be executed with these two
	 * strings.
	 */
	class RetreiveCompany_data extends AsyncTask<String, Void, RequestcompanyData> {
		
		private Exception exception;
		Dialog dialog;
		private String symbol;
		String val ="";
		 
		
		@Override
		protected void onPreExecute() {
			// Reuses the activity's shared loading dialog instead of creating its own.
			dialog = MainActivity.dialog;
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected RequestcompanyData doInBackground(String... params) {
			symbol = params[0];
			val = params[1];
			return Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		}

		@Override
		protected void onPostExecute(RequestcompanyData stockdataResult) {

			dialog.dismiss();
			// Navigation needs both a result and a live connection; if either is missing, a retry
			// dialog is shown instead.
			if(stockdataResult != null && Connection.isNetworkOnline()){
			stockData = stockdataResult;
				
			// The fragment receives the fetched data plus arguments saying it was opened from the
			// portfolio and which price was tapped. The transaction replaces R.id.content and is
			// added to the back stack so that Back returns to the portfolio.
			Fragment fragment = Orders_Fragment.newInstance(stockData);
			Bundle args = new Bundle();
			args.putString("TAG", "Portfolio");
			args.putString("button_price", val);
			fragment.setArguments(args);
			
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
			
			// Turning off the drawer indicator and setting backEnable put the activity into
			// back-navigation mode for the order screen.
			MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
			MainActivity.backEnable = true;
			}
			else{
				WarningDialog.show_retry(activity, new OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Retries only while online; a tap while offline leaves the warning open.
						 // A new task is created because an AsyncTask instance can be executed
						 // only once.
						 if(Connection.isNetworkOnline()){
							WarningDialog.close();
							new RetreiveCompany_data().execute(symbol,val);
						 }
						}
				});
			}
				
		}
	}

		/**
		 * Replaces any open popup with a non-cancelable login form. Send validates the three
		 * fields and starts RetreiveLogin with the credentials and cr_val; Close only dismisses
		 * the form.
		 */
		private void showLoginDialog(String cr_val) {
			if (popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();

			}
			popupDialog = new Dialog(activity);
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupDialog.setContentView(R.layout.login);
			popupDialog.setCancelable(false);
			investorNo = (EditText) popupDialog.findViewById(R.id.et_investorNo);
			Password = (EditText) popupDialog.findViewById(R.id.et_Password);
			mobile = (EditText) popupDialog.findViewById(R.id.et_mobile);
			
			Button Send = (Button) popupDialog.findViewById(R.id.btnSend);
			Send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					if(checkDataComplete()){
					Customerdata cd = new Customerdata();
					cd.setMobileNumber(mobile.getText().toString());
					cd.setNIN(investorNo.getText().toString());
					cd.setPassword(Password.getText().toString());
					new RetreiveLogin().execute(cd,cr_val);
					}

						
					
				}
			});
			Button Close = (Button) popupDialog.findViewById(R.id.btnClose);
			Close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					if (popupDialog.isShowing()) 
						popupDialog.dismiss();
					
				}
			});
			popupDialog.show();
		}
		
		/**
		 * Logs in with the Customerdata in params[0] and keeps params[1], the tapped price, to
		 * forward to the order-data fetch after a successful login.
		 */
		class RetreiveLogin extends AsyncTask<Object, Void, JSONObject> {
			
			private Exception exception;
			
		Dialog dialog;
		String val ="";
			
			@Override
			protected void onPreExecute() {
				// Builds its own transparent, undimmed loading dialog, unlike
				// RetreiveCompany_data, which uses the activity's shared one.
				dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.loading_dialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.show();
				
				super.onPreExecute();
			}
			
			@Override
			protected JSONObject doInBackground(Object... params) {
					
				loginData = (Customerdata) params[0];
				val = params[1].toString();
					return Parse_Utilities.parseLogin(loginData);
			}

			@Override
			protected void onPostExecute(JSONObject loginresult) {
				dialog.dismiss();
				
				// A null response is treated as a connection failure, which shows the connection
				// error dialog.
				if(loginresult != null){
					result = loginresult;
					try {
						
	
						// Success is a "Status" value equal to "Found". A response without
						// "Status" makes get throw JSONException, which is only printed, so no
						// dialog appears in that case.
						if(result.get("Status").equals("Found")){
							
							// The fetch proceeds only while the login popup is still showing. The
							// popup then closes, the returned balance is stored on loginData,
							// loginData becomes App.cusdata, and App.isLoged lets later taps skip
							// the login.
							if (popupDialog.isShowing()) {
							popupDialog.dismiss();
						
							loginData.setBalance(result.getString("Balance"));
							App.cusdata=loginData;
							App.isLoged = true;
							new RetreiveCompany_data().execute(companySymbol, val);
							}

						}else
						{
							OnClickListener showCompalintData = new OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	WarningDialog.close();
					            }
					        };
							WarningDialog.show(null, App.context.getString(R.string.wrong_error_response) ,activity, showCompalintData , App.context.getString(R.string.retry));
						}
					
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
					
				
				}else
				Connection.showErrorInConnectionDialog(activity, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Connection.closeDialog();
					}
				});


			}
		}
		
		/**
		 * Returns true only when all three fields are non-empty; otherwise it shows one warning
		 * and returns false. If all three are empty, the combined message is shown. Otherwise the
		 * first empty field in the order investor number, mobile, password is reported. For
		 * example, a filled investor number with an empty mobile and password reports the mobile
		 * number.
		 */
		private boolean checkDataComplete(){
			
			boolean complete = false;
			if(investorNo.getText().toString().equals("") && mobile.getText().toString().equals("") && Password.getText().toString().equals("")){
				
				OnClickListener showCompalintData = new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	WarningDialog.close();
		            }
		        };
				
			 WarningDialog.show(null,App.context.getString(R.string.wrong_all_entered) ,activity ,showCompalintData ,App.context.getString(R.string.retry));
				
			}else if(investorNo.getText().toString().equals("")	){
				
				OnClickListener showCompalintData = new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	WarningDialog.close();
		            }
		        };
				
				 WarningDialog.show(null,App.context.getString(R.string.wrong_NIN_entered) , activity,showCompalintData ,App.context.getString(R.string.retry));
				
			}else if(mobile.getText().toString().equals("")){
				
				OnClickListener showCompalintData = new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	WarningDialog.close();
		            }
		        };
				
				 WarningDialog.show(null,App.context.getString(R.string.wrong_MobileNo_entered) , activity, showCompalintData ,App.context.getString(R.string.retry));
				
			}else if(Password.getText().toString().equals("")){
				
				OnClickListener showCompalintData = new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	WarningDialog.close();
		            }
		        };
				
				 WarningDialog.show(null, App.context.getString(R.string.wrong_password_entered) , activity,showCompalintData ,App.context.getString(R.string.retry));
				
			}else{
				complete = true;
			}
			return complete;
		}
  
}
