/*
 * Hosts the market chart screen. onCreate applies the language, hides the action bar, sets the
 * layout and adds an AreaFragmentMarket to R.id.content. The static fields are shared with the
 * chart fragments, and onBackPressed resets them before finishing, with the home item routed to
 * onBackPressed.
 */
package com.sylevo.thegroup;

import ModelObj.Chart;
import ModelObj.CompanyData;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telerik.widget.chart.engine.axes.common.DateTimeComponent;
import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import java.util.ArrayList;

public class ChartTrlerikActivity extends SherlockFragmentActivity{
	public static boolean isMarketDetails;
	/**
	 * Both fragments read this. A null value makes AreaFragmentMarket request market data.
	 */
	public static CompanyData cd;
	public static String dateFormat = "HH:mm:ss";
	public static DateTimeComponent dateTimeComponent = DateTimeComponent.TIME_OF_DAY;
	public ArrayList<Chart> chartresult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Language.setCurrentLocal(getApplicationContext());
	
		 // Android requires window features to be requested before setContentView.
		 getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
	      
		this.getSupportActionBar().hide();
		setContentView(R.layout.actvitiy_chart);		
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		
		AreaFragmentMarket areaFragmentMarket =new AreaFragmentMarket();
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, areaFragmentMarket).addToBackStack("").commit();
		
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With no break, super.onOptionsItemSelected still runs after the home item.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// The statics are cleared so the next opening of the screen does not reuse this company or
		// flag. The activity finishes rather than popping its fragment back stack.
		chartresult=null;
		cd=null;
		isMarketDetails=false;
		finish();
		
	}
}
