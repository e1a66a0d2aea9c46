/*
 * Binds a list of Stock objects to stock-list rows and runs the order flow that starts from a
 * row's price button. getView fills each row according to the App-wide settings price_type,
 * percentage_value and Symobl_type, and the row's price button opens a sell/buy popup. Choosing
 * sell or buy fetches the company's order data through RetreiveCompany_data when App.isLoged is
 * set. Otherwise it opens a login dialog whose RetreiveLogin task, on a "Found" status, stores the
 * customer in App.cusdata and then starts the same fetch. The fetched data opens Orders_Fragment
 * with the button's price. The fields popupDialog, companySymbol and loginData are shared by these
 * dialogs and tasks, which overwrite them in that order.
 */
package com.sylevo.Adapter;

import ModelObj.CompanyData;
import ModelObj.Customerdata;
import ModelObj.RequestcompanyData;
import ModelObj.Stock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.OnHeadlineSelectedListener;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class StockdataAdapter extends BaseAdapter {
	private SherlockFragmentActivity activity;
	private ArrayList<Stock> data;
	/**
	 * Static, so it is shared by every adapter instance and reassigned by each constructor.
	 */
	private static LayoutInflater inflater = null;
	private boolean hideDetails;
	TextView order, percent, offer;
	Button current;
	OnHeadlineSelectedListener mCallback;
	private Dialog popupDialog;
	/**
	 * Row backgrounds alternate between these two colours by position.
	 */
	private final int colors[] = { Color.parseColor("#f9f9f9"), Color.parseColor("#ededed") };
	RequestcompanyData stockData = new RequestcompanyData();
	public int fragment_number;
	JSONObject result = new JSONObject();
	EditText investorNo, Password, mobile;
	String type = "";
	/**
	 * Set when the sell/buy popup opens and read again after a successful login, so the login
	 * continues the order for the company whose popup was opened last.
	 */
	String companySymbol;
	/**
	 * Written by RetreiveLogin on its background thread and read in its onPostExecute.
	 */
	Customerdata loginData;

	public StockdataAdapter(SherlockFragmentActivity activity, ArrayList<Stock> stocks, OnHeadlineSelectedListener mCallback, boolean hideDetails) {
		this.activity = activity;
		this.data = stocks;
		this.hideDetails = hideDetails;
		this.mCallback = mCallback;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the Stock at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MyViewHolder holder = null;
		// A placeholder that is replaced by the real item whenever the list has data.
		Stock stock = new Stock();

		if (data != null && data.size() > 0) {

			stock = data.get(position);

			// A new row is inflated only when there is no view to recycle; the holder is kept in
			// the tag, so findViewById runs once per row view.
			if (row == null) {
				row = inflater.inflate(R.layout.row_stock_list, null);

				holder = new MyViewHolder(row);

				row.setTag(holder);

				Log.d("row", "Creating row");
			} else {
				holder = (MyViewHolder) row.getTag();
				Log.d("row", "Recycling use");
			}

			holder.imageView1.setVisibility(hideDetails ? View.GONE : View.VISIBLE);
			// Reattached on every bind so a recycled row opens the company at its current
			// position, not the one it showed before; the list is read at click time.
			holder.imageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data != null && data.size() != 0) {
						CompanyData cd = data.get(position).getCompanydata();
						mCallback.onCurrentClicked(cd);
					}
				}
			});

			// price_type 1 shows the current price and 2 the low price; any other value shows the
			// high price. An empty price is shown as "0".
			if (App.price_type == 1) {
				if (!stock.getCurrentPrice().equals("")) {
					holder.current.setText(stock.getCurrentPrice());
				} else {
					holder.current.setText("0");
				}
			} else if (App.price_type == 2) {
				if (!stock.getLowPrice().equals("")) {
					holder.current.setText(stock.getLowPrice());
				} else {
					holder.current.setText("0");
				}
			} else {
				if (!stock.getHighPrice().equals("")) {
					holder.current.setText(stock.getHighPrice());
				} else {
					holder.current.setText("0");
				}
			}

			// "-" and "+" set the falling and rising colours; "=" and any other sign the unchanged
			// ones, so a recycled row never keeps the previous stock's colours.
			if (stock.getChangeSign().equals("-")) {
				holder.current.setBackgroundResource(R.drawable.animation_color_r);
				holder.percent.setTextColor(Color.RED);
			} else if (stock.getChangeSign().equals("+")) {
				holder.current.setBackgroundResource(R.drawable.animation_color_g);
				holder.percent.setTextColor(Color.parseColor("#008d00"));
			} else {
				holder.current.setBackgroundResource(R.drawable.animation_color_y);
				holder.percent.setTextColor(Color.parseColor("#ffcc00"));
			}

			// An empty price shows "0", and "-1" shows the market-price text. For example, "12.5"
			// is shown as is, while "-1" becomes the localized market-price label.
			if (stock.getSellPrice().equals("")) {
				holder.Sell.setText("0");
			} else {
				if (stock.getSellPrice().equals("-1")) {
					holder.Sell.setText(App.context.getString(R.string.Market_price_ar));
				} else {
					holder.Sell.setText(stock.getSellPrice());
				}
			}

			if (stock.getBuyPrice().equals("")) {
				holder.Buy.setText("0");
			} else {
				if (stock.getBuyPrice().equals("-1")) {
					holder.Buy.setText(App.context.getString(R.string.Market_price_ar));
				} else {
					holder.Buy.setText(stock.getBuyPrice());
				}
			}

			// percentage_value 1 shows the percentage change; any other value shows the absolute
			// change, with "0" shown for an empty value.
			if (App.percentage_value == 1) {
				if (stock.getChgPrcnt().equals("")) {
					holder.percent.setText("0");
				} else {
					holder.percent.setText(stock.getChgPrcnt());
				}
			} else {
				if (stock.getChgValue().equals("")) {
					holder.percent.setText("0");
				} else {
					holder.percent.setText(stock.getChgValue());
				}
			}

			// Symobl_type 1 shows the company name in Arabic or English according to Language; any
			// other value shows the ticker symbol.
			if (App.Symobl_type == 1) {
				if (Language.isArabic()) {
					holder.companySymobl.setText(stock.getCompanydata().getCompanyAname());
				} else {
					holder.companySymobl.setText(stock.getCompanydata().getCompanyEname());
				}
			} else {
				holder.companySymobl.setText(stock.getCompanydata().getCompanySymbol());
			}

			// For example, position 3 gives 3 % 2 = 1, so the row gets "#ededed", while even
			// positions get "#f9f9f9".
			int colorPos = position % colors.length;
			row.setBackgroundColor(colors[colorPos]);
		}

		// Read after the text has been set, so the popup receives exactly what the button shows,
		// including the "0" fallback.
		final String btn_price = holder.current.getText().toString();

		holder.current.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyData cd = data.get(position).getCompanydata();

				showSentDialog(cd, btn_price);
			}
		});

		return row;
	}

	static class MyViewHolder {
		protected TextView Sell, Buy, percent;
		protected Button current;
		protected TextView companySymobl;
		ImageView imageView1;

		public MyViewHolder(View vi) {
			Sell = (TextView) vi.findViewById(R.id.Txt_Sell);
			Buy = (TextView) vi.findViewById(R.id.Txt_Buy);
			percent = (TextView) vi.findViewById(R.id.Txt_percentage);
			current = (Button) vi.findViewById(R.id.Img_current);
			companySymobl = (TextView) vi.findViewById(R.id.Txt_companySymobl);
			imageView1 = (ImageView) vi.findViewById(R.id.imageView1);
		}
	}

	private void showSentDialog(final CompanyData cd, final String cr_val) {
		// Any open popup is dismissed first so that only one dialog is held in popupDialog at a
		// time.
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		popupDialog = new Dialog(activity);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.sell_buy_popup);
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Not cancelable, so only the sell, buy or back buttons can close it.
		popupDialog.setCancelable(false);
		Button btn_sell = (Button) popupDialog.findViewById(R.id.btn_sell);
		Button btn_buy = (Button) popupDialog.findViewById(R.id.btn_buy);
		Button btn_back = (Button) popupDialog.findViewById(R.id.btn_back);

		companySymbol = cd.getCompanySymbol();

		btn_sell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissed before the login dialog can be opened, because showLoginDialog reuses
				// the popupDialog field.
				popupDialog.dismiss();

				if (App.isLoged) {
					new RetreiveCompany_data().execute(companySymbol, cr_val);
				} else {
					showLoginDialog(cr_val);
				}

				// execute returns at once and onPostExecute runs later on the UI thread, so
				// OrderType is already set when Orders_Fragment is opened.
				App.OrderType = "Sell";

			}
		});

		btn_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupDialog.dismiss();

				if (App.isLoged) {
					companySymbol = cd.getCompanySymbol();
					new RetreiveCompany_data().execute(companySymbol, cr_val);
				} else {
					showLoginDialog(cr_val);
				}

				App.OrderType = "Buy";
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupDialog.isShowing()) {
					popupDialog.dismiss();
				}
			}
		});
		popupDialog.show();
	}

	/**
	 * Loads the order data for one company symbol and opens Orders_Fragment with it. Arguments are
	 * the symbol and then the price text, and App.cusdata must already hold the logged-in
	 * customer.
	 */
	class RetreiveCompany_data extends AsyncTask<String, Void, RequestcompanyData> {
		Dialog dialog;
		private Exception exception;
		private String symbol;
		String val = "";

		@Override
		protected void onPreExecute() {

			// Uses the activity-wide loading dialog instead of one of its own.
			MainActivity.dialog.show();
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
			MainActivity.dialog.dismiss();
			// The order screen opens only when the result is non-null and the network is online;
			// in every other case a retry dialog is shown.
			if (stockdataResult != null && Connection.isNetworkOnline()) {
				stockData = stockdataResult;
				Fragment fragment = Orders_Fragment.newInstance(stockData);
				Bundle bundle = new Bundle();
				// The fragment receives "StockList" as its TAG and the price text from the row
				// button as button_price.
				bundle.putString("TAG", "StockList");
				bundle.putString("button_price", val);
				fragment.setArguments(bundle);
				// Added to the back stack, so pressing back returns to the stock list; the drawer
				// toggle is turned into a back indicator to match.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
				MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);// change toggle to back button
				MainActivity.backEnable = true;

			} else {

				WarningDialog.show_retry(activity, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retries only while online; otherwise the warning stays open. A new task
						// is created because an AsyncTask instance can be executed only once.
						if (Connection.isNetworkOnline()) {
							WarningDialog.close();
							new RetreiveCompany_data().execute(symbol, val);
						}
					}
				});
			}

		}
	}

	private void hideKeyBoard(EditText et) {
		// Sets the input type to TYPE_NULL before hiding the soft keyboard for the field's window.
		et.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Shows a login form in place of the sell/buy popup, with the investor number and phone
	 * prefilled from Registration. The price text is passed on so that the order can continue
	 * after login.
	 */
	private void showLoginDialog(final String cr_val) {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		popupDialog = new Dialog(activity);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.login);
		popupDialog.setCancelable(false);

		// -------------------- Initialize & add default text
		investorNo = (EditText) popupDialog.findViewById(R.id.et_investorNo);
		investorNo.setText(Registration.getNIN());
		Password = (EditText) popupDialog.findViewById(R.id.et_Password);
		mobile = (EditText) popupDialog.findViewById(R.id.et_mobile);
		mobile.setText(Registration.getphone());

		Button Send = (Button) popupDialog.findViewById(R.id.btnSend);
		Send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkDataComplete()) {
					Customerdata cd = new Customerdata();
					cd.setMobileNumber(mobile.getText().toString());
					cd.setNIN(investorNo.getText().toString());
					cd.setPassword(Password.getText().toString());

					new RetreiveLogin().execute(cd, cr_val);
				}
			}
		});

		Button Close = (Button) popupDialog.findViewById(R.id.btnClose);
		Close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupDialog.isShowing()) {
					hideKeyBoard(Password);
					hideKeyBoard(investorNo);
					hideKeyBoard(mobile);
					popupDialog.dismiss();
				}

			}
		});
		popupDialog.show();
	}

	/**
	 * Checks the investor number, the password and then the mobile number, in that order, and
	 * warns only about the first empty one. Returns true only when all three are non-empty; text
	 * made only of spaces still counts as filled.
	 */
	private boolean checkDataComplete() {
		boolean complete = false;

		if (investorNo.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_NIN_entered), activity, showCompalintData, App.context.getString(R.string.retry));
		} else if (Password.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_password_entered), activity, showCompalintData, App.context.getString(R.string.retry));

		} else if (mobile.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, App.context.getString(R.string.wrong_MobileNo_entered), activity, showCompalintData, App.context.getString(R.string.retry));

		} else {
			complete = true;
		}

		return complete;
	}

	class RetreiveLogin extends AsyncTask<Object, Void, JSONObject> {
		Dialog dialog;
		private Exception exception;
		String val = "";

		@Override
		protected void onPreExecute() {

			// Uses its own loading dialog rather than MainActivity.dialog.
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

			// The params are the Customerdata to log in with and then the price text.
			loginData = (Customerdata) params[0];
			val = params[1].toString();
			return Parse_Utilities.parseLogin(loginData);
		}

		@Override
		protected void onPostExecute(JSONObject loginresult) {
			dialog.dismiss();
			if (loginresult != null) {
				result = loginresult;

				try {

					// A missing "Status" key throws a JSONException, which is caught below and
					// shows the error warning. Any status other than "Found" also shows a warning.
					if (result.get("Status").equals("Found")) {

						// The login is applied only while the login dialog is still showing. If
						// the user closed it first, the result is dropped and App.isLoged stays
						// unchanged.
						if (popupDialog.isShowing()) {
							popupDialog.dismiss();
							// The balance is stored on loginData before it becomes App.cusdata,
							// which the following fetch passes to parseOrder_StockData.
							loginData.setBalance(result.getString("Balance"));
							App.cusdata = loginData;
							App.isLoged = true;
							new RetreiveCompany_data().execute(companySymbol, val);
						}

					}

					else {
						View.OnClickListener showCompalintData = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WarningDialog.close();
							}
						};
						WarningDialog.show(null, App.context.getString(R.string.wrong_error_response), activity, showCompalintData, App.context.getString(R.string.retry));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					WarningDialog.show(null, App.context.getString(R.string.wrong_error_response), activity);
				}
			} else if (activity != null) {
				Connection.showErrorInConnectionDialog(activity, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Connection.closeDialog();
					}
				});
			}
		}
	}
}
