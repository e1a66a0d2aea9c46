/*
 * Shows a grid heat map of stocks fetched over the network. onCreate retains the instance, picks
 * the column count and starts a RetreiveconfigData fetch. onCreateView sizes the grid from the
 * display and either calls getData or reuses the retained list. getData runs a HeatMapTask, or
 * shows a retry dialog when offline. The task filters the stocks into stockAll, works out a cell
 * height so every row fits below the status bar, and hands the cell size to HeatMapStockAdapter.
 * The lifecycle callbacks set MainActivity.hideRefresh and rebuild the options menu so the shared
 * action bar matches this screen.
 */
package com.RenleRo;

import ModelObj.RequestcompanyData;
import ModelObj.Stock;
import ModelObj.StockAll;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sylevo.Adapter.StockdataAdapter;
import com.sylevo.thegroup.MainActivity;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import parser.Parse_Utilities;

public class HeatMapFragment extends SherlockFragment {
	public static int Symobl_type = 1;
	public static int Current_type = 1;
	public static int percentage_value = 1;
	public static String ARG_POSITION = "position";
	private int position;
	TextView marketdetailText, lastupdatevalueText, Txt_companyname, Txt_percntg, txt_current;
	private GridView gridView;

	ListView lv;
	StockdataAdapter stockAdapter;
	String companySymbol;
	ArrayList<Stock> stockAll = new ArrayList<Stock>();
	JSONObject result = new JSONObject();
	final Handler handler = new Handler();
	public boolean isselected = false;
	RequestcompanyData stockData = new RequestcompanyData();
	int[] colors = new int[3];
	private int column_width;
	static String pos;
	int column = 3;
	static boolean Refreshing = false;
	int displayWidth, displayHeight, statusbar_height, required_height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps stockAll and adapter across configuration changes, which lets
		// onCreateView skip the fetch when the list is already filled.
		setRetainInstance(true);
		// Three columns on phones, ten when the is_tablet resource is true; column_width and the
		// row count are both derived from this.
		if (getResources().getBoolean(R.bool.is_tablet)) column = 10;
		// Runs in the background; on success it only writes App.config and does not touch this
		// fragment.
		new RetreiveconfigData().execute(new Void[0]);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Public entry point for a fresh fetch; it goes through getData, so the offline check and task
	 * cancellation apply.
	 */
	public void update() {
		getData();
	}

