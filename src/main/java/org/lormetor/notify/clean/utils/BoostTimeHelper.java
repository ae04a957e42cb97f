/*
 * Stores the last boost time in the notify_clean preferences and reports whether the configured
 * boost interval has passed since then.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;

import unnamed.ConfigHolder;
import unnamed.PrefsUtils;

/**
 * description: 强力加速的间隔
 */
public class BoostTimeHelper {

    public static boolean isBoostIntervalElapsed(Context context) {
        long lastBoostTime = PrefsUtils.getLong("notify_clean", context, "last_boost_success_time", -1L);
        long intervalMillis = System.currentTimeMillis() - lastBoostTime;
        // A missing time reads as -1, which makes the gap larger than the current time. A negative
        // gap, from a clock moved back, also counts as elapsed.
        return intervalMillis < 0 || intervalMillis >= ConfigHolder.getInstance(context).getBoostInterval();
    }

    public static void recordBoostTime(Context context) {
        PrefsUtils.putLong("notify_clean", context, "last_boost_success_time", System.currentTimeMillis());
    }
}
