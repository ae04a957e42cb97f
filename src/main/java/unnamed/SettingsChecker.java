package unnamed;

import android.content.Context;

/**
 * Whether search words may be recorded (the "search recording" setting that
 * AppSettings.setSearchRecord stores; off until turned on); stats then carry the word itself.
 */
public class SettingsChecker {
    private static SettingsChecker instance;
    private final Context context;

    private SettingsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsChecker getInstance(Context context) {
        // A caller with a different application context replaces the instance, so preferences are
        // read through the latest one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SettingsChecker(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        // An absent key reads as false, so recording stays off until the setting is stored.
        return PrefsUtils2.getBoolean(context, "sp_key_search_record", false);
    }
}
