/*
 * Opens the market detail screen from MainActivity.lv item 1 before each test, at fixed screen
 * qualifiers, and waits until its current index text is filled. The tests compare shown texts with
 * the JSON fetched from the detail URL. They also push MarketDetail objects through the service's
 * broadcast to check the change colour, and use polls() to see whether the detail service starts
 * again after 5 s of looper time.
 */
package com.sylevo.thegroup;

import ModelObj.MarketDetail;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylevo.thegroup.services.MarketDetail_Service;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import parser.CommonVars;
import parser.JSONParser;
import parser.Parse_Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MarketDetailTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity main;

	@Before
	public void open() {
		// Reset first because repollsOnlyWhileOpen sets this static field true.
		MainActivity.MARKETCLOSED = false;
		main = Screens.main();
		MainActivity.lv.performItemClick(null, 1, 1);
		Host.pumpUntil(() -> !MainActivity.refresh && ((TextView) main.findViewById(R.id.val_CurrentIndex)).length() > 0);
	}

	/** Drawer row 1: the replacement's index figures, its company counts on the details page, its headlines on the news page. */
	@Test
	public void summaryShowsIndexAndNews() throws Exception {
		// Fetches the detail JSON from CommonVars.URL_MarketDetail; each listed key's string must
		// appear somewhere among the activity's texts.
		JSONObject server = new JSONParser().getJSONFromUrl(CommonVars.URL_MarketDetail);
		((ViewPager) main.findViewById(R.id.depth_pager)).setCurrentItem(1);
		Host.pump(200);
		List<String> texts = Host.texts(main);
		for (String key : new String[] { "CurrentIndex", "NetChange", "PreviousIndex", "NetValue", "NetVolume", "NoOfTrades",
				"CompanyUp", "CompanyDown", "CompanyNoChange", "CompanyAll" })
			assertTrue(key, texts.contains(server.getString(key)));
		assertTrue(texts.contains(main.getString(R.string.Open)));
		JSONArray news = server.getJSONArray("News");
		for (int i = 0; i < news.length(); i++)
			assertTrue(news.getString(i), texts.contains(news.getString(i)));
	}

	/** Each refresh recolours the change: green while the index rises, red once it falls. */
	@Test
	public void changeColouredByDirection() {
		TextView change = (TextView) main.findViewById(R.id.val_NetChange);
		MarketDetail md = Parse_Utilities.parseMarketDetail();
		// One MarketDetail is sent twice with only the direction changed, so "+" must give #00dd00
		// and "-" Color.RED.
		for (String direction : new String[] { "+", "-" }) {
			md.setChangeDirection(direction);
			main.sendBroadcast(new Intent(MarketDetail_Service.NOTIFICATION).putExtra("Marketdetail", md).setPackage(main.getPackageName()));
			Host.pump(100);
			assertEquals(direction.equals("+") ? Color.parseColor("#00dd00") : Color.RED, change.getCurrentTextColor());
		}
	}

	/** The summary asks again after 5 s while the market is open, and not once it is closed. */
	@Test
	public void repollsOnlyWhileOpen() {
		assertTrue(polls());
		// MARKETCLOSED is set directly, not by the server; the refresh lets the screen act on it,
		// and no detail service start may follow.
		MainActivity.MARKETCLOSED = true;
		main.onOptionsItemSelected(Screens.item(R.id.action_refresh));
		Host.pumpUntil(() -> !MainActivity.refresh);
		assertFalse(polls());
	}

	/** Whether MarketDetail_Service is started within the next 5 s of the main looper. */
	static boolean polls() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains starts already queued so only those within the 5 s window are counted.
		while (shadowOf(app).getNextStartedService() != null)
			;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		boolean started = false;
		// A start of MarketDetail_Service makes the result true; starts of other services are
		// drained but ignored.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			started |= i.getComponent().getClassName().equals(MarketDetail_Service.class.getName());
		return started;
	}
}
