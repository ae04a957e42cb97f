package com.taldario.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import unnamed.BatteryInfo;
import unnamed.EventDispatcher;
import unnamed.LockerEvent;

/**
 * Follows the battery broadcasts while started: each battery change is posted as event 303 with
 * its BatteryInfo, power connected as 301 and disconnected as 302.
 */
public class ChargingStateManager {
    /**
     * One instance per application context, replaced in getInstance when a different application
     * context is passed.
     */
    private static ChargingStateManager instance;
    private final Context context;
    private BatteryInfo batteryInfo;
    private boolean monitoring;
    private boolean started;

    /**
     * Caches the latest battery info before posting, so getBatteryInfo can answer without querying
     * the sticky broadcast again.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                batteryInfo = BatteryInfo.fromIntent(intent);
                EventDispatcher.getInstance().post(new LockerEvent(303, batteryInfo));
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                EventDispatcher.getInstance().post(new LockerEvent(301));
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                EventDispatcher.getInstance().post(new LockerEvent(302));
            }
        }
    };

    private ChargingStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ChargingStateManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChargingStateManager(context);
        }
        return instance;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }


    /**
     * Does nothing while already started. The return value of registerReceiver is the current
     * sticky ACTION_BATTERY_CHANGED intent, which seeds batteryInfo before any broadcast arrives.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The overload that takes an export flag exists from API 33.
        Intent sticky = Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
                : context.registerReceiver(receiver, filter);
        if (sticky != null) {
            batteryInfo = BatteryInfo.fromIntent(sticky);
        }
    }

    /**
     * Unregisters only while started, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }

    /** The last battery state seen (the sticky broadcast when none arrived yet). */
    public BatteryInfo getBatteryInfo() {
        // Registering a null receiver only reads the sticky intent and registers nothing. With no
        // sticky intent, the fallback shows level 0 with unknown status.
        if (batteryInfo == null) {
            Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryInfo = sticky != null ? BatteryInfo.fromIntent(sticky)
                    : new BatteryInfo(0, BatteryManager.BATTERY_STATUS_UNKNOWN, 0);
        }
        return batteryInfo;
    }

    public boolean isCharging() {
        return getBatteryInfo().isChargingStarted();
    }
}
