/*
 * Thin static wrappers over one private SharedPreferences file named lite_default. Each getter
 * returns the stored value, or the caller's default when the key is absent, and each putter writes
 * a single key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils2 {

    /**
     * Resolves to the application context on every call, so whatever Context is passed in reaches
     * the same preferences file.
     */
    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("lite_default", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background; the
        // other putters work the same way.
        e.apply();
    }

    /**
     * In SharedPreferences, reading a key that was stored under a different type throws
     * ClassCastException instead of returning the default.
     */
    public static String getString(Context context, String key, String value) {
        return getPrefs(context).getString(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putBoolean(key, value);
        e.apply();
    }
    public static boolean getBoolean(Context context, String key, boolean value) {
        return getPrefs(context).getBoolean(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putInt(key, value);
        e.apply();
    }

    public static int getInt(Context context, String key, int value) {
        return getPrefs(context).getInt(key, value);
    }

    public static long getLong(Context context, String key, long value) {
        return getPrefs(context).getLong(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putLong(key, value);
        e.apply();
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.remove(key);
        // Unlike the putters, removal uses commit, which writes to disk before returning.
        e.commit();
    }

}
