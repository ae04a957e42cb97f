package org.lormetor.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job and rules of the timed ad notification (id 120). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyAdTest {
    private Application app;
    /**
     * Backs the remote config provider. Each test puts only the keys it needs, and every other key
     * returns the caller's default.
     */
    private final Map<String, Long> remote = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    /**
     * Singletons are cleared so that none carries config or a cached ad over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        NotifyTestSupport.resetStatics();
        NotifyTestSupport.remote(remote);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dueCheckTakesTheNoFillFallbackAndWaitsAFullIntervalAgain() {
        remote.put("wPpvxIm", 1L);
        NotifyAdManager.NotifyAdCallback callback = recorder();
        // First run: nothing shown, the first notification is made due 10 to 19 minutes from now.
        NotifyAdHelper.showAd(app, callback);
        long first = NotifyPrefs.getLong(app, "notify_time", 0L);
        // notify_time is stored as if the last show were up to an hour ago. For example,
        // notify_time = now - 45 min gives due in 15 min.
        long dueIn = first + 60 * 60000L - System.currentTimeMillis();
        assertTrue(dueIn > 9 * 60000L && dueIn <= 19 * 60000L);
        NotifyAdHelper.showAd(app, callback);
        // Two seconds is far short of the 10 minute minimum, so no callback may fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());

        // Once the interval has passed, the check runs within 1.5 s, finds no ad and loads one.
        NotifyPrefs.putLong(app, "notify_time", System.currentTimeMillis() - 60 * 60000L - 1);
        NotifyAdHelper.showAd(app, callback);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // With no cached ad, the fallback fires first and then the load fails with no fill.
        assertEquals("[fallback, failed NETWORK_NO_FILL]", events.toString());
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.notifyads.UPDATE", update.getAction());
        assertEquals(app.getPackageName(), update.getStringExtra("pkg"));
        // A failed load posts nothing under id 120.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120));

        // The interval restarted with that check: nothing more is scheduled now.
        events.clear();
        // The due check wrote a new notify_time, so a further call waits a full interval again.
        NotifyAdHelper.showAd(app, callback);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());
    }

    @Test
    public void switchIsSeededOnceFromConfigAndOffStopsScheduling() {
        remote.put("wPpvxIm", 1L);
        assertTrue(NotifyHelper.isNotifyEnabled(app));
        remote.put("wPpvxIm", 0L);
        // The switch is seeded from the config on first read only. A later config value of 0 does
        // not turn it off.
        assertTrue(NotifyHelper.isNotifyEnabled(app));

        NotifyHelper.setNotifyEnabled(app, false);
        NotifyAdHelper.showAd(app, recorder());
        // While switched off, showAd leaves notify_time unwritten at 0.
        assertEquals(0L, NotifyPrefs.getLong(app, "notify_time", 0L));

        // The remote force switch turns it back on.
        remote.put("XG9OKIh", 1L);
        NotifyConfig.getInstance(app).onRemoteConfigUpdated("XG9OKIh");
        assertTrue(NotifyHelper.isNotifyEnabled(app));
    }

    @Test
    public void adNotificationIsPostedOnAChannelAndOpensTheAdDialog() {
        StaticNativeAd ad = new StaticNativeAd();
        ad.setTitle("Great game");
        ad.setText("Play now");
        NotifyHelper.showAdNotification(app, 120, ad);
        NotifyHelper.showAdNotification(app, 121, ad);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(120);
        assertNotNull(n);
        // The two calls leave one notification, under id 120.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // A notification posted on Android 8 and later needs its channel registered.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Great game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(FbDialogActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void fetchAdDeliversACachedAdWithoutReportingItShown() throws Exception {
        StaticNativeAd ad = new StaticNativeAd();
        NativeAd nativeAd = new NativeAd(ad, org.galvalor.stark.nativeads.CustomEventType.FACEBOOK_NATIVE);
        NotifyTestSupport.setCachedAd(app, nativeAd);
        NotifyAdManager.getInstance(app).fetchAd(recorder());
        assertEquals("[loaded]", events.toString());
        events.clear();
        NotifyTestSupport.setCachedAd(app, null);
        NotifyAdManager.getInstance(app).fetchAd(recorder());
        ShadowLooper.idleMainLooper();
        assertEquals("[failed NETWORK_NO_FILL]", events.toString());
        // fetchAd never reports onAdShown itself, whether or not an ad was cached.
        assertFalse(events.contains("shown"));
    }

    private NotifyAdManager.NotifyAdCallback recorder() {
        return new NotifyAdManager.NotifyAdCallback() {
            @Override public void onAdLoaded(NativeAd nativeAd) { events.add("loaded"); }
            @Override public void onAdFailed(NativeErrorCode errorCode) { events.add("failed " + errorCode); }
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked(NativeAd nativeAd) { events.add("clicked"); }
            @Override public void onAdClosed(NativeAd nativeAd) { events.add("closed"); }
            @Override public void onFallback() { events.add("fallback"); }
        };
    }
}
