/*
 * Runs an order screen where the user picks a company, a quantity and a price, then sends,
 * modifies or cancels a buy or sell order. The selected company lives in the static st. A
 * five-second timer refreshes it and its market price through two AsyncTasks, and each result
 * calls updateUI to redraw the form. Text and toggle listeners call getcommissionvalue to keep the
 * value, commission and grand total in step. Send, modify and cancel each go through
 * checkDataComplete, a confirmation dialog and an AsyncTask whose reply is shown by result_popup;
 * the TAG argument picks the mode and App.OrderType picks buy or sell.
 */
package com.sylevo.thegroup;

import ModelObj.Order;
import ModelObj.RequestcompanyData;
import ModelObj.Response_Order;
import ModelObj.StockAll;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.Adapter.NewsDataAdapter;
import com.sylevo.Adapter.StockDepthbyPriceAdapter;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;
import com.sylevo.thegroup.services.Order_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import parser.Parse_Utilities;

/**
 * The fragment needs arguments holding "TAG" (the mode) and may hold "button_price". st must be
 * set, through newInstance or setStock, before the view is built, because onCreateView calls
 * updateUI, which reads st straight away.
 */
public class Orders_Fragment extends SherlockFragment {
	static StockDepthbyPriceAdapter bypriceadapter;
	static ListView lv;
	/**
	 * TotalValue shows shares times price, commission shows the fee, and total_egmaly shows the
	 * grand total: value plus fee for a buy, value minus fee for a sell. All three hold text
	 * formatted by myFormatter, so readers strip commas before parsing.
	 */
	TextView valueofinvestornumber, availablebalancevalue, TotalValue,
			commission, total_egmaly;
	TextView stocks_mmokn;
	/**
	 * For a buy this holds the most shares the balance can pay for (getpotential); for a sell it
	 * holds the stock available to sell. Tapping it copies the number into the quantity field.
	 */
	TextView stocks_mmokn_val;
	static NewsDataAdapter newsDataAdapter;
	/**
	 * Its text is compared with the choose_company placeholder in checkDataComplete to tell
	 * whether a company has been picked yet.
	 */
	public static Button chooseCompany;
	TextView market_current_val;
	/**
	 * stock_up and stock_down show the day's upper and lower price limits; tapping either copies
	 * its value into the price field.
	 */
	TextView stock_up;
	TextView stock_down;
	EditText stocks_number;
	EditText stock_price_Edittext;
	TextView title_bar;
	Button send;
	Button btnnewordersell;
	Button btnneworderbuy;
	Button btndone;
	/**
	 * The three picker wheels hold the whole part, the tenths digit and the hundredths digit of a
	 * price. showSentDialog() builds them and updateStatus reads them.
	 */
	NumberPicker n1, n2, n3;

	/**
	 * Visible only in Modify mode, where it replaces the send button with cancel and modify
	 * buttons.
	 */
	LinearLayout Layout_edit;
	Button btn_cancle;
	Button btn_modify;

	/**
	 * The running task handles are kept so that onDetach can cancel them before the fragment goes
	 * away.
	 */
	private AsyncTask<String, Void, RequestcompanyData> RetreiveCompany_data;
	protected AsyncTask<String, Void, StockAll> RetreiveMarketPrice;
	protected AsyncTask<Void, Void, Response_Order> AddOrder;
	protected AsyncTask<Void, Void, Response_Order> ModifyOrder;
	protected AsyncTask<String, Void, Response_Order> CancleOrder;

	static boolean Refreshing = false;
	public final static String TAG = Orders_Fragment.class.getSimpleName();
	/**
	 * Holds the last order response delivered through the broadcast receiver.
	 */
	static Response_Order orderResponse = new Response_Order();
	/**
	 * Mode string read from the arguments. It is static, so it is shared by every instance, and
	 * onDetach sets it to "".
	 */
	static String tag;
	/**
	 * Selected company plus the order being edited. It is replaced by each company-data refresh
	 * and reset to an empty object on detach and after a successful order.
	 */
	public static RequestcompanyData st = new RequestcompanyData();
	private static String SymbolID;
	/**
	 * Last non-empty limits seen for the current company. They survive refreshes that come back
	 * with empty limits and are cleared in onAttach and setStock. checkDataComplete and
	 * getSharePrice read only these cached copies.
	 */
	private static String LimitUpcahched = "",
			LimitDowncahched = "";
	private InputMethodManager imm;
	private Timer timer;
	private Dialog d, dia;
	String msg, title, for_price = "";
	View rootView;
	Button picker_btncancle;

	/**
	 * Filled by the send and modify buttons and read by the AddOrder and ModifyOrder tasks and by
	 * updatestock; the modify path reuses this object too.
	 */
	Order addOrder = new Order();
	Order modifyorder = new Order();
	String stockprice;
	DecimalFormat myFormatter;
	boolean wheelScrolled = false;
	LinearLayout l;
	boolean IsMarketPrice = false;
	ToggleButton market_toggle;
	/**
	 * Price handed in through the arguments, used to preset an empty price field in the StockList,
	 * StockDetail and Portfolio modes.
	 */
	static String button_price;
	/**
	 * Set from the last trade returned by RetreiveMarketPrice.
	 */
	String LastTrade_market_price = "0";
	/**
	 * Tick size of the price band found by updateStatus; it keeps its earlier value when no band
	 * matches.
	 */
	float tickValue;
	/**
	 * When false, the polling timer cancels itself after its next run.
	 */
	boolean update = true;
	Handler handler = new Handler();
	Runnable r = new Runnable() {

		@Override
		public void run() {
			update();
		}
	};
	String stok_num;
	String companysymbol;

