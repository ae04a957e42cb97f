/*
 * Reads and writes long values in the preferences file "battery_sp", opened in multi-process mode
 * so other processes of the app read the same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class BatteryPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("battery_sp", Context.MODE_MULTI_PROCESS);
    }

    public static long getLong(Context context, String key, long value) {
        return getPrefs(context).getLong(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later getLong sees the value straight away.
        edit.apply();
    }

}