	@Override
	public void onResume() {
		MainActivity.hideRefresh = false;
		getActivity().invalidateOptionsMenu();
		MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		MainActivity.backEnable = false;
		// Marks drawer entry 4 as checked so the drawer highlights this screen whenever it comes
		// back to the front.
		MainActivity.lv.setItemChecked(4, true);
		MainActivity.lv.setSelection(4);
		getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.hatmap));
		super.onResume();
	}

	HeatMapStockAdapter adapter;

	public HeatMapFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_activity2, container, false);
		gridView = (GridView) rootView.findViewById(R.id.grid);
		if (Language.isArabic()) gridView.setRotationY(180);
		colors[0] = 0xFF1111;
		colors[1] = 0x11FF11;
		colors[2] = 0xFFFF00;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		displayWidth = displaymetrics.widthPixels;
		displayHeight = displaymetrics.heightPixels;
		statusbar_height = getStatusBarHeight(getActivity());
		// The whole grid is given the screen height minus the status bar; onPostExecute divides
		// this budget among the rows.
		required_height = displayHeight - statusbar_height;
		gridView.setNumColumns(column);
		// Integer division drops the remainder: a 1080-pixel-wide screen gives 360 per cell with 3
		// columns and 108 with 10.
		column_width = displayWidth / column;
		if (adapter == null) adapter = new HeatMapStockAdapter(getActivity(), stockAll);
		// An empty list means a first load. A retained, filled list is shown again with its layout
		// animation turned off, so the cells do not animate in a second time.
		if (stockAll.size() <= 0) getData();
		else gridView.setLayoutAnimation(null);
		gridView.setAdapter(adapter);
		return rootView;
	}

	private HeatMapTask heatMapTask;

	private void getData() {
		if (Connection.isNetworkOnline()) {
			// Cancelling the earlier task means only the newest fetch can reach onPostExecute and
			// rewrite stockAll.
			if (heatMapTask != null) heatMapTask.cancel(true);
			heatMapTask = new HeatMapTask();
			heatMapTask.execute("1");
		} else {
			// A tap while still offline does nothing, so the retry dialog stays until the network
			// is back.
			View.OnClickListener retry = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Connection.isNetworkOnline()) {
						if (heatMapTask != null) heatMapTask.cancel(true);
						heatMapTask = new HeatMapTask();
						heatMapTask.execute("1");
						WarningDialog.close();
					}
				}
			};
			WarningDialog.show_retry(getActivity(), retry);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		MainActivity.hideRefresh = true;
		getActivity().invalidateOptionsMenu();
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		MainActivity.hideRefresh = false;
		getActivity().invalidateOptionsMenu();
		super.onStop();
	}

	@Override
	public void onDetach() {
		MainActivity.hideRefresh = false;
		getActivity().invalidateOptionsMenu();
		// A cancelled AsyncTask skips onPostExecute, so no result reaches the list or dialogs
		// after detach; its loading dialog is hidden here instead.
		if (heatMapTask != null) heatMapTask.cancel(true);
		hideDialog();
		super.onDetach();
	}

	/**
	 * Fetches the heat map on a background thread. onPreExecute and onPostExecute run on the UI
	 * thread, showing and then hiding the loading dialog around the fetch.
	 */
	class HeatMapTask extends AsyncTask<String, Void, StockAll> {

		private Exception exception;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected StockAll doInBackground(String... args) {
			String type = args[0];
			// A null return means the fetch failed; onPostExecute then offers a retry instead of
			// changing the list.
			return Parse_Utilities.HeatMap(type, new ArrayList<String>(), 1);
		}

		protected void onPostExecute(StockAll result) {
			hideDialog();
			if (result != null) {
				// The old list is cleared before refilling, so the adapter, which wraps this same
				// list, shows only the new result.
				stockAll.clear();
				for (Stock stock : result.getStock_()) {
					// unchanged plain stocks are left out of the map
					if (stock.changeSign != null && stock.changeSign.equals("=") && stock.StockType == 0) continue;
					stockAll.add(stock);
				}
				if (adapter != null) {
					// A part-filled last row counts as a row: 25 stocks in 3 columns give 9 rows,
					// 24 give 8.
					int numofrows = (int) Math.ceil(stockAll.size() / (double) column);
					// Gives each row an equal share of required_height after taking off one
					// scaledDensity per row beyond two, with at least one taken off. Example: 1800
					// px, 9 rows, scaledDensity 3 gives (1800 - 7*3) / 9 = 197 px.
					int column_height = (int) ((required_height - (Math.max(1, numofrows - 2) * getResources().getDisplayMetrics().scaledDensity)) / numofrows);
					Log.d("numofrows", numofrows + " required_height " + required_height + " column_height " + column_height);
					adapter.setsize(column_width, column_height);
					adapter.notifyDataSetChanged();
				}
			} else {
				// This retry does not cancel first, because the failed task has already finished.
				View.OnClickListener retry = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Connection.isNetworkOnline()) {
							heatMapTask = new HeatMapTask();
							heatMapTask.execute("1");
							WarningDialog.close();
						}
					}
				};
				WarningDialog.show_retry(getActivity(), retry);
			}
		}
	}

	/**
	 * Walks the whole view tree depth-first and gives every descendant the same enabled state.
	 */
	public void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int idx = 0; idx < group.getChildCount(); idx++)
				enableDisableView(group.getChildAt(idx), enabled);
		}
	}

	public int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's own status_bar_height dimension. If the lookup finds nothing,
		// the height stays 0 and the grid gets the full display height.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private Dialog loadingDialog;

	void showDialog() {
		// This keeps one loading dialog at a time. It cannot be cancelled, so only hideDialog in
		// onPostExecute or onDetach removes it.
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
		// Dismisses the loading dialog only if one exists and is showing, so it can be called
		// before showDialog or twice in a row.
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
	}

}
