package org.lormetor.notify;

import android.content.Context;

import unnamed.PrefsUtils;

/**
 * The notify module's own preferences file.
 */
public class NotifyPrefs {
    /**
     * Every key of the notify module lives in this one file, apart from the app's other
     * preferences.
     */
    private static final String FILE = "notify_ads_prefs";

    public static long getLong(Context context, String key, long def) {
        return PrefsUtils.getLong(FILE, context, key, def);
    }

    public static void putLong(Context context, String key, long value) {
        PrefsUtils.putLong(FILE, context, key, value);
    }
}
