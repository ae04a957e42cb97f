package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The call-show window closes on home: the watcher turns the system broadcast into callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeKeyWatcherTest {

    @Test
    public void homeAndRecentKeysReachTheListenerOnlyWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        final StringBuilder calls = new StringBuilder();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls.append("home ");
            }

            @Override
            public void onRecentApps() {
                calls.append("recent ");
            }
        });
        // Only "homekey" and "recentapps" reach the listener. "assist", a missing reason and
        // anything sent after unregister are dropped, so the result is "home recent ".
        watcher.register();
        send(context, "homekey");
        send(context, "recentapps");
        send(context, "assist");
        send(context, null);
        watcher.unregister();
        send(context, "homekey");
        assertEquals("home recent ", calls.toString());
    }

    private static void send(Context context, String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A null reason sends the broadcast with no extra at all, which covers the absent-key
        // case.
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        context.sendBroadcast(intent);
        // Delivers the broadcast before the next one is sent, so the callback order matches the
        // send order.
        ShadowLooper.idleMainLooper();
    }
}
