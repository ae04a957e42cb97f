// Stand-in for the analytics SDK: loggers hand events to the app's own stats listener and send nothing anywhere.
package org.alex.analytics;

import unnamed.AnalyticsLogger;

public class Analytics {
    public static AnalyticsLogger getLogger(String name) {
        return new AnalyticsLogger(name);
    }

    public static void init(android.content.Context context) {
    }

    public static AnalyticsLogger getDefaultLogger() {
        return getLogger("default");
    }
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Events that reached the analytics replacement (id, params), newest last; nothing is uploaded. */
    public static final java.util.List<android.util.Pair<Integer, android.os.Bundle>> RECORDED =
            java.util.Collections.synchronizedList(new java.util.ArrayList<android.util.Pair<Integer, android.os.Bundle>>());

    public void logEvent(int eventId, android.os.Bundle params) {
        RECORDED.add(android.util.Pair.create(eventId, params));
    }

    public void recordEvent(String name) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("name_s", name);
        logEvent(0, b);
    }

    public void logEvent(String name, int from, int to) {
    }

    public void logEvent(String name, String from, String to) {
    }

    public void logStateChange(String name, String from, String to) {
    }
}
