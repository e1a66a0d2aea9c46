/*
 * Checks location reporting at login. A simulated GPS fix on the main screen must be geocoded to a
 * city and then appear in the next login event the test server records, with the user name and
 * coordinates. With lBSEnabled set to "1", neither a login nor a placed order may add an event.
 * Each test compares BrokerServer.lbsEvents with its size taken beforehand, so events left by
 * earlier tests don't matter.
 */
package com.sylevo.thegroup;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vv.thegroup.host.Host;
import com.vv.thegroup.server.BrokerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LbsTest {

	@After
	public void close() {
		Screens.close();
	}

	@Before
	public void open() {
		// MARKETCLOSED is static and MarketDetailTest sets it true, so it is cleared before each
		// test here.
		MainActivity.MARKETCLOSED = false;
	}

	/** A fix in Alexandria reaches the main screen; the next login reports it with the geocoded place. */
	@Test
	public void loginReportsLocation() throws Exception {
		MainActivity main = Screens.main();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(29.92);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The city comes from an asynchronous geocode of the fix; the login only happens once it
		// has landed.
		assertTrue(Host.pumpUntil(() -> MainActivity.city.equals("Alexandria Governorate")));
		int before = BrokerServer.lbsEvents.size();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		// The element at index before is the first event this login added; latitude and longitude
		// are compared as the strings 31.2 and 29.92 the fix was set with.
		Map<String, String> event = BrokerServer.lbsEvents.get(before);
		assertEquals("Login", event.get("Event"));
		assertEquals(Screens.NIN, event.get("UserName"));
		assertEquals("31.2", event.get("Lat"));
		assertEquals("29.92", event.get("Lng"));
		assertEquals("Egypt", event.get("Country"));
		assertEquals("Alexandria Governorate", event.get("City"));
	}

	/** "0" in lBSEnabled turns reporting on (as the login reads it); any other value keeps logins and orders quiet. */
	@Test
	public void switchedOffReportsNothing() throws Exception {
		Host.server();
		// The config is reparsed and only lBSEnabled is changed, so every other setting stays as
		// parsed.
		App.config = parser.Parse_Utilities.parseConfig();
		App.config.lBSEnabled = "1";
		int before = BrokerServer.lbsEvents.size();
		Screens.login("1002", "pass1002", "0100000002");
		assertEquals("OK", ActiveOrdersTest.buy("PYR", "8.75", 1, false).getStatus());
		// An unchanged size means neither the login nor the buy added an event.
		assertEquals(before, BrokerServer.lbsEvents.size());
	}
}
