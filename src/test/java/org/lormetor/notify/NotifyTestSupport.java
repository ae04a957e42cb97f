package org.lormetor.notify;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

import unnamed.ConfigProviderHolder;

/** Shared helpers of the notify tests: fresh singletons and a remote config answering from a map. */
public final class NotifyTestSupport {

    /**
     * Statics are nulled by reflection so each test builds every singleton anew.
     */
    public static void resetStatics() throws Exception {
        clear("org.lormetor.notify.NotifyAdManager", "instance");
        clear("org.lormetor.notify.NotifyConfig", "instance");
        clear("unnamed.DefaultPropConfig", "instance");
        clear("unnamed.ConfigHolder", "instance");
        clear("unnamed.ConfigProviderHolder", "provider");
    }

    private static void clear(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        // The null target works only for static fields. An instance field here would throw.
        f.set(null, null);
    }

    /** Sets the ad the manager holds, as a finished load would. */
    public static void setCachedAd(Context context, Object nativeAd) throws Exception {
        // nativeAd is private, so it is written directly on the current manager instance.
        Field f = NotifyAdManager.class.getDeclaredField("nativeAd");
        f.setAccessible(true);
        f.set(NotifyAdManager.getInstance(context), nativeAd);
    }

    public static void remote(final Map<String, Long> values) {
        ConfigProviderHolder.setProvider(new ConfigProviderHolder.ConfigProvider() {
            @Override public String getString(Context c, String key, String def) { return def; }
            // Unknown keys return the caller's default. getString and getDouble always do.
            @Override public long getLong(Context c, String key, long def) { return values.containsKey(key) ? values.get(key) : def; }
            @Override public int getInt(Context c, String key, int def) { return values.containsKey(key) ? values.get(key).intValue() : def; }
            @Override public double getDouble(Context c, String key, double def) { return def; }
        });
    }
}
