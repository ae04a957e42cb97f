package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Identity and channel values the ad, analytics and config clients send, and the address-bar
 * suggestion ad settings (remote config values with defaults).
 */
public class AdConfig {
    private static final String PREFS = "ad_config";
    private static AdConfig instance;
    private final Context context;

    private AdConfig(Context context) {
        // The application context where there is one, so the singleton holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getClientId(Context context) {
        return DeviceInfoUtils.getClientId(context);
    }

    public static String getChannelId(Context context) {
        return DeviceInfoUtils.getChannelId(context);
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    /**
     * The ad channel is the install channel; getTestChannel is not applied here.
     */
    public static String getAdChannel(Context context) {
        return getChannel(context);
    }

    /** A channel set for testing overrides the install channel; null when none is set. */
    public static String getTestChannel(Context context) {
        return prefs(context).getString("test_channel", null);
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", null);
    }

    public static String getDau(Context context) {
        return prefs(context).getString("dau", null);
    }

    /**
     * The client id is always first, even when empty; the Android id follows only when non-empty.
     */
    public static List<String> getIdList(Context context) {
        List<String> ids = new ArrayList<>();
        ids.add(getClientId(context));
        String androidId = DeviceInfoUtils.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            ids.add(androidId);
        }
        return ids;
    }

    private long remoteLong(String key, long def) {
        // A new provider is made for each read.
        return new ConfigProviderImpl().getLong(context, key, def);
    }

    private String remoteString(String key, String def) {
        return new ConfigProviderImpl().getString(context, key, def);
    }

    public boolean isAdEnabled() {
        // On by default; any remote value other than 1 turns it off.
        return remoteLong("suggest_ad_enable", 1) == 1;
    }

    public boolean isPreload() {
        // Off unless the remote value is exactly 1.
        return remoteLong("suggest_ad_preload", 0) == 1;
    }

    public boolean isAutoRefresh() {
        return remoteLong("suggest_ad_auto_refresh", 0) == 1;
    }

    public long getTimeoutSeconds() {
        // Seconds, while the other durations here are milliseconds.
        return remoteLong("suggest_ad_timeout_s", 10);
    }

    public long getRetryInterval() {
        return remoteLong("suggest_ad_retry_interval_ms", 60000);
    }

    public long getCacheDuration() {
        // 30 * 60000 ms is 30 minutes.
        return remoteLong("suggest_ad_cache_ms", 30 * 60000);
    }

    public String getAdUnitId() {
        // Empty when unset.
        return remoteString("suggest_ad_unit_id", "");
    }

    public String getAdKeyword() {
        return remoteString("suggest_ad_keyword", "");
    }
}
