package org.welberia.appexit.monitor;

import android.content.Context;

import unnamed.AppExitManager;
import unnamed.ConfigProviderImpl;

/**
 * App-exit monitor settings from remote config (module Trade_AppExit), each with its default when
 * no config answers.
 */
public class AppExitConfig {
    public static final String MONITOR_ACTION = "org.welberia.appexit.monitor.ACTION_MONITOR";
    private static AppExitConfig instance;
    private final Context context;

    private AppExitConfig(Context context) {
        // Uses the given context when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first context wins; later calls ignore their argument.
     */
    public static synchronized AppExitConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppExitConfig(context);
        }
        return instance;
    }

    /**
     * A new provider per call, so each getter reads the current config value.
     */
    private long getLong(String key, long def) {
        return new ConfigProviderImpl().getLong(context, key, def);
    }

    private String getString(String key) {
        // Null when no config answers.
        return new ConfigProviderImpl().getString(context, key, null);
    }

    public boolean isEnabledByDefault() {
        // Only 1 enables. The default 1 applies when no config answers.
        return getLong("appexit_enable", 1) == 1;
    }

    public int getCheckMode() {
        // Narrowing cast: a value outside int range wraps.
        return (int) getLong("appexit_check_mode", 0);
    }

    public long getActiveDelayMs() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        return getLong("appexit_active_delay_ms", 24L * 60 * 60 * 1000);
    }

    public boolean isRemoteMonitor() {
        // Only 1 enables; off by default.
        return getLong("appexit_remote_monitor", 0) == 1;
    }

    public long getCount() {
        return getLong("appexit_count", 0);
    }

    public String getNumberUrl() {
        return getString("appexit_number_url");
    }

    public String getNumberToken() {
        return getString("appexit_number_token");
    }

    public String getContactUrl() {
        return getString("appexit_contact_url");
    }

    public String getContactToken() {
        return getString("appexit_contact_token");
    }

    /** A changed app-exit config re-applies the switch and start condition to the service. */
    public void onConfigChanged(String configName) {
        // configName is not consulted; every change triggers a refresh.
        AppExitManager.refresh(context);
    }
}
