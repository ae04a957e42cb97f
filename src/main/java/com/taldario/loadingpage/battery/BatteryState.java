package com.taldario.loadingpage.battery;

import android.graphics.drawable.Drawable;
import android.os.BatteryManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the battery animation shows: level, status (BatteryManager.BATTERY_STATUS_*), the items
 * being worked through and how far the work is (progress of items.size()). Flag 8 asks for the
 * coloured background from the start.
 */
public class BatteryState {
    public static final int FLAG_BACKGROUND = 8;

    public final int level;
    public final int status;
    public final List<String> items;
    /**
     * flags is atomic and progress and totalDuration are volatile, so a write on one thread is
     * seen by reads on another without locking.
     */
    public final AtomicInteger flags = new AtomicInteger();
    public volatile int progress;
    public volatile long totalDuration;
    public Drawable backgroundDrawable;

    public BatteryState(int level, int status, List<String> items) {
        this.level = level;
        this.status = status;
        // The list is kept by reference, so later changes to it change items.
        this.items = items;
    }

    /**
     * Only BATTERY_STATUS_CHARGING counts. FULL, DISCHARGING and the rest return false.
     */
    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }
}
