package com.taldario.battery;

import android.content.Context;

/** Charging lock-screen settings. */
public class BatterySettings {
    private static final String PREFS = "locker_settings";
    private static final String KEY_SWIPE_DOWN = "swipe_down_unlock";

    /** Swiping down over the cards unlocks; on unless turned off. */
    public static boolean isSwipeDownEnabled(Context context) {
        // Reads true until the key is written, so the gesture starts enabled.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SWIPE_DOWN, true);
    }

    /**
     * apply() persists in the background; reads in this process see the value at once.
     */
    public static void setSwipeDownEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWIPE_DOWN, enabled).apply();
    }
}
