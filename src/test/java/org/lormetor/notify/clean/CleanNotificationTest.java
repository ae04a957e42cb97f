package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.NotifyTestSupport;
import org.lormetor.notify.clean.utils.BoostTimeHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job and rules of the clean and boost notification (id 111001) and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanNotificationTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        NotifyTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void boostNotificationOpensTheBoostPageWhichStartsTheBoostInterval() {
        // On a fresh install the boost interval counts as elapsed.
        assertTrue(BoostTimeHelper.isBoostIntervalElapsed(app));
        CleanNotificationHelper.showBoosterNotification(app);
        Notification n = shadowOf(nm).getNotification(111001);
        assertNotNull(n);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Your phone is slowing down", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The pending intent's request code equals the notification id.
        assertEquals(111001, shadowOf(n.contentIntent).getRequestCode());
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyBoostCardActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(1, click.getIntExtra("extra_from", 0));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("game", 2, new String[]{"com.example.game"});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // A cached background process gives the boost something to kill. The shadow records the
        // package it was asked to kill.
        shadowOf(am).setProcesses(Collections.singletonList(game));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1500000000L;
        shadowOf(am).setMemoryInfo(memory);
        NotifyBoostCardActivity page = Robolectric.buildActivity(NotifyBoostCardActivity.class, click).setup().get();
        // 1500000000 bytes shows as 1.50 GB, so the page divides by 10^9. Dividing by 2^30 would
        // give 1.40.
        assertEquals("Boost finished. Free memory: 1.50 GB", ((TextView) page.findViewById(R.id.notify_clean_result_title)).getText().toString());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // Opening the boost page restarts the boost interval.
        assertFalse(BoostTimeHelper.isBoostIntervalElapsed(app));
        page.findViewById(R.id.notify_clean_result_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void cleanNotificationReplacesItAndOpensTheCleanPage() {
        CleanNotificationHelper.showBoosterNotification(app);
        CleanNotificationHelper.showCleanNotification(app, 2, true);
        // Both notifications share id 111001, so the clean one replaces the boost one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification(111001);
        assertEquals("Junk files are piling up", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyCleanMiddleActivity.class.getName(), click.getComponent().getClassName());
        assertTrue(click.getBooleanExtra("is_request_interstitial", false));
        NotifyCleanMiddleActivity page = Robolectric.buildActivity(NotifyCleanMiddleActivity.class, click).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.notify_clean_result_title)).getText().toString().startsWith("Cleaning finished. Free memory: "));
        // The clean page leaves the boost interval untouched.
        assertTrue(BoostTimeHelper.isBoostIntervalElapsed(app));

        CleanNotificationHelper.showNotificationActivity(app, 2);
        // The same id now opens NotificationActivity instead.
        click = shadowOf(shadowOf(nm).getNotification(111001).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), click.getComponent().getClassName());
    }
}
