package unnamed;

import android.os.Bundle;

import org.alex.analytics.Analytics;

/** Ad SDK events go to the analytics "trade_module" logger. */
public class AdEventLogger {
    public static void logEvent(int eventCode, Bundle bundle) {
        // The logger is looked up by name on every call; nothing is held between events.
        Analytics.getLogger("trade_module").logEvent(eventCode, bundle);
    }

    /** The analytics replacement sends nothing, so there is nothing to flush after logging. */
    public static void logEventThenFlush(int eventCode, Bundle bundle) {
        logEvent(eventCode, bundle);
    }
}
