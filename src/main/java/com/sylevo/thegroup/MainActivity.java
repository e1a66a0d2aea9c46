package com.sylevo.thegroup;

import ModelObj.Customerdata;
import ModelObj.Sahl_Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.RenleRo.HeatMapFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.sqlite.DatabaseHandler;
import com.sylevo.thegroup.data.Registration;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

/**
 * The main screen: a drawer (lv: prices, market summary, active orders, portfolio, heat map, Sahl;
 * lv1: favourites, settings) around R.id.content, the options menu, and the state the screens share
 * through the static fields below. The price board is the first screen. Started with the widget's
 * "object" extra, it hands the company over to WidgetDetail instead.
 */
public class MainActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener, LocationListener {
	public static ListView lv, lv1;
	public static ActionBarDrawerToggle mDrawerToggle;
	/** The loading dialog the screens show and dismiss. */
	public static Dialog dialog;
	/** The favourites store. */
	public static DatabaseHandler db;
	/** Set by the favourites tab from the market status; while true the screens stop re-polling. */
	public static boolean MARKETCLOSED = false;
	// Menu state: each screen sets these and then invalidates the options menu.
	public static boolean refresh, hideRefresh, backEnable, isChartAbilable, showAddCompany, showSAVECompany;
	// The last location fix and its country and city, sent with the broker's location events.
	public static double latitude, longitude;
	public static float accuracy;
	public static String country = "", city = "";

