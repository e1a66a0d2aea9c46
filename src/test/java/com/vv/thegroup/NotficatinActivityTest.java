/*
 * Tests the push-notification activity: started with a "com.parse.Data" JSON extra of type "0", it
 * shows the alert text in a dialog, and the dialog's done button finishes the activity and starts
 * MainActivity.
 */
package com.vv.thegroup;

import android.content.Intent;

import com.sylevo.thegroup.MainActivity;
import com.vv.thegroup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotficatinActivityTest {

	/** A push opened with type "0": its alert in a dialog, and OK goes to the main screen. */
	@Test
	public void alertThenMainScreen() {
		// The extra is the push payload as a JSON string; "alert" holds the text the dialog shows.
		NotficatinActivity push = Robolectric.buildActivity(NotficatinActivity.class,
				new Intent().putExtra("com.parse.Data", "{\"type\":\"0\",\"alert\":\"Market opens at 10:00\"}")).setup().get();
		assertTrue(Host.texts(push).contains("Market opens at 10:00"));
		// The dialog is the latest one shown, opened during setup.
		ShadowDialog.getLatestDialog().findViewById(R.id.done_btn).performClick();
		assertTrue(push.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
	}
}
