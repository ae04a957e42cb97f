package com.taldario.loadingpage.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.sdk.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CardDispatcher;
import unnamed.EventDispatcher;
import unnamed.EventMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryResultActivityTest {
    @Test
    public void batteryCardOpensTheOptimisingPageWhichEndsOnItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One cached process with two packages, so the page reports "2 apps optimized".
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                "mail", 2, new String[]{"com.example.mail", "com.example.maps"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        // At 35% and discharging, the battery card and its action button are on the lock screen.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 35).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        org.robolectric.android.controller.ActivityController<LockerActivity> locker =
                Robolectric.buildActivity(LockerActivity.class).setup();
        // Clicking the card's action must start the optimising page.
        CardDispatcher.currentCard.getContent().findViewById(R.id.locker_card_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BatteryResultActivity.class.getName(), started.getComponent().getClassName());

        BatteryResultActivity page = Robolectric.buildActivity(BatteryResultActivity.class, started).setup().get();
        TextView hint = (TextView) page.findViewById(R.id.loading_hint);
        // Two seconds of looper time let the page finish its run before the hint is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2 apps optimized", hint.getText().toString());
        // The shadow keeps the last package passed to killBackgroundProcesses, here the second of
        // the two.
        assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
        // The ad network has no fill: no ad views are shown.
        assertNull(page.findViewById(R.id.loading_title));

        // This event must end the page at once, with no looper idling.
        EventDispatcher.getInstance().post(new EventMessage(390));
        assertTrue(page.isFinishing());
        locker.destroy();
    }
}
