package com.sylevo.thegroup;

import ModelObj.Customerdata;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import parser.Parse_Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the main screen against the brokerage replacement, reached as the splash reaches it
 * (config first), and the trading login as the login dialogs run it.
 */
public class Screens {
	/** Seed account of the replacement. */
	public static final String NIN = "1001", PASSWORD = "pass1001", MOBILE = "0100000001";

	public static MainActivity main() {
		Host.server();
		App.config = Parse_Utilities.parseConfig();
		MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
		Host.pump(200);
		return activity;
	}

	/** The activities a test started, destroyed after it so that no screen's poll outlives the test. */
	static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T start(ActivityController<T> controller) {
		started.add(controller);
		return controller.setup().get();
	}

	/** For each test class's @After: destroys what the test started (the screens stop their timers on detach). */
	public static void close() {
		for (ActivityController<?> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the test
			}
		}
		started.clear();
	}

	public static void login(String nin, String password, String mobile) throws Exception {
		Customerdata cd = new Customerdata();
		cd.setNIN(nin);
		cd.setPassword(password);
		cd.setMobileNumber(mobile);
		JSONObject result = Parse_Utilities.parseLogin(cd);
		cd.setBalance(result.getString("Balance"));
		App.cusdata = cd;
		App.isLoged = true;
	}

	public static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** An ABS menu item with the given id, as the action bar hands it to onOptionsItemSelected. */
	public static com.actionbarsherlock.view.MenuItem item(final int id) {
		return (com.actionbarsherlock.view.MenuItem) java.lang.reflect.Proxy.newProxyInstance(Screens.class.getClassLoader(),
				new Class<?>[] { com.actionbarsherlock.view.MenuItem.class },
				(p, m, args) -> m.getName().equals("getItemId") ? id : m.getReturnType() == boolean.class ? false : null);
	}
}
