package com.sylevo.thegroup;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vv.thegroup.host.Host;
import com.vv.thegroup.server.BrokerServer;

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

	@Before
	public void open() {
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
		assertTrue(Host.pumpUntil(() -> MainActivity.city.equals("Alexandria Governorate")));
		int before = BrokerServer.lbsEvents.size();
		Screens.login(Screens.NIN, Screens.PASSWORD, Screens.MOBILE);
		Map<String, String> event = BrokerServer.lbsEvents.get(before);
		System.out.println("PROBE " + event);
		assertEquals("Login", event.get("Event"));
		assertEquals(Screens.NIN, event.get("UserName"));
		assertEquals("31.2", event.get("Lat"));
		assertEquals("29.92", event.get("Lng"));
		assertEquals("Egypt", event.get("Country"));
		assertEquals("Alexandria Governorate", event.get("City"));
	}
}
