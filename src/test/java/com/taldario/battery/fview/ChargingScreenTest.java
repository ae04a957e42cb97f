package com.taldario.battery.fview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargingScreenTest {
    /**
     * Set by each test. The After method destroys it, so every test must build one.
     */
    private ActivityController<LockerActivity> controller;

    @After
    public void closeLockScreen() {
        // One lock screen at a time, as on a device.
        controller.destroy();
    }

    /**
     * Scale is fixed at 100, so the level is the shown percentage: 57 gives "57%".
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private static String text(LockerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chargingScreenFollowsTheBatteryBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky before the activity starts, so the screen reads it when created.
        app.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        controller = Robolectric.buildActivity(LockerActivity.class).setup();
        LockerActivity activity = controller.get();
        assertEquals("57%", text(activity, R.id.tv_battery_level));
        assertEquals("Charging", text(activity, R.id.tv_charging_state));

        app.sendStickyBroadcast(battery(56, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        // The later broadcast reaches the screen only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("56%", text(activity, R.id.tv_battery_level));
        assertEquals("Not charging", text(activity, R.id.tv_charging_state));
    }

    /**
     * Only a down and an up event, 50 ms apart with no moves between. The end point is the start
     * (100, 200) plus dx, dy.
     */
    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 200 + dy, 0));
    }

    @Test
    public void swipeDownUnlocksOnlyPastTwiceTheTouchSlop() {
        Application app = RuntimeEnvironment.getApplication();
        // Not plugged in: the battery card is on the lock screen, so there is content to swipe.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        controller = Robolectric.buildActivity(LockerActivity.class).setup();
        LockerActivity activity = controller.get();
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.locker_card_container);
        assertTrue(cards.getChildCount() > 0);
        View main = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Unlocking needs a downward move of more than twice the touch slop.
        int threshold = ViewConfiguration.get(activity).getScaledTouchSlop() * 2;

        // A move of exactly the threshold, an upward one, and one more sideways than down must all
        // leave the screen locked.
        swipe(main, 0, threshold);
        swipe(main, 0, -3 * threshold);
        swipe(main, 3 * threshold, 2 * threshold);
        assertFalse(activity.isFinishing());

        // One pixel past the threshold is enough to unlock.
        swipe(main, 0, threshold + 1);
        assertTrue(activity.isFinishing());
    }
}
