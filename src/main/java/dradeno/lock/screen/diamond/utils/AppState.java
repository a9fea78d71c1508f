/*
 * Holds a process-wide application context, which init must set before getContext, getFlag or
 * UriHelper.loadBitmap are used.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;

/**
 * Keeps the application context and reads the app's flags
 */
public class AppState {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean getFlag(String key) {
        // A key that was never written reads as false.
        return PrefUtils.getBoolean(appContext, key, false);
    }
}
