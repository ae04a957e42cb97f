/*
 * Sets up analytics at startup. It passes three flags, each with true, and two activity classes to
 * org.alex.analytics.a, then registers AnalyticsConfig and an AnalyticsBundleFiller. It then wires
 * listeners on StatsDelegate and StatsReporter2 so their calls are forwarded. StatsDelegate events
 * go to the analytics instance. StatsReporter2's tag start and end calls go to the static tag
 * methods, and its event and action calls go to LockerAnalytics.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;

import java.util.List;

import org.ellalor.account.ui.view.LoginActivity;
import org.solrirel.litebrowser.ad.locker.LockerAnalytics;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.SafetyApplication;

public class AnalyticsInitializer {
    static void init() {
        // The cast requires the app context to be an Application instance. Any other Context type
        // throws ClassCastException here.
        Application app = (Application) SafetyApplication.getAppContext();
        org.alex.analytics.a.a(org.alex.analytics.d.ENABLE_PROCESS_START_INNER_DOT, true);
        org.alex.analytics.a.a(org.alex.analytics.d.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT, true);
        org.alex.analytics.a.a(org.alex.analytics.d.ENABLE_ACTIVITY_TRACKER_WHITE_LIST, true);
        org.alex.analytics.a.a(LiteBrowserActivity.class);
        org.alex.analytics.a.a(LoginActivity.class);
        org.alex.analytics.a.a(app, AnalyticsConfig.class);
        org.alex.analytics.a.a(new AnalyticsBundleFiller());
        StatsDelegate.setListener(new org.solrirel.searchconfig.StatsListener() {
            @Override
            public void onEvent(int id, Bundle params) {
                org.alex.analytics.a.a().a(id, params);
            }
        });
        StatsReporter2.setEventLogListener(new StatsReporter2.EventLogListener() {
            @Override
            public void logTag(String tag) {
                org.alex.analytics.a.a(tag);
            }

            @Override
            public void logTagEnd(String tag) {
                org.alex.analytics.a.b(tag);
            }

            @Override
            public void logEvent(int eventId, Bundle args) {
                LockerAnalytics.logEvent(eventId, args);
            }

            @Override
            public void logTaggedEvent(String tag, int eventId, Bundle args) {
                // The tag is dropped, so tagged events are logged exactly like untagged ones.
                LockerAnalytics.logEvent(eventId, args);
            }

            @Override
            public void logAction(String category, String action, String label) {
                LockerAnalytics.logChoice(category, action, label);
            }
        });
    }

    /**
     * Supplies identifying values: a version string, the channel, uid, dau and an id list. Each is
     * read from the app context on every call and none is cached.
     */
    public static class AnalyticsConfig extends org.alex.analytics.b {
        @Override
        public String f() {
            return "1.0.7.1017";
        }

        @Override
        public String g() {
            return ChannelUtils.getChannel(SafetyApplication.getAppContext());
        }

        @Override
        public String c() {
            String uid = AdConfig.getUid(SafetyApplication.getAppContext());
            // A missing uid is passed on as null, unlike d(), which turns a missing value into an
            // empty string.
            if (uid != null) {
                return uid;
            }
            return null;
        }

        @Override
        public String j() {
            return null;
        }

        @Override
        public String d() {
            String dau = AdConfig.getDau(SafetyApplication.getAppContext());
            if (dau == null) {
                dau = "";
            }
            return dau;
        }

        @Override
        public List<String> b() {
            return AdConfig.getIdList(SafetyApplication.getAppContext());
        }
    }
}
