package unnamed;

import android.content.Context;

/** Clean-notification settings from remote config, with defaults when no config answers. */
public class ConfigHolder {
    private static ConfigHolder instance;
    private final Context context;

    private ConfigHolder(Context context) {
        // Keeps the application context where there is one, so the singleton does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConfigHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigHolder(context);
        }
        return instance;
    }

    private long remoteLong(String key, long def) {
        return new ConfigProviderImpl().getLong(context, key, def);
    }

    public boolean isNotificationCleanEnabled() {
        // On unless config gives a value other than 1; with no config, the default 1 turns it on.
        return remoteLong("notify_clean_enable", 1) == 1;
    }

    /** Shortest time between two boosts, in milliseconds. */
    public long getBoostInterval() {
        // Default 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
        return remoteLong("notify_clean_boost_interval_ms", 30L * 60 * 1000);
    }
}
