// Stand-in for the analytics SDK's set-up entry (obfuscated names): keeps the switches, the tracked activities,
// the config class and the common-parameter filler; a() is the default event sink, which records into
// Analytics.RECORDED.
package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class a {
    /** Fills the common parameters of every event. */
    public abstract static class b {
        public abstract void b(Bundle parameters);
    }

    public static final Map<d, Boolean> SWITCHES = new EnumMap<>(d.class);
    public static final List<Class<?>> TRACKED = new ArrayList<>();
    public static final List<String> OPEN_TAGS = new ArrayList<>();
    public static Class<?> configClass;
    public static b filler;
    private static final a SINK = new a();

    public static void a(d key, boolean on) {
        SWITCHES.put(key, on);
    }

    public static void a(Class<?> activityClass) {
        TRACKED.add(activityClass);
    }

    public static void a(Application app, Class<?> config) {
        configClass = config;
    }

    public static void a(b bundleFiller) {
        filler = bundleFiller;
    }

    public static void a(String tag) {
        OPEN_TAGS.add(tag);
    }

    public static void b(String tag) {
        OPEN_TAGS.remove(tag);
    }

    public static a a() {
        return SINK;
    }

    public void a(int eventId, Bundle args) {
        Bundle all = args == null ? new Bundle() : new Bundle(args);
        if (filler != null) {
            filler.b(all);
        }
        Analytics.getInstance().logEvent(eventId, all);
    }
}
