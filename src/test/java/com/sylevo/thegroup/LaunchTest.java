/*
 * Checks the app's launch path under Robolectric. It resolves the package's launch intent and
 * builds the activity it names, then checks the splash text, the config the splash loads and the
 * main screen it starts. With no network, the splash's error dialog must finish it without
 * starting anything. A third test opens the main screen through Screens and compares two adapters'
 * rows and the shown fragment with string resources.
 */
package com.sylevo.thegroup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher (splash) and the main screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void launcherShowsSplashLoadsConfigAndOpensMain() {
		Host.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher must be the splash, so moving the launcher to another activity
		// fails here first.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// Cleared so the PKey check below can only pass if this launch loaded a config; a value
		// left by another test would otherwise satisfy it.
		App.config = null;
		// setup() runs create, start, resume and makes the activity visible, so the splash's
		// startup work begins here.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// App.context must be the very Application instance, not another Context.
		assertSame(app, App.context);
		assertTrue(Host.texts(splash).contains(splash.getString(R.string.app_name)));

		// The splash finishes on its own; asserting pumpUntil's result makes a splash that never
		// finishes fail the test.
		assertTrue(Host.pumpUntil(() -> splash.isFinishing()));
		// getNextStartedActivity pops the intent the splash started, which must target
		// MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("MonAiXnoTsx81373", App.config.PKey);
	}

	@Test
	public void networkDownShowsNoServerDialogThatClosesTheApp() {
		// Both network types and the active network are cleared on the shadow, so any connectivity
		// check the splash makes finds no network.
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setActiveNetworkInfo(null);
		// Built without the launch intent; the error text is already among the shown texts right
		// after setup().
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Host.texts(splash).contains(splash.getString(R.string.tost_server_conn_error)));

		// Tapping done must finish the splash without starting the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
		Host.pump(100);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mainOpensWithItsDrawerAndThePriceBoard() {
		MainActivity a = Screens.main();
		// List equality fixes order and count, so adding, removing or moving a row fails the
		// check.
		assertEquals(Arrays.asList(a.getString(R.string.titlePriceScreen), a.getString(R.string.titleofMarketDetailspage),
				a.getString(R.string.Active_order_title), a.getString(R.string.portfolio_title),
				a.getString(R.string.hatmap), a.getString(R.string.Sahl_title)), rows(MainActivity.lv.getAdapter()));
		assertEquals(Arrays.asList(a.getString(R.string.titleofModifypage), a.getString(R.string.drawer_settings)),
				rows(MainActivity.lv1.getAdapter()));
		assertTrue(Screens.shown(a) instanceof PageSlidingTabStripFragment);
		assertTrue(Host.texts(a).contains(a.getString(R.string.Rise)));
	}

	/**
	 * Collects each adapter item's toString in adapter order; an empty adapter gives an empty
	 * list.
	 */
	static List<String> rows(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i).toString());
		return out;
	}
}
