/*
 * Robolectric tests for background parts of the app: push messages turned into notifications,
 * stats events reaching the analytics recorder, and the on/off switches for the app-exit monitor
 * and uninstall clean. Each test works on the application from RuntimeEnvironment and reads
 * results through Robolectric shadows or the static Analytics.RECORDED list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Pair;

import com.lormetor.uninstall.UninstallCleanSettings;
import com.wasp.sdk.push.PushManager;
import com.wasp.sdk.push.model.PushMessage;

import org.alex.analytics.Analytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welberia.appexit.monitor.AppLoggingService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Test
    public void pushMessageForTheProductBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessage message = new PushMessage();
        message.mTitle = "News";
        message.mMessageBody = "Something new";
        message.mModule = 1;
        // Module 1 posts nothing; after switching to module 2 the same message is delivered and
        // posted, while an unknown product id has no handler and returns false.
        PushManager.getInstance().deliver(UiConstants.PRODUCT_ID, message);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("only messages for this module are shown", shadowOf(nm).getAllNotifications().isEmpty());
        message.mModule = 2;
        assertTrue(PushManager.getInstance().deliver(UiConstants.PRODUCT_ID, message));
        assertFalse("no handler for another product", PushManager.getInstance().deliver("other", message));

        // The only notification at this point comes from the module 2 delivery.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Something new", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.contentIntent);
    }

    @Test
    public void statsEventsReachTheAnalyticsReplacement() {
        // RECORDED is static, so it is cleared to keep earlier events out of the count.
        Analytics.RECORDED.clear();
        Bundle extras = new Bundle();
        extras.putString("name_s", "locker_search");
        // Events are recorded in call order: the id event first, then the named event, whose
        // name_s holds "home_open".
        StatsSender.sendEvent(67262581, extras);
        StatsReporter2.logNameEvent("home_open");

        assertEquals(2, Analytics.RECORDED.size());
        Pair<Integer, Bundle> first = Analytics.RECORDED.get(0);
        assertEquals(67262581, (int) first.first);
        assertEquals("locker_search", first.second.getString("name_s"));
        // common parameters are filled in on the way
        assertTrue(first.second.containsKey("privacy_agreed_b"));
        assertEquals("home_open", Analytics.RECORDED.get(1).second.getString("name_s"));
    }

    @Test
    public void appExitMonitorStartsOnlyWhenSwitchedOnWithUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access denied, so turning the monitor on should start no service.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // the app's start already ran the monitor (on by default); only what follows counts here
        shadowOf(app).clearStartedServices();
        AppExitManager.setEnabled(app, true);
        // without usage access the monitor does not start
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppExitManager.setEnabled(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLoggingService.class.getName(), started.getComponent().getClassName());

        AppExitManager.setEnabled(app, false);
        assertFalse(AppExitManager.isEnabled(app));
        // call show's start may also have stopped its own service
        Intent stopped;
        // Other services may be stopped first; stops are read until the monitor's own stop turns
        // up.
        do {
            stopped = shadowOf(app).getNextStoppedService();
        } while (!AppLoggingService.class.getName().equals(stopped.getComponent().getClassName()));

        // uninstall clean: on by default, switched off and on again
        assertTrue(UninstallCleanSettings.isEnabled(app));
        // Uninstall clean starts on by default; the check shows it can be switched off and back
        // on.
        UninstallCleanSettings.setEnabled(app, false);
        assertFalse(UninstallCleanSettings.isEnabled(app));
        UninstallCleanSettings.setEnabled(app, true);
        assertTrue(UninstallCleanSettings.isEnabled(app));
    }
}
