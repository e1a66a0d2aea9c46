// Stand-in for the Android host: plays its part under Robolectric for the start command and the tests.
package com.vv.thegroup.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would (README: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
 * the brokerage replacement, then the manifest's launcher activity, following the splash into MainActivity;
 * prints the texts on screen and saves target/screen.png. It plays the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + Host.server());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		show(splash);
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Host.pump(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) return;
		ActivityController<? extends Activity> main = Robolectric
				.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		Host.pump(4000);
		show(main.get());
		View root = main.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		for (String text : Host.texts(activity)) System.out.println("  " + text);
	}
}
