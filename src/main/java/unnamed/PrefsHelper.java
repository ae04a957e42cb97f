package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name (booleans and longs through PrefsUtils, ints here); the
 * two-key forms use the default file. init keeps the application context for callers that start
 * before any screen.
 */
public class PrefsHelper {
    /**
     * Used by every two-key form and by register and unregister.
     */
    private static final String DEFAULT_FILE = "prefs_helper_default";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context ctx(Context context) {
        // A null context falls back to the one from init. Before init both are null, and prefs()
        // then throws.
        return context != null ? context : appContext;
    }

    private static SharedPreferences prefs(Context context, String file) {
        return ctx(context).getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, boolean value) {
        // Booleans and longs are stored through PrefsUtils. Ints are written here with apply, so
        // that write finishes asynchronously.
        PrefsUtils.putBoolean(file, ctx(context), key, value);
    }

    public static void put(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String file, String key, long value) {
        PrefsUtils.putLong(file, ctx(context), key, value);
    }

    public static boolean get(Context context, String file, String key, boolean def) {
        return PrefsUtils.getBoolean(file, ctx(context), key, def);
    }

    public static int get(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static long get(Context context, String file, String key, long def) {
        return PrefsUtils.getLong(file, ctx(context), key, def);
    }

    /**
     * These named forms only pick the overload of their type, so getInt and get with an int
     * default read the same value.
     */
    public static int getInt(Context context, String file, String key, int def) {
        return get(context, file, key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        put(context, file, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return get(context, file, key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        put(context, file, key, value);
    }

    /**
     * The two-key forms always use DEFAULT_FILE.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context, DEFAULT_FILE, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, DEFAULT_FILE, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return get(context, DEFAULT_FILE, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, DEFAULT_FILE, key, value);
    }

    /** Reports changes in the default file to the observer. */
    public static void register(Context context, PreferenceObserver observer) {
        // Set before registering, so the first callback already carries the file name.
        observer.prefName = DEFAULT_FILE;
        // SharedPreferences holds listeners weakly, so the caller must keep a reference to the
        // observer.
        prefs(context, DEFAULT_FILE).registerOnSharedPreferenceChangeListener(observer);
    }

    public static void unregister(Context context, PreferenceObserver observer) {
        prefs(context, DEFAULT_FILE).unregisterOnSharedPreferenceChangeListener(observer);
    }
}
