/*
 * Shows the logged-in customer's portfolio holdings in a list and as a pie chart. updatestock
 * starts Portfolio_Service with App.cusdata, and the receiver handles "Portoflio_kData" broadcasts
 * carrying a Portfolio. It copies the holdings into the static Portfolio_stock_kAll list behind
 * the list adapter and writes the total value and balance. MainActivity.refresh is set when a
 * request starts and cleared when a reply arrives, each time with invalidateOptionsMenu. The
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.sylevo.thegroup;

import ModelObj.ActiveOrder;
import ModelObj.CompanyData;
import ModelObj.Portfolio;
import ModelObj.Portfolio_stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.sylevo.Adapter.PortfoliodataAdapter;
import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.services.Portfolio_Service;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PortfloioFragment extends SherlockFragment {

 /**
  * Holdings from the last reply that had a Portfolio; openChart reads this list.
  */
 protected ArrayList<Portfolio_stock> portfolio_stock;
 private int position;
 static boolean Refreshing;

 public PortfloioFragment() {
 }

 public static PortfloioFragment newInstance() {
  return new PortfloioFragment();
 }

 public static final String TAG = PortfloioFragment.class.getSimpleName();
 static String pos;

 /**
  * Shared by every instance and by the adapter built in updateCol; only the receiver refills it.
  */
 public static ArrayList<Portfolio_stock> Portfolio_stock_kAll = new ArrayList<Portfolio_stock>();
 Portfolio result;

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  updatestock();
 }

 /**
  * Starts a new portfolio request and marks a refresh in progress for the options menu.
  */
 public void update() {
  Log.d("msg", "register");
  this.position = position;
  updatestock();
  MainActivity.refresh = true;
  getActivity().invalidateOptionsMenu();
 }

 static PortfoliodataAdapter portfolioAdapter;

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
  Log.d("msg", "Start adapter");

  View rootView = inflater.inflate(R.layout.list_portfolio, container,
    false);

  lv = (ListView) rootView.findViewById(R.id.listView1);

  // updateCol builds the adapter over Portfolio_stock_kAll, so the list shows whatever the
  // receiver last placed there.
  updateCol();
  lv.setAdapter(portfolioAdapter);
  Txt_companyname = (TextView) rootView.findViewById(R.id.Txt_companyname);
  Txt_companyname.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // Each click switches Symobl_type between 1 and 2 and rebuilds the adapter.
    if (Symobl_type == 1) {
     Symobl_type = 2;

    } else {
     Symobl_type = 1;

    }
    updateCol();

   }
  });
  // The forced click toggles once, and Symobl_type is then set to 2, so after onCreateView it is 2
  // whether the click left it at 1 or 2.
  Txt_companyname.performClick();
  TotalValue = (TextView) rootView.findViewById(R.id.TotalValue);
  avaliableCredit = (TextView) rootView.findViewById(R.id.avaliableCredit);


  Symobl_type = 2;
  return rootView;
 }

 static ListView lv;

 @Override
 public void onResume() {
  super.onResume();

  // Without a login the fragment leaves the back stack at once, and no receiver or request is set
  // up.
  if (!App.isLoged)
   this.getActivity().getSupportFragmentManager().popBackStackImmediate();
  else {
   // Replies are handled only between this registration and the unregistration in onPause.
   getActivity().registerReceiver(receiver,
     new IntentFilter("Portoflio_kData"));
   getActivity().getActionBar().setTitle(
     getActivity().getResources().getString(R.string.portfolio_title));

   updatestock();
   MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
   MainActivity.backEnable = false;
   MainActivity.lv.setItemChecked(3, true);
   MainActivity.lv.setSelection(3);
  }
 }

 public static int Symobl_type = 1;
 public static int Current_type = 1;

 @Override
 public void onPause() {
  // The chart option is turned off while the fragment is paused, and the menu is rebuilt to match.
  getActivity().unregisterReceiver(receiver);
  Log.d("msg", "unreigster");
  MainActivity.isChartAbilable = false;
  getActivity().invalidateOptionsMenu();
  super.onPause();
 }

 @Override
 public void onDetach() {
  MainActivity.isChartAbilable = false;
  getActivity().invalidateOptionsMenu();
  // Clearing the static list means the next instance starts with an empty list until a reply
  // arrives.
  Portfolio_stock_kAll.clear();
  TotalValue.setText("0");
  avaliableCredit.setText("0");
  super.onDetach();
 }

 public static String ARG_POSITION = "position";

 public void updatestock() {
  // The menu is rebuilt with refresh set before the request starts; the receiver clears it when
  // the reply comes.
  MainActivity.refresh = true;
  getActivity().invalidateOptionsMenu();
  Intent intent = new Intent(getActivity(), Portfolio_Service.class);
  intent.putExtra("CustomerData", App.cusdata);
  getActivity().startService(intent);
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  boolean res;
  int id = item.getItemId();
  // The refresh action sends a new request.
  if (id == R.id.action_refresh) {

   updatestock();
   MainActivity.refresh = true;
   getActivity().invalidateOptionsMenu();
   res = true;
  } else {
   res = super.onOptionsItemSelected(item);
  }

  return res;
 }

 TextView txt_current, TotalValue, avaliableCredit, Txt_companyname;
 final Handler handler = new Handler();
 final Runnable r = new Runnable() {
  @Override
  public void run() {

   updatestock();
   MainActivity.refresh = true;
   getActivity().invalidateOptionsMenu();

  }
 };
 private BroadcastReceiver receiver = new BroadcastReceiver() {

  @Override
  public void onReceive(Context context,

  Intent intent) {
   Log.d("msg", "Start receiveing");

   // The list is cleared first, so each reply replaces the previous holdings instead of adding to
   // them.
   Portfolio_stock_kAll.clear();
   result = (Portfolio) intent.getSerializableExtra("Portfolio");
   if (result != null) {
    portfolio_stock = result.portfolio_stock;

    // The chart is offered only when the reply holds at least one holding.
    if (portfolio_stock != null && portfolio_stock.size() > 0)
     MainActivity.isChartAbilable = true;

    getActivity().invalidateOptionsMenu();

    // A Portfolio whose holdings list is null causes an immediate new request.
    if (result.getPortfolio_stock() != null) {
     Portfolio_stock_kAll.addAll(result.getPortfolio_stock());
     portfolioAdapter.notifyDataSetChanged();

     TotalValue.setText(getActivity().getResources().getString(
       R.string.TotalValue)
       + " " + result.getTotalprice());
     avaliableCredit
       .setText(getActivity().getResources().getString(
         R.string.avaliableCredit)
         + " " + result.getBalance());
    } else
     updatestock();

   } else {

    // With no Portfolio in the broadcast a retry dialog opens; its button closes the dialog and
    // requests again only if the network is online, and otherwise nothing happens.
    View.OnClickListener retry = new View.OnClickListener() {

     @Override
     public void onClick(View v) {

      if (Connection.isNetworkOnline()) {
       WarningDialog.close();
       updatestock();
      }
     }
    };

    WarningDialog.show_retry(getActivity(), retry);
   }

   // The refresh flag is cleared on every path, even when a new request was just started.
   MainActivity.refresh = false;

   if (getActivity() != null) {
    getActivity().invalidateOptionsMenu();
   }
   int sd = Portfolio_stock_kAll.size();

  }
 };

 public void updateCol() {

  // The adapter is built over the same static list the receiver fills, so notifyDataSetChanged is
  // enough to show new replies.
  portfolioAdapter = new PortfoliodataAdapter(
    (SherlockFragmentActivity) getActivity(), Portfolio_stock_kAll,
    new OnHeadlineSelectedListener() {

     @Override
     public void onCurrentClicked(CompanyData com) {

     }

     @Override
     public void ondRequestcompanyData(ActiveOrder ao) {

     }

     @Override
     public void ondetailClicked(String ID) {

     }

    });

  portfolioAdapter.notifyDataSetChanged();
  lv.setAdapter(portfolioAdapter);

 }

 public void showChart() {
  openChart();
 }

 private void openChart() {

  // portfolio_stock is set only by the receiver, so the chart needs a reply with a Portfolio
  // first.
  String[] code = new String[portfolio_stock.size()];
  double[] distribution = new double[portfolio_stock.size()];
  int j = 0;
  for (Portfolio_stock portfolio : portfolio_stock) {
   distribution[j] = portfolio.value;

   code[j] = Language.isArabic() ? portfolio.companydata.companyAname
     : portfolio.companydata.companyEname;
   j++;
  }

  // Pie Chart Section Names
  CategorySeries distributionSeries = new CategorySeries(
    getString(R.string.portfolio_title));

  // Adding a slice with its values and name to the Pie Chart
  for (int i = 0; i < distribution.length; i++) {
   // Each slice label joins the name and the value; a holding worth 1500.0 shows as its name
   // followed by " 1500.0".
   distributionSeries.add(code[i] + " " + distribution[i], distribution[i]);
  }

  // Instantiating a renderer for the Pie Chart
  DefaultRenderer defaultRenderer = new DefaultRenderer();

  Random rand = new Random();

  // nextInt(255) gives 0 to 254 for each channel, so slice colours are random and change every
  // time the chart opens.
  for (int i = 0; i < distribution.length; i++) {
   SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
   int r = rand.nextInt(255);
   int g = rand.nextInt(255);
   int b = rand.nextInt(255);
   int randomColor = Color.rgb(r, g, b);
   seriesRenderer.setColor(randomColor);

   // Adding a renderer for a slice
   defaultRenderer.addSeriesRenderer(seriesRenderer);
  }

  defaultRenderer.setChartTitle(getString(R.string.portfolio_title));
  defaultRenderer
    .setChartTitleTextSize(35 * getResources().getDisplayMetrics().scaledDensity);
  defaultRenderer.setZoomButtonsVisible(true);
  defaultRenderer.setLabelsColor(Color.BLACK);
  // Label size is 25 units on tablets and 15 otherwise, times scaledDensity; at 2.0 that is 50 or
  // 30.
  if (getResources().getBoolean(R.bool.is_tablet)) {
   defaultRenderer
     .setLabelsTextSize(25 * getResources().getDisplayMetrics().scaledDensity);

  } else {
   defaultRenderer
     .setLabelsTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
  }

  // Zoom buttons were turned on above, but this later call turns them off, and zoom is disabled.
  defaultRenderer.setZoomEnabled(false);
  defaultRenderer.setZoomButtonsVisible(false);

  // Slice labels already carry names and values, so no legend is drawn.
  defaultRenderer.setShowLegend(false);

  // Creating an intent to plot the pie chart using the series and
  // renderer
  Intent intent = ChartFactory.getPieChartIntent(getActivity(),
    distributionSeries, defaultRenderer, "");
  // Start Activity
  startActivity(intent);
 }

}
