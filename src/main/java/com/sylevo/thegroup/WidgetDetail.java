/*
 * A standalone activity that shows StockDetail for one company, passed in the launching intent's
 * "object" extra. It is locked to landscape on tablets and portrait otherwise. Its refresh and
 * chart action items are routed to whichever fragment is current. Each time the menu is rebuilt,
 * the static refresh flag chooses a progress layout or a plain icon for the refresh item. Back
 * finishes it and reopens MainActivity unless the intent carried a "heatmap" extra.
 */
package com.sylevo.thegroup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.vv.thegroup.R;

import java.util.List;

public class WidgetDetail extends SherlockFragmentActivity{
	 /**
	  * Holds the refresh item from the most recently built menu.
	  */
	 public static MenuItem refreshItem;
	 public MenuItem Chart_icn;
	 /**
	  * True shows the refresh item as a progress layout, false as an icon; it is read each time
	  * onCreateOptionsMenu runs.
	  */
	 public static boolean refresh=true;
	 
	 /**
	  * Non-null only when the launching intent had a "heatmap" extra; back then skips starting
	  * MainActivity.
	  */
	 private String heatmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		// MainActivity finished when it forwarded here, so the screens' shared loading dialog is
		// made again on this activity (a dialog of a finished activity cannot be shown).
		MainActivity.dialog = MainActivity.loadingDialog(this);
		if(getResources().getBoolean(R.bool.is_tablet)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		heatmap=getIntent().getStringExtra("heatmap");
		// Re-created with saved state: the fragment manager restores the StockDetail added before.
		if(savedInstanceState!=null) return;
		StockDetail sd=new StockDetail();
		Bundle bu= new Bundle();
		// The intent must carry extras; the company object is passed on under "CompanySymobl", the
		// same key the stock list uses, with screename set true.
		bu.putSerializable("CompanySymobl",getIntent( ).getExtras().getSerializable("object")); 
		bu.putBoolean("screename",true);
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		sd.setArguments(bu);
		transaction.add(R.id.content,sd);
		// Added to the back stack, so the first back press through the fragment manager would pop
		// it.
		transaction.addToBackStack(null).commit();
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		 refreshItem=menu.findItem(R.id.action_refresh);
		 refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 Chart_icn=menu.findItem(R.id.action_chart);
		 Chart_icn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 Chart_icn.setIcon(R.drawable.ic_action_chart_icn);
		 Chart_icn.setVisible(true);
				 if(refresh)refreshItem.setActionView(R.layout.refresh_menuitem);
				 else refreshItem.setIcon(R.drawable.ic_action_refresh);
			return super.onCreateOptionsMenu(menu);
	}

	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:
	      // app icon in action bar clicked
	      this.onBackPressed();
	      break;
	    case R.id.action_refresh:
	    {
	      // Refresh asks the current StockDetail to reload, using the symbol in StockDetail's
	      // static cd, which must already be set.
	      List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
	      if (fragments.size() > 0) {
	        // last fragment before the first empty slot
	        Fragment frg = fragments.get(fragments.size() - 1);
	        for (Fragment fragment : fragments) {
	          if (fragment == null) {
	            break;
	          }
	          frg = fragment;
	        }
	        if (frg instanceof StockDetail){
	          StockDetail fragmentDetailDisplay = (StockDetail) frg;
	          fragmentDetailDisplay.updatestock(StockDetail.cd.getCompanySymbol());
	        }
	        break;
	      }
	    }
	    case R.id.action_chart:
	    {
	      List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
	      if (fragments.size() > 0) {
	        Fragment frg = fragments.get(fragments.size() - 1);
	        for (Fragment fragment : fragments) {
	          if (fragment == null) {
	            break;
	          }
	          frg = fragment;
	        }
	        // Types are checked in order, and the first match draws its own chart.
	        if (frg instanceof PortfloioFragment){
	          PortfloioFragment fragmentPortfolio = (PortfloioFragment) frg;
	          fragmentPortfolio.showChart();
	        } else {
	          if (frg instanceof StockDetail){
	            StockDetail fragmentDetailgraph = (StockDetail) frg;
	            fragmentDetailgraph.showChart();
	            break;
	          }
	          if (frg instanceof fragment_MarketDetail){
	            fragment_MarketDetail fragmentMarket = (fragment_MarketDetail) frg;
	            fragmentMarket.showChart();
	          }
	        }
	      }
	      break;
	    }
	    default:
	      break;
	  }
	  // Every case, handled or not, still returns the superclass result.
	  return super.onOptionsItemSelected(item);
	 }
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
   	}
	
	@Override
	public void onBackPressed() {
		// finish() runs first, so the activity closes whatever is left on the fragment back stack.
		finish();
		if(heatmap==null) startActivity(new Intent(this,
				MainActivity.class));
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Showing the up affordance makes the home icon deliver android.R.id.home, which
		// onOptionsItemSelected turns into onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.onResume();
	}
	
	@Override
	public void supportInvalidateOptionsMenu() {
		// Rebuilds the menu through both the platform and the compat call, so code using either
		// one refreshes the refresh item's look.
		invalidateOptionsMenu();
		super.supportInvalidateOptionsMenu();
	}

	

	
	
}
