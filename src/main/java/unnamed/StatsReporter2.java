/*
 * Helpers for sending browser statistics through the Analytics SDK. Most methods build a Bundle of
 * typed fields (keys ending in _s, _l or _b) and route it through logBrowserEvent, which posts to
 * one shared static logger. A separate static EventLogListener holds a sink for tagged stats that
 * other code sets and reads. Search queries are attached only after the user has agreed to the
 * privacy terms and the query passes isValidQuery.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.main.SafetyApplication;

public class StatsReporter2 {
    /** Where tagged and locker-side stats go (set by AnalyticsInitializer). */
    public interface EventLogListener {
        void logTag(String tag);

        void logTagEnd(String tag);

        void logEvent(int eventId, Bundle args);

        void logTaggedEvent(String tag, int eventId, Bundle args);

        void logAction(String category, String action, String label);
    }

    /**
     * Static and unsynchronized; it stays null until setEventLogListener is called, and
     * getEventLogListener returns that null.
     */
    private static EventLogListener eventLogListener;

    public static void setEventLogListener(EventLogListener listener) {
        eventLogListener = listener;
    }

    public static EventLogListener getEventLogListener() {
        return eventLogListener;
    }

    /** Adds the browser's common stats fields to an event's parameters. */
    public static void fillBundle(Bundle parameters) {
        // Reads the same privacy-agreement flag that gates query logging, stored under
        // privacy_agreed_b.
        parameters.putBoolean("privacy_agreed_b", isQueryLoggingEnabled());
    }

    /**
     * Created when the class loads; logBrowserEvent swaps in the "browser" logger only if this
     * lookup left it null.
     */
    private static AnalyticsLogger logger = Analytics.getLogger("LiteAIBrowser");

    public static void logStringEvent(int eventid, String bundleField, String bundleString) {
        Bundle b = new Bundle();
        b.putString(bundleField, bundleString);
        logBundleEvent(eventid, b);
    }

    /**
     * Neither this method nor logStringEvent adds the common fields; callers that want them must
     * call fillBundle on the bundle first.
     */
    public static void logBundleEvent(int eventid, Bundle b) {
        logBrowserEvent(eventid, b);
    }

    public static void logNameEvent(String name) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        logBrowserEvent(67247477, b);
    }

    public static void logBrowserEvent(int eventid, Bundle b) {
        if(logger == null) {
            logger = Analytics.getLogger("browser");
        }
        logger.logEvent(eventid, b);
    }

    public static void recordEvent(String eventid) {
        Analytics.getInstance().recordEvent(eventid);
    }

    public static void logSearchEngineEvent(String triggerSource, String searchEngine) {
        Bundle b = new Bundle();
        b.putString("trigger_s", triggerSource);

        // A null or empty engine name is reported as "default", so the field is always present.
        if(TextUtils.isEmpty(searchEngine)) {
            b.putString("inner_search_engine_s", "default");
        } else {
            b.putString("inner_search_engine_s", searchEngine);
        }
        // Shares its event id with logSearchEvent; the two are told apart by the fields in the
        // bundle.
        logBrowserEvent(67262837, b);
    }

    public static void logSearchEvent(String query, String triggerSource, String fromSource) {
        Bundle b = new Bundle();
        // Example: with privacy agreed, "cats" is attached as query_s; with a 1001-character
        // query, or without agreement, only trigger_s and from_source_s are sent.
        if(isQueryLoggingEnabled() && isValidQuery(query)) {
            b.putString("query_s", query);
        }

        b.putString("trigger_s", triggerSource);
        b.putString("from_source_s", fromSource);
        logBrowserEvent(67262837, b);
    }

    public static boolean isValidQuery(String query) {
        // Accepts 1 to 1000 characters; null and empty fail.
        return !TextUtils.isEmpty(query) && query.length() <= 1000;
    }

    public static boolean isQueryLoggingEnabled() {
        return AppSettings.getInstance(SafetyApplication.getAppContext()).isPrivacyAgreed();
    }

    public static void logDurationEvent(String name, long duration, long interval, String flag) {
        Bundle b = new Bundle();
        b.putString("name_s", name);
        b.putLong("duration_l", duration);
        b.putLong("interval_l", interval);
        b.putString("flag_s", flag);
        logBrowserEvent(67240565, b);
    }

}
