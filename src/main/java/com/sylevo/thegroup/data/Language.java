package com.sylevo.thegroup.data;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sylevo.thegroup.App;

import java.util.Locale;

/**
 * The app language, stored through StoreData (key "Lang", Arabic when nothing is stored). The
 * values are locale language codes.
 */
public class Language {

	public static final String lang_ar = "ar";
	public static final String lang_en = "en";

	/**
	 * Reads the stored language on every call, so it needs no Context and works on worker
	 * threads, once App.context is set.
	 */
	public static boolean isArabic() {
		return new StoreData().LoadLanguage().equals(lang_ar);
	}

	public static void setLanguage(String lang) {
		new StoreData().SaveLanguage(lang);
	}

	/**
	 * Applies the stored language to the given context and to App.context, whose strings the
	 * adapters, services and widget read.
	 */
	public static void setCurrentLocal(Context context) {
		Locale locale = new Locale(new StoreData().LoadLanguage());
		Locale.setDefault(locale);
		setLocale(context.getResources(), locale);
		setLocale(App.context.getResources(), locale);
	}

	private static void setLocale(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
