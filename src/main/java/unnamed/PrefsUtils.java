/*
 * Reads and writes single values in a named SharedPreferences file: name picks the file and key
 * picks the entry. Each call looks the file up again through the context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static SharedPreferences getPrefs(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences(name, 0);
    }

    public static void putBoolean(String name, Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context, name).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns only after the write, so a caller on the main
        // thread waits for the disk. Its boolean result is ignored. putLong behaves the same way.
        editor.commit();
    }

    public static boolean contains(String name, Context context, String key) {
        return getPrefs(context, name).contains(key);
    }

    public static boolean getBoolean(String name, Context context, String key, boolean def) {
        return getPrefs(context, name).getBoolean(key, def);
    }

    public static long getLong(String name, Context context, String key, long def) {
        return getPrefs(context, name).getLong(key, def);
    }

    public static void putLong(String name, Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context, name).edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
