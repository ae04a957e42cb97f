/*
 * Static wrappers that read and write boolean, int and long values through PrefsHelper, always
 * under the same store name "call_show_shared_prefs". Every key used by the call-show classes,
 * including the ad timing and count keys in CallShowAdManager, therefore shares one store, so key
 * names must stay distinct across callers.
 */
package org.welberia.callshow.module;

import android.content.Context;

import unnamed.PrefsHelper;

public class CallShowPrefs {

    public static void setBoolean(Context context, String key, boolean val) {
        PrefsHelper.put(context, "call_show_shared_prefs", key, val);
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        return PrefsHelper.get(context, "call_show_shared_prefs", key, defVal);
    }

    public static void setInt(Context context, String key, int val) {
        PrefsHelper.put(context, "call_show_shared_prefs", key, val);
    }

    public static int getInt(Context context, String key, int defVal) {
        return PrefsHelper.get(context, "call_show_shared_prefs", key, defVal);
    }

    /**
     * Read by CallShowAdManager with 0 as the fallback for its load and impression timestamps.
     */
    public static long getLong(Context context, String key, long defVal) {
        return PrefsHelper.get(context, "call_show_shared_prefs", key, defVal);
    }

    public static void setLong(Context context, String key, long val) {
        PrefsHelper.put(context, "call_show_shared_prefs", key, val);
    }
}
