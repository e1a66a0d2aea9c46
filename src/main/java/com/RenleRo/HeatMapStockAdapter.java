/*
 * Draws each Stock as a sized, gradient-coloured grid cell and drives a trading flow from a tapped
 * cell. A tap opens a popup. Buy or Sell either runs RetreiveCompany_data straight away when
 * App.isLoged is set, or first shows a login dialog whose RetreiveLogin task saves the customer in
 * App.cusdata and then runs the same fetch. A successful fetch replaces the content area with
 * Orders_Fragment, and Details opens StockDetail. The popup and the login dialog share the field
 * d, so only one of them is open at a time. companySymbol carries the tapped stock's symbol into
 * the fetch that follows a login.
 */
package com.RenleRo;

import ModelObj.CompanyData;
import ModelObj.Customerdata;
import ModelObj.RequestcompanyData;
import ModelObj.Stock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.thegroup.App;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.Orders_Fragment;
import com.sylevo.thegroup.StockDetail;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class HeatMapStockAdapter extends ArrayAdapter<Stock> {
	/**
	 * Fields of the login dialog; they are reassigned each time showLoginDialog runs and are read
	 * by checkDataComplete and the Send handler.
	 */
	EditText investorNo, Password, mobile;

	public HeatMapStockAdapter(Context context, List<Stock> objects) {
		super(context, 0, objects);
		// Both constructors set the activity used for dialogs and fragment transactions.
		actvity = (FragmentActivity) context;
		mInflater = LayoutInflater.from(context);
	}

	private FragmentActivity actvity;
	/**
	 * The most recent order data fetched; it is handed to Orders_Fragment.
	 */
	public RequestcompanyData stockData;
	/**
	 * Holds the latest login response, whose Status and Balance are read in RetreiveLogin.
	 */
	public JSONObject result;
	private LayoutInflater mInflater;

	public HeatMapStockAdapter(Context context, Stock[] objects) {
		super(context, 0, objects);
		actvity = (FragmentActivity) context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Both are 0 until the fragment calls setsize after a fetch; every cell is laid out with these
	 * values.
	 */
	private int column_width, column_height;
	private Dialog loadingDialog;

	/**
	 * A single non-cancellable loading dialog, shared by the company-data task and the login task;
	 * showing a new one first closes the old one.
	 */
	void showDialog() {
		hideDialog();
		loadingDialog = new Dialog(getActivity());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loadingDialog.show();
	}

	void hideDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation happens only for new cells; recycled cells reuse the holder stored in their
		// tag.
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.row_stock_heatmap, parent, false);
			vh = ViewHolder.create((LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The fragment mirrors the whole grid for Arabic. Turning each cell by 180 degrees again
		// keeps its text from reading backwards.
		if (Language.isArabic()) vh.bg.setRotationY(180);
		vh.bg.setLayoutParams(new AbsListView.LayoutParams(column_width, column_height));
		final Stock item = getItem(position);
		vh.bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the symbol in the adapter field, where the Sell path and a later
				// successful login read it.
				companySymbol = item.getCompanydata().companySymbol;
				showSentDialog(item.getCompanydata(), item.getCurrentPrice());
			}
		});
		// gradient from the stock colour down to a darker shade of it
		float[] color = new float[3];
		// HSVToColor returns an opaque colour, so any alpha in item.color is lost. Only brightness
		// is changed: a value of 1.0 becomes 0.45, while hue and saturation stay the same.
		Color.colorToHSV(item.color, color);
		int startColor = Color.HSVToColor(color);
		color[2] *= 0.45f;
		int endColor = Color.HSVToColor(color);
		int[] grad = new int[] { startColor, endColor };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, grad);
		gd.setCornerRadius(0f);
		vh.bg.setBackgroundDrawable(gd);
		if (Language.isArabic()) vh.symbol.setText(item.companydata.companyAname);
		else vh.symbol.setText(item.companydata.companyEname);
		// An unchanged stock shows a 0 in place of its "=" sign; any other sign is shown as it is,
		// in front of the percentage.
		String s = item.changeSign.equals("=") ? "0" : item.changeSign;
		vh.value.setText(s + item.chgPrcnt + "%");
		// bg is the root of the inflated row, so it is both the recycled view and the view that
		// receives the tag.
		return vh.bg;
	}

	/**
	 * Caches a cell's root and its two text views so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		public final LinearLayout bg;
		public final TextView symbol;
		public final TextView value;

		private ViewHolder(LinearLayout bg, TextView symbol, TextView value) {
			this.bg = bg;
			this.symbol = symbol;
			this.value = value;
		}

		public static ViewHolder create(LinearLayout bg_) {
			TextView symbol = (TextView) bg_.findViewById(R.id.symbol);
			TextView value = (TextView) bg_.findViewById(R.id.value);
			return new ViewHolder(bg_, symbol, value);
		}
	}

	/**
	 * The fragment calls this before notifyDataSetChanged, so that the redraw uses the new width
	 * and height.
	 */
	public void setsize(int column_width_, int columnheight) {
		column_width = column_width_;
		column_height = columnheight;
	}

	private Dialog d;
	protected String companySymbol;

	/**
	 * Closes any earlier popup or login dialog held in d. The new popup fills the window and
	 * cannot be cancelled, so only its buttons close it.
	 */
	private void showSentDialog(final CompanyData cd, final String cr_val) {
		// custom dialog
		if (d != null && d.isShowing()) d.dismiss();
		d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.heatmap_popup);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		d.setCancelable(false);
		Button btn_sell = (Button) d.findViewById(R.id.btn_sell);
		Button btn_buy = (Button) d.findViewById(R.id.btn_buy);
		Button btn_back = (Button) d.findViewById(R.id.btn_back);
		Button btn_detials = (Button) d.findViewById(R.id.btn_details);
		btn_sell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				// App.OrderType is set just after execute, but onPostExecute runs later on this
				// same UI thread, so the order type is already set when Orders_Fragment is
				// created.
				if (App.isLoged) new RetreiveCompany_data().execute(companySymbol, cr_val);
				else showLoginDialog(cr_val);
				App.OrderType = "Sell";
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				if (App.isLoged) {
					// Buy takes the symbol again from the CompanyData passed in, while Sell relies
					// on the symbol stored when the cell was tapped.
					companySymbol = cd.getCompanySymbol();
					new RetreiveCompany_data().execute(companySymbol, cr_val);
				} else showLoginDialog(cr_val);
				App.OrderType = "Buy";
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (d.isShowing()) d.dismiss();
			}
		});
		btn_detials.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				StockDetail sd = new StockDetail();
				Bundle b = new Bundle();
				// The full CompanyData goes in under the key "CompanySymobl". The transaction is
				// put on the back stack, and the drawer indicator is turned off so back returns to
				// the heat map.
				b.putSerializable("CompanySymobl", cd);
				sd.setArguments(b);
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.content, sd);
				transaction.addToBackStack(null);
				transaction.commit();
				MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
				MainActivity.backEnable = true;
			}
		});
		d.show();
	}

	/**
	 * Takes a symbol and a price string. It fetches order data for the customer in App.cusdata and
	 * opens Orders_Fragment, passing the price on as button_price.
	 */
	class RetreiveCompany_data extends AsyncTask<String, Void, RequestcompanyData> {
		private Exception exception;
		String val = "";
		Dialog dialog;
		private String symbol;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected RequestcompanyData doInBackground(String... args) {
			symbol = args[0];
			val = args[1];
			return Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		}

		protected void onPostExecute(RequestcompanyData stockdataResult) {
			hideDialog();
			// Going offline counts as a failure even when data came back, so the user is offered a
			// retry instead of the order screen.
			if (stockdataResult == null || !Connection.isNetworkOnline()) {
				View.OnClickListener retry = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Connection.isNetworkOnline()) {
							WarningDialog.close();
							// The retry reuses the symbol and price captured by this task, so a
							// later tap on another stock does not change it.
							new RetreiveCompany_data().execute(symbol, val);
						}
					}
				};
				WarningDialog.show_retry(getActivity(), retry);
			} else {
				stockData = stockdataResult;
				Fragment fragment = Orders_Fragment.newInstance(stockData);
				Bundle b = new Bundle();
				b.putString("TAG", "StockList");
				b.putString("button_price", val);
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack("")
						.commit();
			}
		}
	}

	/**
	 * The field is set to TYPE_NULL before the keyboard is hidden, so it no longer asks for a
	 * keyboard.
	 */
	private void hideKeyBoard(EditText et) {
		et.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	Customerdata loginData;

	/**
	 * Reuses d, so opening the login dialog replaces any open popup. The investor number and phone
	 * are filled in from Registration, and the password is left blank.
	 */
	private void showLoginDialog(final String cr_val) {
		if (d != null && d.isShowing()) d.dismiss();
		d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.login);
		d.setCancelable(false);
		investorNo = (EditText) d.findViewById(R.id.et_investorNo);
		investorNo.setText(Registration.getNIN());
		Password = (EditText) d.findViewById(R.id.et_Password);
		mobile = (EditText) d.findViewById(R.id.et_mobile);
		mobile.setText(Registration.getphone());
		Button Send = (Button) d.findViewById(R.id.btnSend);
		Send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A request is sent only when all three fields are non-empty; otherwise
				// checkDataComplete has already shown a warning.
				if (checkDataComplete()) {
					Customerdata cd = new Customerdata();
					cd.setMobileNumber(mobile.getText().toString());
					cd.setNIN(investorNo.getText().toString());
					cd.setPassword(Password.getText().toString());
					new RetreiveLogin().execute(cd, cr_val);
				}
			}
		});
		Button Close = (Button) d.findViewById(R.id.btnClose);
		Close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (d.isShowing()) {
					hideKeyBoard(Password);
					hideKeyBoard(investorNo);
					hideKeyBoard(mobile);
					d.dismiss();
				}
			}
		});
		d.show();
	}

	/**
	 * Takes a Customerdata and a price string. After a successful login it stores the customer
	 * globally and continues with the company-data fetch for companySymbol.
	 */
	class RetreiveLogin extends AsyncTask<Object, Void, JSONObject> {
		private Exception exception;
		String val = "";

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Object... args) {
			loginData = (Customerdata) args[0];
			val = args[1].toString();
			return Parse_Utilities.parseLogin(loginData);
		}

		protected void onPostExecute(JSONObject loginresult) {
			hideDialog();
			// When the response is null, only the loading dialog is hidden and the login dialog
			// stays open.
			if (loginresult != null) {
				result = loginresult;
				try {
					// A missing Status or Balance throws JSONException. It is logged and shown as
					// a failed login.
					if (result.get("Status").equals("Found")) {
						if (d != null && d.isShowing()) d.dismiss();
						loginData.setBalance(result.getString("Balance"));
						App.cusdata = loginData;
						App.isLoged = true;
						// Continues the trade the user started before logging in, using the symbol
						// and price saved earlier.
						new RetreiveCompany_data().execute(companySymbol, val);
					} else {
						// On a wrong login the warning closes by itself, but the login dialog in d
						// stays open for another try.
						View.OnClickListener showCompalintData = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WarningDialog.close();
							}
						};
						WarningDialog.show(null, App.context.getString(R.string.wrong_error_response), getActivity(), showCompalintData,
								App.context.getString(R.string.retry));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WarningDialog.show(null, App.context.getString(R.string.wrong_error_response), getActivity());
				}
			}
		}
	}

	/**
	 * Checks investor number, then password, then mobile, and stops at the first empty field, so
	 * at most one warning appears per tap.
	 */
	private boolean checkDataComplete() {
		boolean isCompalintData = true;
		if (investorNo.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			isCompalintData = false;
			WarningDialog.show(null, App.context.getString(R.string.wrong_NIN_entered), getActivity(), showCompalintData,
					App.context.getString(R.string.retry));
		} else if (Password.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			isCompalintData = false;
			WarningDialog.show(null, App.context.getString(R.string.wrong_password_entered), getActivity(), showCompalintData,
					App.context.getString(R.string.retry));
		} else if (mobile.getText().toString().equals("")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			isCompalintData = false;
			WarningDialog.show(null, App.context.getString(R.string.wrong_MobileNo_entered), getActivity(), showCompalintData,
					App.context.getString(R.string.retry));
		}

		return isCompalintData;
	}

	/**
	 * Returns the activity cast in the constructor. Every dialog and fragment transaction in this
	 * adapter uses it.
	 */
	private FragmentActivity getActivity() {
		return actvity;
	}

}
