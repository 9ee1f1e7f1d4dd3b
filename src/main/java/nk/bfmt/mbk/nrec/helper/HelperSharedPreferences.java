/*
 * Static helpers that put and get int and string values, or clear everything, in one private
 * preferences file looked up on each call through prefs, so any screen with a Context sees what
 * another screen wrote.
 */
package nk.bfmt.mbk.nrec.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app: what one tab writes, the others read
 */
public class HelperSharedPreferences {

	private static final String PREFS_NAME = "nrec_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putSharedPreferencesInt(Context context, String key, int value) {
		// commit writes to disk before returning, so a value put here can be read at once by the
		// next screen; its boolean result is dropped.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getSharedPreferencesInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putSharedPreferencesString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getSharedPreferencesString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void clearSharedPreferences(Context context) {
		prefs(context).edit().clear().commit();
	}
}
