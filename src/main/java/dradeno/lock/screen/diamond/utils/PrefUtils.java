/*
 * Thin static readers over the app's default SharedPreferences, each returning the given default
 * for a key that was never written, plus one static flag kept in memory.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from the default SharedPreferences
 */
public class PrefUtils {

    /**
     * Lives only in memory: it starts false in each new process and is not stored in preferences.
     */
    public static boolean patternLockActive = false;

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        // The same default file is written by the test helper, which sets keys such as ISLOCK.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
