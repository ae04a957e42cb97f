package org.welberia.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.welberia.callshow.activate.CallShowProtectReceiver;
import org.welberia.callshow.module.CallShowProtectService;

import unnamed.CallShowConfig;
import unnamed.ConfigProviderHolder;

/** Job: call show on/off, the remote force switch and the activation flag decide whether the protect service runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallShowSwitchTest {
    private Application app;
    private final Map<String, Integer> remote = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        CallShowTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        ConfigProviderHolder.setProvider(new ConfigProviderHolder.ConfigProvider() {
            @Override public String getString(Context c, String key, String def) { return def; }
            // Only keys put in the map are answered; every other key returns its default.
            @Override public long getLong(Context c, String key, long def) { return remote.containsKey(key) ? remote.get(key) : def; }
            @Override public int getInt(Context c, String key, int def) { return remote.containsKey(key) ? remote.get(key) : def; }
            @Override public double getDouble(Context c, String key, double def) { return def; }
        });
    }

    @Test
    public void settingAndForceSwitchStartAndStopTheService() throws Exception {
        // Off by default: start stops instead of starting.
        assertFalse(CallShowManager.isEnabled(app));
        // When call show is off, start stops the service instead of starting it.
        CallShowManager.start(app);
        CallShowTestSupport.settle();
        assertNull(shadowOf(app).getNextStartedService());
        assertService(shadowOf(app).getNextStoppedService());

        // Turning call show on is what starts the service here.
        CallShowManager.setEnabled(app, true);
        CallShowTestSupport.settle();
        assertTrue(CallShowManager.isEnabled(app));
        assertService(shadowOf(app).getNextStartedService());

        // A negative remote force value turns it off, a positive one on again.
        remote.put("Wgu9nR", -1);
        // Changing the map alone notifies nothing, so onKeyChanged is called by hand.
        CallShowConfig.getInstance(app).onKeyChanged("Wgu9nR");
        assertFalse(CallShowManager.isEnabled(app));
        // The stop is asserted with no settle, but the restart below needs one.
        assertService(shadowOf(app).getNextStoppedService());
        remote.put("Wgu9nR", 1);
        CallShowConfig.getInstance(app).onKeyChanged("Wgu9nR");
        CallShowTestSupport.settle();
        assertTrue(CallShowManager.isEnabled(app));
        assertService(shadowOf(app).getNextStartedService());
    }

    @Test
    public void activationTypeTwoWaitsForTheInstallFlag() throws Exception {
        // With "YaUkbmg" at 2, start waits until the install flag is set.
        remote.put("YaUkbmg", 2);
        CallShowManager.setEnabled(app, true);
        CallShowTestSupport.settle();
        // The start from setEnabled is cleared so it cannot pass the checks below.
        shadowOf(app).clearStartedServices();

        CallShowManager.start(app);
        CallShowTestSupport.settle();
        assertNull(shadowOf(app).getNextStartedService());

        // The receiver is called directly with ACTION_PACKAGE_ADDED, which sets the flag.
        new CallShowProtectReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        CallShowManager.start(app);
        CallShowTestSupport.settle();
        assertService(shadowOf(app).getNextStartedService());
    }

    private static void assertService(Intent intent) {
        assertEquals(CallShowProtectService.class.getName(), intent.getComponent().getClassName());
    }
}
