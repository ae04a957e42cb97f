package com.taldario.loadingpage.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.sdk.R;

import java.time.Duration;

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
    private static void addApp(Application app, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    @Test
    public void batteryCardOpensTheOptimisingPageWhichEndsOnItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        addApp(app, "com.example.mail");
        addApp(app, "com.example.maps");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 35).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        org.robolectric.android.controller.ActivityController<LockerActivity> locker =
                Robolectric.buildActivity(LockerActivity.class).setup();
        CardDispatcher.currentCard.getContent().findViewById(R.id.locker_card_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BatteryResultActivity.class.getName(), started.getComponent().getClassName());

        BatteryResultActivity page = Robolectric.buildActivity(BatteryResultActivity.class, started).setup().get();
        TextView hint = (TextView) page.findViewById(R.id.loading_hint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2 apps optimized", hint.getText().toString());
        // The ad network has no fill: no ad views are shown.
        assertNull(page.findViewById(R.id.loading_title));

        EventDispatcher.getInstance().post(new EventMessage(390));
        assertTrue(page.isFinishing());
        locker.destroy();
    }
}
