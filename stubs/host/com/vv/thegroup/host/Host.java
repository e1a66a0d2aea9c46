// Stand-in for the Android host: plays its part under Robolectric for the start command and the tests.
package com.vv.thegroup.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vv.thegroup.server.BrokerServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host's part under Robolectric: starts the brokerage server replacement once per
 * JVM and points the app at it, runs the main looper, and runs each service the app starts, as Android
 * would. Used by StartApp and by the tests.
 */
public class Host {

	/** Starts the brokerage replacement once and points the app's server setting and proxy at it. */
	public static synchronized String server() {
		String url = System.getProperty("thegroup.server");
		if (url == null) {
			url = BrokerServer.start(0);
			System.setProperty("thegroup.server", url);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", url.replaceAll(".*:(\\d+)/.*", "$1"));
		}
		return url;
	}

	/** Runs the main looper and the started services for the given time. */
	public static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper and the started services until the condition holds, at most 15 s. */
	public static boolean pumpUntil(java.util.concurrent.Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			pump(50);
			try {
				if (done.call()) return true;
			} catch (Exception e) {
				// not there yet
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts shown on the activity's screen and in its latest dialog. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
