package unnamed;

import android.content.Context;

/**
 * Remote-config values of the ad strip above web pages (placement SBrowser-Webview-Top-0003):
 * whether it is on, how often a page may request one, how many pages one ad lasts and how long it
 * stays shown. Each value falls back to its default while no config has arrived.
 */
public class TopAdConfig {
    private static TopAdConfig instance;
    private final Context context;

    private TopAdConfig(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TopAdConfig getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new TopAdConfig(context);
        }
        return instance;
    }

    private long remoteLong(String key, long def) {
        return new ConfigProviderImpl().getLong(context, key, def);
    }

    private String remoteString(String key, String def) {
        return new ConfigProviderImpl().getString(context, key, def);
    }

    public boolean isTopAdEnabled() {
        // Only the exact value 1 enables the strip; any other number disables it.
        return remoteLong("web_top_ad_enable", 1) == 1;
    }

    public long getRequestInterval() {
        // 10 minutes (600000 ms) by default.
        return remoteLong("web_top_ad_request_interval_ms", 10 * 60000);
    }

    public int getMaxImpressions() {
        // Narrowed to int, so values beyond the int range wrap.
        return (int) remoteLong("web_top_ad_max_pages", 3);
    }

    public long getShowInterval() {
        return remoteLong("web_top_ad_show_ms", 60000);
    }

    public long getLoadInterval() {
        return remoteLong("web_top_ad_load_interval_ms", 60000);
    }

    public long getOutdateTime() {
        // 30 minutes (1800000 ms) by default.
        return remoteLong("web_top_ad_outdate_ms", 30 * 60000);
    }

    public boolean isAutoLoadImage() {
        return remoteLong("web_top_ad_auto_load_image", 1) == 1;
    }

    public boolean isForceRequest() {
        // Off by default; only the value 1 turns it on.
        return remoteLong("web_top_ad_force_request", 0) == 1;
    }

    public String getBackupPlacementId() {
        return remoteString("web_top_ad_backup_placement", "");
    }
}
