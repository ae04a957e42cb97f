/*
 * Static wrapper that forwards event and choice logs to the analytics logger named "trade_module",
 * dropping them silently whenever that logger lookup returned null.
 */
package org.solrirel.litebrowser.ad.locker;

import android.os.Bundle;

import org.alex.analytics.Analytics;

import unnamed.AnalyticsLogger;

public class LockerAnalytics {
    private static AnalyticsLogger tradeAnalytics;

    static {
        tradeAnalytics = Analytics.getLogger("trade_module");
    }

    public static void logEvent(int event, Bundle data) {
        if (tradeAnalytics != null) {
            tradeAnalytics.logEvent(event, data);
        }
    }

    public static void logChoice(String category, String yes, String no) {
        if (tradeAnalytics != null) {
            tradeAnalytics.logChoice(category, yes, no);
        }
    }
}