	/**
	 * Starts the five-second poll that calls update(), replacing any earlier timer.
	 */
	public void callAsynchronousTask() {
		// The handler is created on the calling UI thread, so the runnable posted from the timer
		// thread runs there, where AsyncTasks are started and views are changed.
		final Handler handler = new Handler();
		// A cancelled Timer cannot be scheduled again, so the old one is cancelled and a fresh
		// Timer is created.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							// While offline the fetch is skipped, but the stop condition below is
							// still checked on each tick.
							if (Connection.isNetworkOnline()) {
								update();
							}
							// The check runs after the refresh, so a tick that finds the market
							// closed or update false still refreshes once before stopping.
							if (MainActivity.MARKETCLOSED || !update) {
								timer.cancel();
							}
						} catch (Exception e) {

						}
					}
				});
			}
		};
		// With the market closed no task is scheduled, and the form keeps whatever data it already
		// has.
		if (!MainActivity.MARKETCLOSED) {
			timer.schedule(doAsynchronousTask, 0, 5000);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		LimitDowncahched = "";
		LimitUpcahched = "";
		super.onAttach(activity);
	}

	/**
	 * Stores the stock in the static st and returns a bare fragment. No arguments are set here, so
	 * the caller must add a Bundle with "TAG" before the fragment is created, because onCreate
	 * reads it.
	 */
	public static Orders_Fragment newInstance(RequestcompanyData stock_) {
		st = stock_;
		return new Orders_Fragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Switches the screen to another company and drops the cached limits of the old one.
	 */
	public static void setStock(RequestcompanyData stock_) {
		st = stock_;
		LimitDowncahched = "";
		LimitUpcahched = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getArguments().getString("TAG");
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		myFormatter = (DecimalFormat) numberFormat;
		// With US grouping and no decimals, the value 1234567 is shown as "1,234,567".
		myFormatter.applyPattern("#,###,###");
		 button_price = getArguments()
				.getString("button_price");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The poll runs only while the screen is resumed; onPause stops it.
		callAsynchronousTask();
		if (!App.isLoged) {

			getActivity().getSupportFragmentManager().popBackStackImmediate();
		} else {
			MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
			MainActivity.backEnable = true;
			// Setting update to false after the timer starts still allows one refresh. The tick
			// posted by callAsynchronousTask runs only after onResume returns, refreshes once,
			// then cancels the timer.
			if (tag.equals("Modify")) {
				update = false;
				// In Arabic the transaction number follows the title; in other languages the
				// number is followed by a modification suffix.
				if (Language.isArabic()) {
					getActivity()
							.getActionBar()
							.setTitle(
									getActivity().getResources().getString(
											R.string.modify_order)
											+ " " + st.getTransaction_no());
				} else {
					getActivity()
							.getActionBar()
							.setTitle(
									getActivity().getResources().getString(
											R.string.confirm_cancel_order_tit)
											+ " "
											+ st.getTransaction_no()
											+ getString(R.string.modification));
				}
			} else {
				getActivity()
						.getActionBar()
						.setTitle(
								getActivity().getResources().getString(
										R.string.order_title));
			}
			// Reapplies the form after a resume; onCreateView has already called it once for the
			// new view.
			updateUI();
		}
	}

	@Override
	public void onPause() {
		timer.cancel();
		super.onPause();
	}

	/**
	 * Setting TYPE_NULL stops the field from raising the keyboard on later taps. The call at the
	 * price field's click passes an EditText, so it resolves to this overload rather than the View
	 * one.
	 */
	private void hideKeyBoard(EditText et) {

		et.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

	}

	/**
	 * Hands the customer data and the current addOrder to Order_Service, which sends the order
	 * outside this fragment.
	 */
	public void updatestock() {

		Intent i = new Intent(getActivity(), Order_Service.class);
		i.putExtra("CustomerData", App.cusdata);
		i.putExtra("order", addOrder);
		getActivity().startService(i);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.new_order, container, false);
		Setup_Ui();
		updateUI();
		return rootView;
	}

	

	/**
	 * Redraws the whole form from st, the tag and App.OrderType, and rebinds the listeners. It
	 * runs on create, on resume and after every market price or company data refresh, so the steps
	 * that fill fields do so only when the fields are empty, keeping the user's edits.
	 */
	private void updateUI() {
		// Refresh tasks can finish after the view is gone or the fragment is detached; this guard
		// makes those late calls do nothing.
		if (rootView == null || getActivity() == null)
			return;

		// Active orders are shown read only: quantity, price and market toggle are disabled, and
		// the refresh action is hidden.
		if (tag.equals("ActiveOrder_Buy") || tag.equals("ActiveOrder_Sell")) {

			stocks_number.setEnabled(false);
			stock_price_Edittext.setEnabled(false);
			market_toggle.setEnabled(false);
			MainActivity.hideRefresh = true;
			getActivity().invalidateOptionsMenu();
		} else if (tag.equals("Modify")) {
			if (st != null) {
				// A stored price of "0.0" marks a market order. The toggle is checked and the
				// manual price controls are disabled. On later calls, when an earlier call's
				// listener is installed, a change in the toggle's state also starts a market price
				// fetch.
				if (st.getStockprice() != null
						&& st.getStockprice().equals("0.0")) {
					market_toggle.setChecked(true);
					if (stock_price_Edittext.getText().length() <= 0)
						stock_price_Edittext.setText(st.getCurrent_price());
					stock_down.setEnabled(false);
					stock_up.setEnabled(false);
					stock_price_Edittext.setEnabled(false);
				} else {
					if (stock_price_Edittext.getText().length() <= 0)
						stock_price_Edittext.setText(st.getStockprice());
				}
				// A quantity of "0" is shown as an empty field; any other is filled only while empty.
				if (st.getNoOfStocks().equals("0")) {
					stocks_number.setText("");
				} else if (stocks_number.getText().length() <= 0) {
					stocks_number.setText(st.getNoOfStocks());
				}				
				if (Language.isArabic()) {
				chooseCompany.setText(st.getCompanyData().companySymbol
						+ " - " + st.getCompanyData().getCompanyAname());
				} else{
					chooseCompany.setText(st.getCompanyData().companySymbol
							+ " - " + st.getCompanyData().getCompanyEname());
				}
				// Recomputes value, fee and total from the values just filled in.
				getcommissionvalue();
			}
			// A modification keeps company and side fixed; only quantity and price can change.
			chooseCompany.setEnabled(false);
			btnnewordersell.setEnabled(false);
			btnneworderbuy.setEnabled(false);
			Layout_edit.setVisibility(View.VISIBLE);
			send.setVisibility(View.GONE);
			// setOnClickListener replaces the previous listener, so repeated calls to updateUI
			// leave one handler per button.
			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkDataComplete()) {
						showSentDialog("cancel");

					}

				}
			});

			btn_modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkDataComplete()) {
						// Same encoding as the send button: a market order goes out with price "0"
						// and the flag "true".
						if (market_toggle.isChecked()) {
							addOrder.setPrice("0");
							addOrder.setIsMarketPrice("true");
						} else {
							addOrder.setIsMarketPrice("false");
							addOrder.setPrice(stock_price_Edittext.getText()
									.toString());
						}
						addOrder.setSymbol(st.getCompanyData().companySymbol);
						addOrder.setNoOfStocks(stocks_number.getText()
								.toString());
						// The transaction number tells the server which existing order to modify.
						addOrder.setTransactionNo(st.getTransaction_no());
						// Only "Buy" gives CL_BUY; any other OrderType value sends CL_SELL.
						if (App.OrderType.equals("Buy")) {
							addOrder.setType("CL_BUY");
						} else {
							addOrder.setType("CL_SELL");
						}
						showSentDialog("Modify");
					}

				}
			});
		} else if (tag.equals("Companies")) {
			if (st.getCompanyData() != null) {
				if (Language.isArabic()) {
				chooseCompany.setText(st.getCompanyData().companySymbol + " - "
						+ st.getCompanyData().getCompanyAname());
				} else {
					chooseCompany.setText(st.getCompanyData().companySymbol + " - "
							+ st.getCompanyData().getCompanyEname());
				}
				MainActivity.hideRefresh = false;
				getActivity().invalidateOptionsMenu();
			}
		}

		else if (tag.equals("StockList") || tag.equals("StockDetail")) {
			if (st.getCompanyData() != null) {
				if (Language.isArabic()) {
				chooseCompany.setText(st.getCompanyData().companySymbol + " - "
						+ st.getCompanyData().getCompanyAname());
				} else {
					chooseCompany.setText(st.getCompanyData().companySymbol + " - "
							+ st.getCompanyData().getCompanyEname());
				}
			}
			// The preset applies only while the field is empty and the argument is a positive
			// number once commas are removed. For example "1,250.50" parses as 1250.5 and is
			// copied in as written.
			if (stock_price_Edittext.getText().length() <= 0) {
				if (button_price != null && button_price.length() > 0) {
					if (Double.parseDouble(button_price.replaceAll(",", "")) > 0) {
						stock_price_Edittext.setText(button_price);
					}
				}
			}
		}

		else if (tag.equals("Portfolio")) {
			if (App.OrderType.equals("Sell")) {
				chooseCompany.setEnabled(false);
			} else {
				chooseCompany.setEnabled(true);
			}
			if (st.getCompanyData() != null) {
				if (Language.isArabic()) {
				chooseCompany.setText(st.getCompanyData().companySymbol + " - "
						+ st.getCompanyData().getCompanyAname());
				} else{
					chooseCompany.setText(st.getCompanyData().companySymbol + " - "
							+ st.getCompanyData().getCompanyEname());
				}
			}
			if (stock_price_Edittext.getText().length() <= 0)
				stock_price_Edittext.setText(button_price);
		}
		// Limits are needed by the picker, the price check and market totals. For these modes the
		// fresh limits are either cached or restored from the cache.
		if (tag.equals("Companies") || tag.equals("StockList")
				|| tag.equals("StockDetail") || tag.equals("Portfolio")
				|| tag.equals("Modify")) {
			// When neither the fresh data nor the cache has limits, the user is warned and the
			// cache stays empty.
			if (st.getLimitUp().equals("") && st.getLimitDown().equals("")
					&& LimitUpcahched.equals("")
					&& LimitDowncahched.equals("")) {

				View.OnClickListener showCompalintData = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WarningDialog.close();
					}
				};
				WarningDialog.show(getResources().getString(R.string.attention),
						getResources().getString(R.string.limit_error),
						getActivity(), showCompalintData, getResources()
								.getString(R.string.OK));

			} else {
				// Only limitUp decides which way the copy goes. Fresh limits "22.40"/"18.75" are
				// cached; a later refresh with empty limits gets "22.40"/"18.75" written back into
				// st.
				if (!st.getLimitUp().equals("")) {
					LimitUpcahched = st.getLimitUp();
					LimitDowncahched = st.getLimitDown();
				} else {
					st.setLimitUp(LimitUpcahched);
					st.setLimitDown(LimitDowncahched);
				}
			}
		}

		valueofinvestornumber.setText(Registration.getNIN());
		availablebalancevalue.setText(App.cusdata.getBalance());
		// These fields are rewritten on every call, so they always show the latest values from st
		// and App.cusdata.
		market_current_val.setText(st.getCurrent_price());
		stock_up.setText(st.getLimitUp());
		stock_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				stock_price_Edittext.setText(stock_up.getText());
			}
		});
		stock_down.setText(st.getLimitDown());
		stock_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				stock_price_Edittext.setText(stock_down.getText());
			}
		});

		// addTextChangedListener adds rather than replaces, so each call to updateUI registers one
		// more watcher. Each watcher recomputes the same fee, total and colour.
		stock_price_Edittext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				getcommissionvalue();
				chackBAlance();
				// The affordable share count depends on the price, so it is recomputed only for
				// buys; for sells the field shows available stock.
				if (App.OrderType.equals("Buy"))
					stocks_mmokn_val.setText(getpotential());
			}
		});

		stocks_mmokn_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stocks_number.setText(stocks_mmokn_val.getText());
			}
		});
		// When both limits are known, a tap opens the wheel picker with the keyboard hidden.
		// Otherwise the field is switched to numeric typing.
		stock_price_Edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker builds its whole-number wheel from the two limits, so it cannot be
				// shown without them.
				if (!st.getLimitUp().equals("") && !st.getLimitDown().equals("")) {
					hideKeyBoard(stock_price_Edittext);
					showSentDialog();
				} else {
					showKeyBoard(stock_price_Edittext);
					stock_price_Edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
					stock_price_Edittext.setFocusableInTouchMode(true);
				}
			}
		});
		stocks_number.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				getcommissionvalue();
				chackBAlance();
			}
		});
		market_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// In market mode the typed price is ignored. A last-trade fetch starts,
						// and totals use the midpoint of the cached limits through getSharePrice.
						if (isChecked) {
							stock_down.setEnabled(false);
							stock_up.setEnabled(false);
							stock_price_Edittext.setEnabled(false);
							IsMarketPrice = true;
							String company_symbol = st.getCompanyData()
									.getCompanySymbol();
							RetreiveMarketPrice = new RetreiveMarketPrice()
									.execute(company_symbol);
						} else {
							stock_down.setEnabled(true);
							stock_up.setEnabled(true);
							stock_price_Edittext.setEnabled(true);
							// Leaving market mode recomputes the totals from the typed price when
							// quantity and price are both filled, and otherwise zeroes the three
							// totals.
							if (!stocks_number.getText().toString().equals("")
									&& !stock_price_Edittext.getText()
											.toString().equals("")) {
								getcommissionvalue();
							} else {
								total_egmaly.setText("0");
								TotalValue.setText("0");
								commission.setText("0");

							}
						}
					}
				});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDataComplete()) {
					// A market order is encoded as price "0" with the flag "true"; a limit order
					// carries the typed text, commas included.
					if (market_toggle.isChecked()) {
						addOrder.setPrice("0");
						addOrder.setIsMarketPrice("true");
					} else {
						addOrder.setIsMarketPrice("false");
						addOrder.setPrice(stock_price_Edittext.getText()
								.toString());
					}
					addOrder.setSymbol(st.getCompanyData().companySymbol);
					addOrder.setNoOfStocks(stocks_number.getText().toString());
					if (App.OrderType.equals("Buy")) {
						addOrder.setType("CL_BUY");
					} else {
						addOrder.setType("CL_SELL");
					}

					showSentDialog("Add");
				}
			}
		});

		// Clears the form, and unchecking the toggle fires its listener to re-enable the price
		// controls. It stops the poll and opens the company list with TAG "Orders".
		chooseCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				stocks_number.setText("");
				stock_price_Edittext.setText("");
				if (market_toggle.isChecked())
					market_toggle.setChecked(false);
				if (timer != null)
					timer.cancel();
				Fragment fragment;
				fragment = Companies_fragment.newInstance();
				Bundle b = new Bundle();
				b.putString("TAG", "Orders");
				fragment.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, fragment).addToBackStack(null)
						.commit();
			}
		});

		btnnewordersell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				total_egmaly.setTextColor(Color.BLACK);
				rootView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.sell));
				App.OrderType = "Sell";

				// Switching to sell shows the company's available stock instead of an affordable
				// count.
				stocks_mmokn_val.setText(st.AvalibleStock);
				stocks_mmokn.setText(getActivity().getResources().getString(
						R.string.stocks_mota7));
				btnnewordersell.setSelected(true);
				btnneworderbuy.setSelected(false);
				getcommissionvalue();
				if (tag.equals("Portfolio")) {
					chooseCompany.setEnabled(false);
				}

			}
		});

		btnneworderbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The balance colour check runs before the fee and total are recomputed below.
				chackBAlance();
				rootView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.buy));
				App.OrderType = "Buy";
				stocks_mmokn.setText(getActivity().getResources().getString(
						R.string.stocks_mmokn));
				if (stock_price_Edittext.getText().toString().equals("0")
						|| stock_price_Edittext.getText().toString()
								.equals("")) {
					stocks_mmokn_val.setText("0");
				} else {
					stocks_mmokn_val.setText(getpotential());
				}
				btnneworderbuy.setSelected(true);
				btnnewordersell.setSelected(false);
				getcommissionvalue();
				stocks_mmokn_val.setText(getpotential());
				if (tag.equals("Portfolio")) {
					chooseCompany.setEnabled(true);
				}

			}
		});
		// Applies the colour, label and count of the current side when the form is first drawn or
		// redrawn.
		if (App.OrderType.equals("Buy")) {
			rootView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.buy));
			stocks_mmokn.setText(getActivity().getResources().getString(
					R.string.stocks_mmokn));
			String mmokn = "0";
			if (st != null) {
				st.getCurrent_price();
				mmokn = getpotential();
			}
			stocks_mmokn_val.setText(mmokn);
			btnneworderbuy.setSelected(true);

		} else if (App.OrderType.equals("Sell")) {
			rootView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.sell));
			stocks_mmokn_val.setText(st.AvalibleStock);
			stocks_mmokn.setText(getActivity().getResources().getString(
					R.string.stocks_mota7));
			btnnewordersell.setSelected(true);
		}

	}

	/**
	 * Turns the grand total red when a buy costs more than the balance. For example, a total
	 * "10,250" against a balance "10,000" parses as 10250 > 10000 and shows red. Sells and a total
	 * of "0" stay black.
	 */
	protected void chackBAlance() {
		if (total_egmaly.getText().toString().length() > 0
				&& (Double.parseDouble(total_egmaly.getText().toString()
						.replaceAll(",", "")) > Double.parseDouble(App.cusdata
						.getBalance().replaceAll(",", "")))
				&& App.OrderType.equals("Buy")) {
			total_egmaly.setTextColor(Color.RED);

		} else {
			total_egmaly.setTextColor(Color.BLACK);

		}
		if (total_egmaly.getText().toString().equals("0")) {
			total_egmaly.setTextColor(Color.BLACK);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("msg", "create pager and tabs");

	}

	@Override
	public void onDetach() {
		MainActivity.hideRefresh = false;
		if (RetreiveMarketPrice != null) {
			RetreiveMarketPrice.cancel(true);
		}
		if (AddOrder != null)
			AddOrder.cancel(true);
		if (ModifyOrder != null)
			ModifyOrder.cancel(true);
		if (CancleOrder != null)
			CancleOrder.cancel(true);
		if (RetreiveCompany_data != null)
			RetreiveCompany_data.cancel(true);
		if (tag.equals("StockDetail")) {
			MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
			MainActivity.backEnable = true;
		}
		// The static st, tag and view texts are reset so the next order screen starts blank.
		st = new RequestcompanyData();
		market_current_val.setText("0");
		stock_up.setText("0");
		stock_down.setText("0");
		tag = "";
		timer.cancel();
		super.onDetach();

	}

	// snaps the picked price to the tick size of its price band
	private void updateStatus() {
		// Finds the tick band whose lower limit is inclusive and upper limit exclusive for the
		// whole part on the first wheel. The limits are parsed with Integer.parseInt, so they must
		// be whole-number strings.
		for (int i = 0; i < App.config.getTicksList().size(); i++) {

			int up = Integer.parseInt(App.config.getTicksList().get(i)
					.getUpperLimit());
			int down = Integer.parseInt(App.config.getTicksList().get(i)
					.getLowerLimit());

			if (down <= n1.getValue() && n1.getValue() < up) {
				tickValue = Float.parseFloat(App.config.getTicksList().get(i)
						.getTickValue());
				break;
			}
		}
		// Builds the picked price from the wheels; whole 12, tenths 3 and hundredths 7 give
		// "12.37" and a fraction of 37 hundredths.
		String numbers = n1.getValue() + "." + n2.getValue() + n3.getValue();
		int real_val = n1.getValue();
		int fracval = Integer.parseInt(numbers.substring(numbers.indexOf('.') + 1));
		// The tick size is counted in hundredths. A size of 0, when no band ever matched or the
		// tick is zero, writes the picked price back unchanged.
		int size = (int) (tickValue * 100);
		if(size == 0){
			stock_price_Edittext.setText(numbers);  
		}else {
		// Off-tick prices move to a tick boundary: buys round down, sells round up. With a 0.05
		// tick, size 5 and 12.37 give mod 2, so a buy becomes 12.35 and a sell 12.40. A sell at
		// 12.98 reaches 100 and carries over to 13.00.
		int mod = fracval % size;
		if (mod != 0) {
			if (App.OrderType.equals("Buy")) {
				fracval = (size - mod + fracval) - size;
				
			} else {
				fracval = fracval+(size - mod);
				if(fracval==100){fracval=0;real_val=real_val+1;}
			}

			// Pads one-digit fractions to two places, so real 13 with fraction 0 is written
			// "13.00".
			stock_price_Edittext.setText(new StringBuilder(String.valueOf(real_val)).append(".").append(fracval < 10 ? "0" : "").append(fracval).toString());
		} else {
			stock_price_Edittext.setText(numbers);
		}
		}
	}

	/**
	 * Asks the user to confirm an "Add", "Modify" or "cancel" action. On confirm it starts the
	 * matching task; both buttons close the dialog first.
	 */
	private void showSentDialog(final String type) {
		View.OnClickListener confirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarningDialog.close();
				if (type.equals("Add")) {
					AddOrder = new AddOrder().execute();
				} else if (type.equals("Modify")) {
					ModifyOrder = new ModifyOrder().execute();
				} else if (type.equals("cancel")) {
					// Cancel sends only the transaction number of the order shown.
					CancleOrder = new CancleOrder().execute(st.getTransaction_no());
				}
			}

		};
		View.OnClickListener dismis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarningDialog.close();
			}
		};
		// The title and message depend on the action type and App.OrderType, and the message
		// leaves out the price when the market toggle is on. The type strings must match exactly,
		// including the lower-case "cancel".
		if (App.OrderType.equals("Buy") && type.equals("Add")) {
			title = getResources().getString(R.string.confirm_buy_order_tit);
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(R.string.confirm_buy_order)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(R.string.confirm_buy_order)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		} else if (App.OrderType.equals("Sell") && type.equals("Add")) {
			title = getResources().getString(R.string.confirm_sell_order_tit);
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(R.string.confirm_sell_order)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(R.string.confirm_sell_order)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		} else if (type.equals("Modify") && App.OrderType.equals("Buy")) {
			// Arabic titles put the transaction number right after the title text; other languages
			// use a side-specific title.
			if (Language.isArabic()) {
				title = getResources().getString(
						R.string.confirm_modify_order_tit)
						+ " " + st.getTransaction_no();
			} else {
				title = getResources().getString(
						R.string.confirm_modify_order_buy)
						+ " " + st.getTransaction_no();
			}
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(
						R.string.confirm_modify_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_buy_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(
						R.string.confirm_modify_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_buy_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		} else if (type.equals("Modify") && App.OrderType.equals("Sell")) {
			if (Language.isArabic()) {
				title = getResources().getString(
						R.string.confirm_modify_order_tit)
						+ " " + st.getTransaction_no();
			} else {
				title = getResources().getString(
						R.string.confirm_modify_order_sell)
						+ " " + st.getTransaction_no();
			}
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(
						R.string.confirm_modify_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_sell_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(
						R.string.confirm_modify_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_sell_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		} else if (type.equals("cancel") && App.OrderType.equals("Sell")) {
			// Cancel titles outside Arabic also get a Deletion suffix after the transaction
			// number.
			if (Language.isArabic()) {
				title = getResources().getString(
						R.string.confirm_cancel_order_tit)
						+ " " + st.getTransaction_no();
			} else {
				title = getResources().getString(
						R.string.confirm_cancel_order_tit)
						+ " "
						+ st.getTransaction_no()
						+ getResources().getString(R.string.Deletion);
			}
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(
						R.string.confirm_cancel_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_sell_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(
						R.string.confirm_cancel_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_sell_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		} else if (type.equals("cancel") && App.OrderType.equals("Buy")) {
			if (Language.isArabic()) {
				title = getResources().getString(
						R.string.confirm_cancel_order_tit)
						+ " " + st.getTransaction_no();
			} else {
				title = getResources().getString(
						R.string.confirm_cancel_order_tit)
						+ " "
						+ st.getTransaction_no()
						+ getResources().getString(R.string.Deletion);
			}
			if (market_toggle.isChecked()) {
				for_price = getResources().getString(R.string.for_market_price);
				msg = getResources().getString(
						R.string.confirm_cancel_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_buy_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			} else {
				for_price = getResources().getString(R.string.for_price);
				msg = getResources().getString(
						R.string.confirm_cancel_order)
						+ " "
						+ getResources().getString(
								R.string.confirm_buy_order_tit)
						+ " " + stocks_number.getText().toString() + " "
						+ getResources().getString(R.string.stock) + " "
						+ for_price + " " + stock_price_Edittext.getText().toString()
						+ " "
						+ getResources().getString(R.string.from_company)
						+ " " + st.getCompanyData().companySymbol + "?";
			}
		}
		// title and msg are fields, so a type and OrderType pair matched by none of the branches
		// shows whatever the previous dialog left in them.
		WarningDialog.show(title, msg, getActivity(), confirm, dismis);
	}

	/**
	 * Starts the company data fetch and the market price fetch for the selected symbol; st must
	 * already hold company data, or getCompanySymbol fails.
	 */
	public void update() {
		RetreiveCompany_data = new RetreiveCompany_data().execute(st
				.getCompanyData().getCompanySymbol());
		RetreiveMarketPrice = new RetreiveMarketPrice().execute(st
				.getCompanyData().getCompanySymbol());

	}

	/**
	 * Checks, in order, that a company is picked, that the quantity is non-empty and positive,
	 * that a price is typed unless market mode is on, and that the price lies within the cached
	 * limits. The first failing check shows its warning and false is returned; true means every
	 * check passed.
	 */
	private boolean checkDataComplete() {
		boolean result = false;
		if (chooseCompany.getText().toString()
				.equals(getActivity().getResources().getString(R.string.choose_company)))

		{
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, getResources()
					.getString(R.string.no_company_selected), getActivity(),
					showCompalintData, getResources()
							.getString(R.string.OK));
		} else if (stocks_number.getText().toString().equals("")
				|| stocks_number.getText().toString().equals("0")
				|| Double.valueOf(stocks_number.getText().toString()) <= 0) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, getResources()
					.getString(R.string.no_stock_number), getActivity(),
					showCompalintData, getResources()
							.getString(R.string.OK));
		} else if (stock_price_Edittext.getText().toString().equals("")
				&& !market_toggle.isChecked()) {

			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
				}
			};
			WarningDialog.show(null, getResources()
					.getString(R.string.no_stok_price), getActivity(),
					showCompalintData, getResources()
							.getString(R.string.OK));
		} else {
			// This check runs only when the price is neither empty nor "0" and both cached limits
			// exist. With limits 18.75 and 22.40, a price of 22.50 is above the upper limit and
			// shows the invalid price warning.
			if ((!stock_price_Edittext.getText().toString().equals("")
					&& !stock_price_Edittext.getText().toString().equals("0")
					&& LimitUpcahched != null
					&& LimitUpcahched.length() > 0
					&& LimitDowncahched != null
					&& LimitDowncahched.length() > 0 && (Double
					.parseDouble(stock_price_Edittext.getText().toString()
							.replaceAll(",", "")) < Double
					.parseDouble(LimitDowncahched.replaceAll(",", "")) || Double
					.parseDouble(stock_price_Edittext.getText().toString()
							.replaceAll(",", "")) > Double
					.parseDouble(LimitUpcahched)))
					) 
			{
				View.OnClickListener showCompalintData = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WarningDialog.close();
					}
				};
				WarningDialog.show(null, getResources()
						.getString(R.string.INVPRC_), getActivity(),
						showCompalintData, getResources()
								.getString(R.string.OK));
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sends addOrder as a new order on a worker thread and passes the reply to result_popup.
	 */
	class AddOrder extends AsyncTask<Void, Void, Response_Order> {
		Dialog dialog;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			// A progress dialog shared through MainActivity is shown for the duration of the
			// request.
			MainActivity.dialog.show();
			super.onPreExecute();
		}

		protected Response_Order doInBackground(Void... params) {

			return Parse_Utilities.parseNewOrder(App.cusdata, addOrder);
		}

		protected void onPostExecute(Response_Order result) {
			MainActivity.dialog.dismiss();
			// A null reply is treated as a connection failure. The error dialog needs a live
			// activity, so it is skipped after detach.
			if (result != null) {
				result_popup(result, "Add");
			} else {
				if (getActivity() != null)
					Connection
							.showErrorInConnectionDialog(
									getActivity(), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Connection.closeDialog();
										}
									});
			}
		}
	}

	/**
	 * Sends addOrder as a modification; the modify button has already set the transaction number,
	 * price and quantity on it.
	 */
	class ModifyOrder extends AsyncTask<Void, Void, Response_Order> {
		Dialog dialog;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			MainActivity.dialog.show();
			super.onPreExecute();
		}

		protected Response_Order doInBackground(Void... params) {

			return Parse_Utilities.parseModifyOrder(App.cusdata, addOrder);
		}

		protected void onPostExecute(Response_Order result) {
			MainActivity.dialog.dismiss();
			if (result != null) {
				result_popup(result, "modify");
			} else {
				if (getActivity() != null)
					Connection
							.showErrorInConnectionDialog(
									getActivity(), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Connection.closeDialog();
										}
									});
			}
		}
	}

	/**
	 * Cancels the order whose transaction number is passed as the single parameter.
	 */
	class CancleOrder extends AsyncTask<String, Void, Response_Order> {
		Dialog dialog;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			MainActivity.dialog.show();
			super.onPreExecute();
		}

		protected Response_Order doInBackground(String... params) {
			String TransactionNo = params[0];
			return Parse_Utilities.parseCancleOrder(App.cusdata, TransactionNo);
		}

		protected void onPostExecute(Response_Order result) {
			MainActivity.dialog.dismiss();
			if (result != null) {
				result_popup(result, "cancle");
			} else {
				if (getActivity() != null)
					Connection
							.showErrorInConnectionDialog(
									getActivity(), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Connection.closeDialog();
										}
									});
			}
		}
	}

	/**
	 * Shows the server reply to an order request. The type string only selects the success
	 * wording: "Add" gets the new transaction number, any other type gets the edit success text.
	 */
	public void result_popup(Response_Order result, String type) {
		if (result.getStatus().equals("OK")) {
			View.OnClickListener showCompalintData = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarningDialog.close();
					// After a modify or cancel succeeds, st is reset and the screen returns to the
					// previous one on the back stack.
					st = new RequestcompanyData();
					getActivity().getSupportFragmentManager()
							.popBackStackImmediate();
				}
			};

			View.OnClickListener showAdd = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					WarningDialog.close();
					// After a new order succeeds, st is reset and the active orders list opens.
					st = new RequestcompanyData();
					Fragment fragment;
					fragment = new ActiveOrders_Fragment();
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content, fragment)
							.addToBackStack(null).commit();

				}
			};

			if (type.equals("Add")) {
				WarningDialog.show(getResources().getString(R.string.TransactionDone), getResources()
						.getString(R.string.Transaction_no) + " "+ result.getTransactionId(),
						getActivity(), showAdd, getResources().getString(R.string.OK));
			} else {
				WarningDialog.show(getResources().getString(R.string.TransactionDone),
						getResources().getString(R.string.edit_sucess) + " "+ result.getTransactionId() + " "+ getResources().getString(R.string.sucess), getActivity(),
								showCompalintData, getResources().getString(R.string.OK));
			}

		} else {
			// Known failure codes map to matching warning texts. The comparisons are exact string
			// matches against the codes listed.
			if (result.getStatusCode() != null) {
				if (result.getStatusCode().equals("NMKTPRC")) {
					View.OnClickListener showCompalintData = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};
					WarningDialog.show(null, getResources()
							.getString(R.string.NMKTPRC), getActivity(),
							showCompalintData, getResources()
									.getString(R.string.OK));
				} else if (result.getStatusCode().equals("NBALANCE")) {
					View.OnClickListener showCompalintData = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};
					WarningDialog.show(null, getResources()
							.getString(R.string.NBALANCE), getActivity(),
							showCompalintData, getResources()
									.getString(R.string.OK));
				} else if (result.getStatusCode().equals("INVPRC")) {
					View.OnClickListener showCompalintData = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};
					WarningDialog.show(null, getResources()
							.getString(R.string.INVPRC_), getActivity(),
							showCompalintData, getResources()
									.getString(R.string.OK));
				} else if (result.getStatusCode().equals("INVSYM")) {
					View.OnClickListener showCompalintData = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};
					WarningDialog.show(null, getResources()
							.getString(R.string.INVSYM), getActivity(),
							showCompalintData, getResources()
									.getString(R.string.OK));
				} else if (result.getStatusCode().equals("ERR")) {
					View.OnClickListener showCompalintData = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};
					WarningDialog.show(null, getResources().getString(R.string.ERR),
							getActivity(), showCompalintData, getResources()
									.getString(R.string.OK));
				}

			} else {
				// With no code, the status text itself is shown, or the generic error text when
				// the status is empty.
				View.OnClickListener showAdd = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						WarningDialog.close();
					}
				};
				WarningDialog.show(
						getResources().getString(R.string.warning),
						result.getStatus().length() > 0 ? result.getStatus()
								: getString(R.string.ERR), getActivity(),
						showAdd, getResources().getString(R.string.OK));

			}
		}
	}

	/**
	 * Opens the three-wheel price picker bounded by the day's limits and seeded from the current
	 * price.
	 */
	private void showSentDialog() {
		// Only one picker is kept at a time; an open one is dismissed before a new one is built.
		if (dia != null && dia.isShowing()) {
			dia.dismiss();
		}
		dia = new Dialog(getActivity());
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.setContentView(R.layout.price_picker);
		// Not cancelable, so it closes only through its done or close buttons.
		dia.setCancelable(false);

		int wholeNumber = 0;
		int decimalOne = 0;
		int decimalTwo = 0;
		String num = stock_price_Edittext.getText().toString();

		// The whole-number wheel runs between the floors of the limits. Limits 18.75 and 22.40
		// give 18 to 22. The caller opens the picker only when both limits are non-empty, so these
		// parses have text to read.
		final int wheel1Valuemax = (int) Math.floor(Double.parseDouble(st
				.getLimitUp()));
		final int wheel1Valuemin = (int) Math.floor(Double.parseDouble(st
				.getLimitDown()));

		n1 = (NumberPicker) dia.findViewById(R.id.numberPicker1);
		n1.setMinValue(wheel1Valuemin);
		n1.setMaxValue(wheel1Valuemax);
		n1.setWrapSelectorWheel(false);

		n2 = (NumberPicker) dia.findViewById(R.id.numberPicker2);
		n2.setMinValue(0);
		n2.setMaxValue(9);
		n2.setWrapSelectorWheel(false);

		n3 = (NumberPicker) dia.findViewById(R.id.numberPicker3);
		n3.setMinValue(0);
		n3.setMaxValue(9);
		n3.setWrapSelectorWheel(false);
		// The typed price seeds the wheels only when it lies strictly between the two floored
		// limits. Otherwise the wheels start at their minimums.
		if (num != null) {
			try {
				num = num.replace(",", "");
				if (num.length() > 0
						&& (Double.parseDouble(num) > wheel1Valuemin && Double
								.parseDouble(num) < wheel1Valuemax)) {
					// "12.35" splits into 12, 3 and 5. "12.3" has no second decimal, so it gives
					// 12, 3 and 0. A price with no point sets only the whole wheel.
					int index = num.indexOf(".");
					if (index == -1) {
						wholeNumber = Integer.parseInt(num);
					} else {
						wholeNumber = Integer.parseInt(num
								.substring(0, index));
						if (index + 2 < num.length()) {

							decimalOne = Integer.parseInt(num.substring(
									index + 1, index + 2));
						} else {

							decimalOne = Integer.parseInt(num.substring(index + 1,
									num.length()));
						}
						if (index + 2 < num.length()) {
							decimalTwo = Integer.parseInt(num.substring(index + 2,
									num.length()));
						} else {
							decimalTwo = 0;
						}
					}
					n1.setValue(wholeNumber);
					n2.setValue(decimalOne);
					n3.setValue(decimalTwo);
				}
			} catch (Exception e) {
			}
		}

		Button Send = (Button) dia.findViewById(R.id.btndone);
		// Done snaps the wheel value to the tick size and writes it into the price field, which
		// fires the price watchers.
		Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateStatus();
				dia.dismiss();
			}
		});

		Button Close = (Button) dia.findViewById(R.id.picker_btncancle);
		Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dia.isShowing())
					dia.dismiss();
			}
		});

		dia.show();
	}
	
	/**
	 * The InputMethodManager is fetched once and kept in imm for later calls.
	 */
	private void showKeyBoard(EditText et) {
		if (imm == null)
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		et.requestFocus();
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Unlike the EditText overload, this one leaves the view's input type unchanged.
	 */
	private void hideKeyBoard(View et) {
		if (imm == null)
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Fetches the latest trade data for one symbol and redraws the totals and the form.
	 */
	class RetreiveMarketPrice extends AsyncTask<String, Void, StockAll> {

		private Exception exception;
		String type = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected StockAll doInBackground(String... params) {
			ArrayList<String> symbol = new ArrayList<String>();
			symbol.add(params[0]);
			// The parser takes a list of symbols, so the single symbol is wrapped in a one-element
			// list.
			return Parse_Utilities.parseStockData("", symbol);
		}

		@Override
		protected void onPostExecute(StockAll stockAll) {
			// The refresh indicator is cleared whatever the outcome, whenever the activity is
			// still there.
			if (getActivity() != null) {
				MainActivity.refresh = false;
				getActivity().invalidateOptionsMenu();
			}
			if (stockAll != null) {
				if (stockAll.getStock_() != null
						&& stockAll.getStock_().size() != 0) {
					// Only the first stock in the reply is used. An empty list leaves everything
					// as it was and shows no error.
					LastTrade_market_price = stockAll.getStock_().get(0)
							.getLastTrade();

					getcommissionvalue();
					stocks_mmokn_val.setText(getpotential());
					// The refreshed price feeds the fee, the affordable count and then a full
					// redraw.
					updateUI();
				}
			} else {
				if (getActivity() != null)
					Connection
							.showErrorInConnectionDialog(
									getActivity(), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Connection.closeDialog();
										}
									});
			}
		}
	}

	/**
	 * Recomputes trade value, fee and grand total from the form and colours the total against the
	 * balance.
	 */
	public void getcommissionvalue() {
		double share_no = 0;
		double share_price = 0;
		// The three outputs start at "0", so a form without a usable quantity and price shows
		// zeros.
		TotalValue.setText("0");
		total_egmaly.setText("0");
		commission.setText("0");

		// With share price still 0 this yields "0", the fee used when neither branch below
		// applies.
		String commmison_value = commmison_value(share_price, share_no);
		// In market mode the price is the midpoint from getSharePrice. 100 shares with limits
		// 18.00 and 22.00 give 20.00 and a value of 2,000.
		if (market_toggle.isChecked()
				&& !stocks_number.getText().toString().equals("")
				&& !stocks_number.getText().toString().equals("0")) {
			if (!stocks_number.getText().toString().equals("")) {
				share_price = getSharePrice();
				share_no = Double
						.parseDouble(stocks_number.getText().toString());
				TotalValue.setText(myFormatter
						.format(Math.round(share_no * share_price)));
				commmison_value = commmison_value(share_price, share_no);
			}
		} else if (!stock_price_Edittext.getText().toString().equals("")
				&& !stock_price_Edittext.getText().toString().equals("0")
				&& !stocks_number.getText().toString().equals("")
				&& !stocks_number.getText().toString().equals("0")) {
			share_no = Double
					.parseDouble(stocks_number.getText().toString());
			share_price = Double.parseDouble(stock_price_Edittext.getText()
					.toString().replaceAll(",", ""));
			TotalValue.setText(myFormatter.format(Math.round(share_no
					* share_price)));
			commmison_value = commmison_value(share_price, share_no);
		}

		double egmaly;
		// A buy adds the fee and a sell subtracts it. 2,000 with a fee of 10 gives 2,010 for a buy
		// and 1,990 for a sell.
		if (App.OrderType.equals("Buy")) {
			egmaly = share_no * share_price + Double.valueOf(commmison_value);
		} else {
			// Any side other than "Buy" also marks addOrder as a sell here.
			addOrder.setType("CL_SELL");
			egmaly = share_no * share_price - Double.valueOf(commmison_value);
		}

		total_egmaly.setText(myFormatter.format(Math.round(egmaly)));
		// The total just written is parsed back from its formatted text and compared with the
		// balance, as chackBAlance does.
		if (total_egmaly.getText().toString().length() > 0
				&& (Double.parseDouble(total_egmaly.getText().toString()
						.replaceAll(",", "")) > Double.parseDouble(App.cusdata
						.getBalance().replaceAll(",", "")))
				&& App.OrderType.equals("Buy")) {
			total_egmaly.setTextColor(Color.RED);

		} else {
			total_egmaly.setTextColor(Color.BLACK);

		}
		// The fee is shown only when the side label has text, and otherwise stays "0".
		if (commmison_value.length() > 0
				&& !stocks_mmokn.getText().toString().equals("")) {
			commission.setText(commmison_value);
		} else {
			commission.setText("0");
		}
	}

	// market orders are priced at the midpoint of the day's limits
	private double getSharePrice() {
		double lu, ld;
		Double share_price = 0.0;
		if (LimitUpcahched != null && LimitUpcahched.length() > 0
				&& LimitDowncahched != null && LimitDowncahched.length() > 0) {
			lu = Double.parseDouble(LimitUpcahched);
			ld = Double.parseDouble(LimitDowncahched);
			share_price = (lu + ld) / 2;
		}
		return share_price;
	}

	/**
	 * Computes the fee as a per-mille rate of the trade value with a floor of the minimum fee, and
	 * returns it as text. A zero price gives "0".
	 */
	public String commmison_value(double share_price, double share_no) {

		String s;
		if (share_price == 0) {
			s = "0";
		} else {
			double total_price = share_price * share_no;
			// With rate "1.5", 100 shares at 20.00 give 1.5 × 2000 / 1000 = 3. The rounded fee is
			// compared with the minimum; below "10" the minimum string is returned as written.
			double commission = Double
					.parseDouble(App.config.commissionValue)
					* total_price / 1000;
			if (Math.round(commission) < Double.parseDouble(App.config
					.minCommissionValue)) {
				s = App.config.minCommissionValue;
			} else
				s = String.valueOf(Math.round(commission));
		}
		return s;
	}

	/**
	 * Estimates the most shares the balance can buy after a fee charged on the whole balance.
	 */
	public String getpotential() {
		// With balance 10000 and rate "1.5" the fee is 15, which is kept when the minimum is 10.
		double comm = Double.valueOf(App.config.getCommissionValue())
				* Double.valueOf(App.cusdata.getBalance()) / 1000;
		if (comm < Double.valueOf(App.config.getMinCommissionValue())) {
			comm = Double.valueOf(App.config.getMinCommissionValue());
		}

		// The remaining 9985 is floored at zero when the fee exceeds the balance.
		float total = (float) (Double.valueOf(App.cusdata.getBalance()) - comm);
		if (total < 0) {
			total = 0;
		}
		int no_stock;

		if (!market_toggle.isChecked()
				&& !stock_price_Edittext.getText().toString().equals("0")
				&& !stock_price_Edittext.getText().toString().equals("")) {
			// The int cast truncates: 9985 / 20.00 = 499.25 gives 499 shares.
			no_stock = (int) ((total)
					/ Double.valueOf(stock_price_Edittext.getText().toString()
							.replaceAll(",", "")));
		} else {
			no_stock = 0;

		}
		// Market mode overrides the limit result and divides by the limit midpoint instead;
		// without cached limits the count is 0.
		if (market_toggle.isChecked()) {
			double price = getSharePrice();
			if (price > 0) {
				no_stock = (int) (total / price);
			} else {
				no_stock = 0;
			}

		}

		return String.valueOf(no_stock);
	}

	/**
	 * Fetches the full company and order data for a symbol and makes it the new st.
	 */
	class RetreiveCompany_data extends
			AsyncTask<String, Void, RequestcompanyData> {
		Dialog dialog;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			// onPreExecute uses getActivity() without a null check, so the task must start while
			// the fragment is attached.
			MainActivity.refresh = true;
			getActivity().invalidateOptionsMenu();
			super.onPreExecute();
		}

		protected RequestcompanyData doInBackground(String... params) {
			String symbol = params[0];
			return Parse_Utilities.parseOrder_StockData(symbol, App.cusdata);
		}

		protected void onPostExecute(RequestcompanyData stockdataResult) {
			MainActivity.refresh = false;
			if (getActivity() != null) {
				MainActivity.refresh = false;
				getActivity().invalidateOptionsMenu();
				if (stockdataResult != null) {
					//update item details of companyData
					if (st != null) {
						// The order fields are carried over so that the price, quantity and
						// transaction number of the order being modified survive the swap below.
						stockdataResult.setStockprice(st.getStockprice());
						stockdataResult.setNoOfStocks(st.getNoOfStocks());
						stockdataResult.Transaction_no = st.Transaction_no;
					}

					st = stockdataResult;
					// Redrawing after the swap refreshes the limits, the current price and the
					// limit cache.
					updateUI();

				} else {
					if (getActivity() != null)
						Connection.showErrorInConnectionDialog(getActivity(),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Connection.closeDialog();
									}
								});

				}
			}
		}
	}

	/**
	 * Binds the view fields from rootView; onCreateView calls it before any code that reads them.
	 */
	public void Setup_Ui() {
		valueofinvestornumber = (TextView) rootView
				.findViewById(R.id.valueofinvestornumber);
		availablebalancevalue = (TextView) rootView
				.findViewById(R.id.availablebalancevalue);
		stocks_mmokn = (TextView) rootView.findViewById(R.id.stocks_mmokn);
		stocks_mmokn_val = (TextView) rootView
				.findViewById(R.id.stocks_mmokn_val);
		market_current_val = (TextView) rootView
				.findViewById(R.id.market_current_val);
		title_bar = (TextView) rootView.findViewById(R.id.title);
		stock_up = (TextView) rootView.findViewById(R.id.stock_up);
		stock_down = (TextView) rootView.findViewById(R.id.stock_down);
		TotalValue = (TextView) rootView.findViewById(R.id.TotalValue_val);
		commission = (TextView) rootView.findViewById(R.id.commission_val);
		total_egmaly = (TextView) rootView.findViewById(R.id.total_val);
		stocks_number = (EditText) rootView.findViewById(R.id.myEdittext);
		// Hides the soft keyboard whenever the quantity field gains or loses focus.
		stocks_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				} else {
					if (v.getId() == R.id.myEdittext && !hasFocus) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});

		
		stock_price_Edittext = (EditText) rootView.findViewById(R.id.stock_price_Edittext);
		
		stock_price_Edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				} else {
					if (v.getId() == R.id.myEdittext && !hasFocus) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});
		// The price field starts with no keyboard input, so a tap opens the wheel picker unless
		// the click handler switches it to numeric typing.
		stock_price_Edittext.setInputType(InputType.TYPE_NULL);

		market_toggle = (ToggleButton) rootView.findViewById(R.id.market_toggle);
		send = (Button) rootView.findViewById(R.id.btnsend);
		chooseCompany = (Button) rootView.findViewById(R.id.btn_choose_company);
		btnnewordersell = (Button) rootView
				.findViewById(R.id.btnnewordersell);
		btnneworderbuy = (Button) rootView.findViewById(R.id.btnneworderbuy);
		btndone = (Button) rootView.findViewById(R.id.btndone);
		Layout_edit = (LinearLayout) rootView.findViewById(R.id.Edit);
		btn_cancle = (Button) rootView.findViewById(R.id.btn_cancle);
		btn_modify = (Button) rootView.findViewById(R.id.btn_modify);
		picker_btncancle = (Button) rootView.findViewById(R.id.picker_btncancle);

	}

	/**
	 * Reads an order response from a broadcast and shows it as a new-order result, then clears the
	 * refresh indicator; it does nothing once the fragment is detached.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null) {
				Log.d("msg", "Start receiveing");
				orderResponse = (Response_Order) intent
						.getSerializableExtra("OrderResponse");
				result_popup(orderResponse, "Add");
				MainActivity.refresh = false;
				getActivity().invalidateOptionsMenu();
			}
		}

	};

}
