/*
 * Reads and writes booleans in the app's default shared preferences; writes use apply(), so they
 * reach disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultPrefs {

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}
	
	public static boolean getBoolean(Context context, String key, boolean value) {
		return getPrefs(context).getBoolean(key, value);
	}
}
