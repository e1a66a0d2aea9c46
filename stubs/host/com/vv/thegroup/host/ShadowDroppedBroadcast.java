// Stand-in for the Android host: plays its part under Robolectric for the start command and the tests.
package com.vv.thegroup.host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host stand-in (robolectric.properties): Android drops a broadcast still queued for a receiver that
 * was unregistered before it ran (a screen that was left); Robolectric delivers it anyway. Manifest receivers
 * get every broadcast, as on Android.
 */
@Implements(BroadcastReceiver.class)
public class ShadowDroppedBroadcast extends ShadowBroadcastReceiver {
	@RealObject
	BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (wrapper.getBroadcastReceiver() == real) {
				super.onReceive(context, intent, abort);
				return;
			}
		try {
			context.getPackageManager().getReceiverInfo(new ComponentName(context, real.getClass()), 0);
			super.onReceive(context, intent, abort);
		} catch (Exception e) {
			// neither registered now nor declared in the manifest: dropped
		}
	}
}