	private DrawerLayout mDrawerLayout;
	private View drawer;
	private LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets are locked to landscape and phones to portrait.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_main);

		dialog = loadingDialog(this);
		db = new DatabaseHandler(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer = findViewById(R.id.drawer);
		// Row order is fixed: the screens check their own row by index (lv 0-5, lv1 0-1).
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, new String[] {
				getString(R.string.titlePriceScreen), getString(R.string.titleofMarketDetailspage),
				getString(R.string.Active_order_title), getString(R.string.portfolio_title),
				getString(R.string.hatmap), getString(R.string.Sahl_title) }));
		lv.setOnItemClickListener(this);
		lv1 = (ListView) findViewById(R.id.lv1);
		lv1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, new String[] {
				getString(R.string.titleofModifypage), getString(R.string.drawer_settings) }));
		lv1.setOnItemClickListener(this);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			// The favourites tab does not poll while the drawer is open.
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				StocksFragment_Fav.slid_open = true;
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				StocksFragment_Fav.slid_open = false;
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (getIntent().hasExtra("object")) {
			// A widget row: WidgetDetail shows the company, and its back starts this screen again.
			startActivity(new Intent(this, WidgetDetail.class).putExtras(getIntent()));
			finish();
		} else if (savedInstanceState == null) open(screen(0));

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true))
				locationManager.requestLocationUpdates(provider, 60000, 100, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The screens' shared loading dialog, on the activity that hosts them (WidgetDetail makes its own too). */
	static Dialog loadingDialog(Activity activity) {
		Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.loading_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return d;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mDrawerLayout.closeDrawer(drawer);
		if (parent == lv1) open(position == 0 ? FavouriteCompanies_fragment.newInstance() : SettingsFragment.newInstance());
		// Active orders and portfolio need the trading login, the Sahl row the Sahl login.
		else if ((position == 2 || position == 3) && !App.isLoged || position == 5 && !App.isLoged_sahl) showLogin(position);
		else open(screen(position));
	}

	private Fragment screen(int position) {
		switch (position) {
		case 1:
			return fragment_MarketDetail.newInstance();
		case 2:
			return ActiveOrders_Fragment.newInstance();
		case 3:
			return PortfloioFragment.newInstance();
		case 4:
			return new HeatMapFragment();
		case 5:
			return SahlFragment.newInstance();
		default:
			return PageSlidingTabStripFragment.newInstance();
		}
	}

	/**
	 * A drawer screen replaces whatever R.id.content shows, after the back stack is cleared. The price
	 * board is the bottom screen; back (or home while backEnable) from any other screen returns to it.
	 */
	private void open(Fragment fragment) {
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment);
		if (!(fragment instanceof PageSlidingTabStripFragment)) ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * The login dialog for drawer row 2 or 3 (trading: investor no., password, mobile) or 5 (Sahl:
	 * user name and password). A successful login opens the row's screen.
	 */
	private void showLogin(final int position) {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.login);
		final EditText investorNo = (EditText) d.findViewById(R.id.et_investorNo);
		final EditText Password = (EditText) d.findViewById(R.id.et_Password);
		final EditText mobile = (EditText) d.findViewById(R.id.et_mobile);
		investorNo.setText(position == 5 ? Registration.getUname() : Registration.getNIN());
		mobile.setText(Registration.getphone());
		if (position == 5) {
			investorNo.setInputType(InputType.TYPE_CLASS_TEXT);
			investorNo.setHint(R.string.drawer_sahl_user);
			mobile.setVisibility(View.GONE);
		}
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A trading login refuses empty fields as the other login dialogs do: all, investor no., mobile, password.
				int empty = position == 5 ? 0 : investorNo.length() + mobile.length() + Password.length() == 0 ? R.string.wrong_all_entered
						: investorNo.length() == 0 ? R.string.wrong_NIN_entered : mobile.length() == 0 ? R.string.wrong_MobileNo_entered
						: Password.length() == 0 ? R.string.wrong_password_entered : 0;
				if (v.getId() == R.id.btnSend && empty != 0) WarningDialog.show(null, getString(empty), MainActivity.this);
				else if (v.getId() == R.id.btnSend)
					new RetreiveLogin(d, position).execute(investorNo.getText().toString(),
							Password.getText().toString(), mobile.getText().toString());
				else d.dismiss();
			}
		};
		d.findViewById(R.id.btnSend).setOnClickListener(click);
		d.findViewById(R.id.btnClose).setOnClickListener(click);
		d.show();
	}

	/**
	 * params: investor no. or Sahl user name, password, mobile. A trading login succeeds on Status
	 * "Found" (App.cusdata, App.isLoged); a Sahl login on ResponseStatus.ResCode "0" (App.SessionID
	 * from the answer's SessionID, App.isLoged_sahl). A refused Sahl login shows the server's ResDesc.
	 */
	class RetreiveLogin extends AsyncTask<String, Void, JSONObject> {
		Dialog login;
		int position;
		Customerdata loginData = new Customerdata();

		RetreiveLogin(Dialog login, int position) {
			this.login = login;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			if (position == 5) {
				Sahl_Login sl = new Sahl_Login();
				sl.Uname = params[0];
				sl.Password = params[1];
				return Parse_Utilities.parseSahlLogin(sl);
			}
			loginData.setNIN(params[0]);
			loginData.setPassword(params[1]);
			loginData.setMobileNumber(params[2]);
			return Parse_Utilities.parseLogin(loginData);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dialog.dismiss();
			if (result == null) {
				Connection.showErrorInConnectionDialog(MainActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Connection.closeDialog();
					}
				});
				return;
			}
			try {
				if (position == 5 && result.getJSONObject("ResponseStatus").getString("ResCode").equals("0")) {
					App.SessionID = result.getString("SessionID");
					App.isLoged_sahl = true;
				} else if (position != 5 && result.getString("Status").equals("Found")) {
					loginData.setBalance(result.getString("Balance"));
					App.cusdata = loginData;
					App.isLoged = true;
				} else {
					WarningDialog.show(null, position == 5 ? result.getJSONObject("ResponseStatus").getString("ResDesc")
							: getString(R.string.wrong_error_response), MainActivity.this);
					return;
				}
				login.dismiss();
				open(screen(position));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		MenuItem refreshItem = menu.findItem(R.id.action_refresh);
		// While a request is in flight the progress action view replaces the icon.
		if (refresh) refreshItem.setActionView(R.layout.refresh_menuitem);
		refreshItem.setVisible(!hideRefresh);
		menu.findItem(R.id.action_chart).setVisible(isChartAbilable);
		menu.findItem(R.id.action_add).setVisible(showAddCompany);
		menu.findItem(R.id.action_save).setVisible(showSAVECompany);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment frg = getSupportFragmentManager().findFragmentById(R.id.content);
		switch (item.getItemId()) {
		case android.R.id.home:
			// The drawer toggle takes only the platform MenuItem, so the drawer is toggled here.
			if (backEnable) onBackPressed();
			else if (mDrawerLayout.isDrawerOpen(drawer)) mDrawerLayout.closeDrawer(drawer);
			else mDrawerLayout.openDrawer(drawer);
			break;
		case R.id.action_refresh:
			if (frg instanceof PageSlidingTabStripFragment) ((PageSlidingTabStripFragment) frg).update();
			else if (frg instanceof PortfloioFragment) ((PortfloioFragment) frg).update();
			else if (frg instanceof HeatMapFragment) ((HeatMapFragment) frg).update();
			else if (frg instanceof ActiveOrders_Fragment) ((ActiveOrders_Fragment) frg).updatestock();
			else if (frg instanceof fragment_MarketDetail) ((fragment_MarketDetail) frg).updateMarketDetail();
			// As in WidgetDetail, the symbol comes from the static StockDetail.cd.
			else if (frg instanceof StockDetail) ((StockDetail) frg).updatestock(StockDetail.cd.getCompanySymbol());
			else if (frg instanceof SherlockFragment) ((SherlockFragment) frg).onOptionsItemSelected(item);
			break;
		case R.id.action_chart:
			if (frg instanceof PortfloioFragment) ((PortfloioFragment) frg).showChart();
			else if (frg instanceof StockDetail) ((StockDetail) frg).showChart();
			else if (frg instanceof fragment_MarketDetail) ((fragment_MarketDetail) frg).showChart();
			break;
		case R.id.action_add:
			// The favourites picker; its save item stores the checked companies when it goes back.
			Companies_fragment companies = Companies_fragment.newInstance();
			Bundle b = new Bundle();
			b.putString("TAG", "Favourite");
			companies.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.content, companies).addToBackStack(null).commit();
			break;
		case R.id.action_save:
			Companies_fragment.save = true;
			getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		accuracy = location.getAccuracy();
		// Reverse geocoding fills country and city; it goes over the network, so not on this thread.
		new Thread() {
			@Override
			public void run() {
				Parse_Utilities.getcountryandcity();
			}
		}.start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
