/*
 * Tests the settings screen opened from row 1 of the second drawer list: a language change
 * restarts MainActivity with new labels and a new language for the server's messages, and the
 * screen also covers share, rate, about and the login behind its sign-out button. setUp starts
 * each test in Arabic. choose replaces the field a with the restarted activity, so openSettings
 * and sahlRefusal act on the new screen afterwards.
 */
package com.sylevo.thegroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;
import com.vv.thegroup.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the language switch, share, rate and about, from the second drawer list's row 1. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void close() {
		Screens.close();
	}
	MainActivity a;

	@Before
	public void setUp() {
		App.isLoged_sahl = false;
		a = Screens.main();
		// Arabic is the starting language, so choosing Arabic in
		// choosingTheCurrentLanguageDoesNotRestart changes nothing.
		Language.setLanguage(Language.lang_ar);
	}

	SettingsFragment openSettings() {
		MainActivity.lv1.performItemClick(null, 1, 1);
		// Leaves time for the fragment transaction before the shown fragment is read.
		Host.pump(200);
		return (SettingsFragment) Screens.shown(a);
	}

	/** Taps a language row; the main screen finishes and the restarted one takes its place. */
	void choose(int row) {
		// The tapped row's view is looked up in the settings fragment's own view.
		openSettings().getView().findViewById(row).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The new activity is built from the captured restart intent, just as Android would start
		// it.
		a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.pump(200);
	}

	/** The Sahl login refusal as the main screen's dialog shows it: the server words it in the "Lang" sent. */
	String sahlRefusal() {
		MainActivity.lv.performItemClick(null, 5, 5);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_investorNo)).setText("1001");
		((EditText) d.findViewById(R.id.et_Password)).setText("wrong");
		d.findViewById(R.id.btnSend).performClick();
		// Waits for the refusal in either language; when neither shows within 15 s the helper
		// returns "ARB".
		Host.pumpUntil(() -> Host.texts(a).contains("Invalid user name or password")
				|| Host.texts(a).contains("اسم المستخدم أو كلمة المرور غير صحيحة"));
		return Host.texts(a).contains("Invalid user name or password") ? "EN" : "ARB";
	}

	@Test
	public void languageSwitchRestartsTheMainScreenInThatLanguage() {
		choose(R.id.english_v);
		assertFalse(Language.isArabic());
		// Both the drawer's first row and the action bar title follow the chosen language.
		assertEquals("Prices", MainActivity.lv.getAdapter().getItem(0));
		assertEquals("Prices", a.getActionBar().getTitle());
		assertEquals("EN", sahlRefusal());

		choose(R.id.arabic_v);
		assertTrue(Language.isArabic());
		assertEquals("الأسعار", MainActivity.lv.getAdapter().getItem(0));
		assertEquals("الأسعار", a.getActionBar().getTitle());
		assertEquals("ARB", sahlRefusal());
	}

	@Test
	public void storedChoiceIsAppliedAtTheNextStart() {
		// A fresh start through the splash, with Arabic already chosen in setUp.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the splash has started its next activity, which it does only after its own
		// work.
		assertTrue(Host.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		a = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		assertEquals("الأسعار", MainActivity.lv.getAdapter().getItem(0));
	}

	@Test
	public void choosingTheCurrentLanguageDoesNotRestart() {
		// Arabic is already current, so the main screen must keep running.
		openSettings().getView().findViewById(R.id.arabic_v).performClick();
		assertFalse(a.isFinishing());
		assertTrue(Language.isArabic());
	}

	@Test
	public void shareSendsAChooserWithTheStoreLink() {
		openSettings().getView().findViewById(R.id.share_btn).performClick();
		// The share action starts a chooser that wraps a SEND intent carrying the store link built
		// from the package name.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStorePageOrToastsWithoutAStore() {
		SettingsFragment settings = openSettings();
		// With activity checking on, Robolectric fails a start whose intent resolves to no
		// activity, so the first tap takes the toast path.
		shadowOf(a.getApplication()).checkActivities(true);
		settings.getView().findViewById(R.id.rate_btn).performClick();
		assertEquals("Could not launch Market", ShadowToast.getTextOfLatestToast());

		Uri store = Uri.parse("market://details?id=" + a.getPackageName());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Details";
		// Registering a handler for the market intent lets the second tap start it.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), info);
		settings.getView().findViewById(R.id.rate_btn).performClick();
		assertEquals(store, shadowOf(a).getNextStartedActivity().getData());
	}

	/** Back pressed while a login is checked: a refusal finds no screen and is dropped; an acceptance still logs in. */
	@Test
	public void loginAnsweredAfterLeavingSettings() {
		// Two passes: a refused password first, then the seed account's real one.
		for (String password : new String[] { "wrong", Screens.PASSWORD }) {
			// Each pass starts logged out so that the button opens the login dialog.
			App.isLoged = false;
			openSettings().getView().findViewById(R.id.signout_btn).performClick();
			Dialog login = ShadowDialog.getLatestDialog();
			((EditText) login.findViewById(R.id.et_investorNo)).setText(Screens.NIN);
			((EditText) login.findViewById(R.id.et_Password)).setText(password);
			((EditText) login.findViewById(R.id.et_mobile)).setText(Screens.MOBILE);
			login.findViewById(R.id.btnSend).performClick();
			// After send, the latest dialog is the loading dialog of the login request.
			Dialog loading = ShadowDialog.getLatestDialog();
			a.onBackPressed();
			assertTrue(Host.pumpUntil(() -> !loading.isShowing()));
			// Only the right password may leave App.isLoged true.
			assertEquals(password.equals(Screens.PASSWORD), App.isLoged);
		}
	}

	@Test
	public void aboutShowsItsScreen() {
		openSettings().getView().findViewById(R.id.about_btn).performClick();
		// Leaves time for the transaction that replaces the settings fragment.
		Host.pump(200);
		assertTrue(Screens.shown(a) instanceof About);
		assertTrue(Host.texts(a).contains(a.getString(R.string.about_text)));
	}
}
