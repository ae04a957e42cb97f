/*
 * Reads notification-ad settings, each from the notify_ads.prop file loaded through PropConfig and
 * then overridden by a remote value under its own key. Every getter passes the local value as the
 * remote default and then converts or clamps the result. The ad strategy and notification type
 * also fall back to DefaultPropConfig. onRemoteConfigUpdated lets a remote push flip
 * NotifyHelper's stored switch.
 */
package org.lormetor.notify;

import android.content.Context;
import android.text.TextUtils;

import unnamed.PropConfig;
import unnamed.DefaultPropConfig;
import unnamed.ConfigProviderImpl;

public class NotifyConfig extends PropConfig {
    /**
     * Marked volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance.
     */
    private static volatile NotifyConfig instance;
    private Context context;
    private ConfigProviderImpl remoteConfig;

    private NotifyConfig(Context context) {
        super(context, "notify_ads.prop");
        this.context = context.getApplicationContext();
        remoteConfig = new ConfigProviderImpl();
    }

    public static NotifyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyConfig.class) {
                if (instance == null) {
                    instance = new NotifyConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void applyForceSwitch() {
        int def = getInt("notify.force.enable", 0);
        // Positive forces the switch on, negative forces it off; zero leaves the stored choice
        // alone.
        int v = remoteConfig.getInt(context, "XG9OKIh", def);
        if (v > 0) {
            NotifyHelper.setNotifyEnabled(context, true);
        } else if (v < 0) {
            NotifyHelper.setNotifyEnabled(context, false);
        }
    }

    public void onRemoteConfigUpdated(String key) {
        // Other keys need no action, because each getter reads its remote value on every call.
        if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "XG9OKIh")) {
            applyForceSwitch();
        }
    }

    /**
     * Null or empty counts as unset.
     */
    private String getStringOrDefault(String key, String defValue) {
        String v = get(key);
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        return defValue;
    }

    public long getWaitingTimeMillis() {
        long seconds = getLong("stark.best.waiting.second", 10);
        seconds = remoteConfig.getLong(context, "PPuGbXf", seconds);
        // Negative values fall back to 10 s, while zero passes through; 15 gives 15,000 ms.
        if (seconds < 0) seconds = 10;
        return seconds * 1000;
    }

    public long getTimeoutMillis() {
        long seconds = getLong("stark.ad_source.timeout.second", 30);
        seconds = remoteConfig.getLong(context, "dP83xfk", seconds);
        // Same rule, with 30 s as the fallback.
        if (seconds < 0) seconds = 30;
        return seconds * 1000;
    }

    public String getExpireStrategy() {
        String v = getStringOrDefault("stark.ad.source.expire.strategy", "");
        v = remoteConfig.getString(context, "vOedyq", v);
        return v;
    }

    public boolean isParallelRequest() {
        int def = getInt("stark.request.type", 0);
        int type = remoteConfig.getInt(context, "Kag9iVE", def);
        // Only exactly 1 selects parallel requests.
        return type == 1;
    }

    public String getAdsStrategy() {
        // An empty local property falls back to DefaultPropConfig's value before the remote
        // lookup.
        String defaultStrategy = getStringOrDefault("notify.ads.strategy", DefaultPropConfig.getInstance(context).get("notify.ads.strategy"));
        String v = remoteConfig.getStringFallback(context,
                "baQ0ADV",
                "4HBYJfa",
                defaultStrategy);
        return v;
    }

    public boolean isEnabled() {
        int def = getInt("enable", 0);
        int enable = remoteConfig.getInt(context, "wPpvxIm", def);
        // NotifyHelper.isNotifyEnabled uses this only to seed the stored switch on its first call.
        return enable == 1;
    }

    public long getIntervalMinutes() {
        long r = getLong("interval_m", 60);
        r = remoteConfig.getLong(context, "sJQ9He", r);
        // No clamping; scheduleAd converts the minutes to ms.
        return r;
    }

    public int getNotifyType() {
        int def = DefaultPropConfig.getInstance(context).getInt("notify.type", 3);
        int notifyType = getInt("notify.type", def);
        int v = remoteConfig.getInt(context, "rGTsRGR", notifyType);
        // Matches the cases in NotifyHelper: 0 means no defaults, 1 vibrate, 2 sound and 3 all.
        // Out-of-range values, e.g. 7, return DefaultPropConfig's value, not the local one.
        if (v >= 0 && v <= 3) {
            return v;
        } else {
            return def;
        }
    }

    public boolean isFbAdEnabled() {
        int fbEnabled = getInt("l.w.e", 1);
        int enabled = remoteConfig.getInt(context, "tTt24W", fbEnabled);
        return enabled == 1;
    }

    public long getAdExpireMillis() {
        int expire = getInt("stark.an.expire.m", 360);
        expire = remoteConfig.getInt(context, "yQeFpl", expire);
        // Zero or negative falls back to 360 minutes.
        if (expire <= 0) {
            expire = 360;
        }
        // 60000L keeps the product long: 360 gives 21,600,000 ms.
        return expire * 60000L;
    }

    public boolean isCheckFbAppEnabled() {
        int enabled = getInt("stark.check.fb.app.enable", 1);
        enabled = remoteConfig.getInt(context, "Ewyf2p", enabled);
        return enabled == 1;
    }

    public String getClickStrategySource() {
        String v = getStringOrDefault("notify.ad.click.strategy.source", "");
        v = remoteConfig.getString(context, "DaL3iFK", v);
        return v;
    }

    public String getH5GameLink() {
        String def = "http://play.example/cid=CHANNEL_ID/";
        String v = getStringOrDefault("notify.ad.h5.game.link", def);
        v = remoteConfig.getString(context, "ayHajc", v);
        // An empty remote value still yields the built-in default.
        return TextUtils.isEmpty(v) ? def : v;
    }

}
