package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wasp.sdk.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.lormetor.notify.NotifyHelper;
import org.lormetor.notify.NotifyPrefs;
import org.lormetor.notify.NotifyTestSupport;
import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.activate.CallShowProtectReceiver;
import org.welberia.callshow.module.CallShowProtectService;
import org.welberia.callshow.module.CallShowSettings;

import unnamed.AppSettings;
import unnamed.ConfigProviderHolder;
import unnamed.LockerSdk;
import unnamed.PrefsHelper;
import unnamed.UiConstants;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private static final String BROWSER = "org.solrirel.litebrowser.main.LiteBrowserActivity";

    @Test
    public void manifestApplicationRunsItsInit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SafetyApplication);
        assertSame(app, SafetyApplication.getAppContext());
        assertNotNull("remote config provider installed", ConfigProviderHolder.getProvider());
        assertNotNull("locker configured in the main process", LockerSdk.getConfig());
        assertTrue("push handler registered and push on",
                PushManager.getInstance().isEnabled() && PushManager.getInstance().getConfig() != null);
        assertEquals(UiConstants.PRODUCT_ID, PushManager.getInstance().getConfig().getProductId());
        // the compatible-version migration ran on this first start
        assertEquals(7, AppSettings.getInstance(app).getCompatibleVersion());
    }

    @Test
    public void shipSetupStartsCallShowAndTheAdNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fresh install: call show got the app's counter and its start stopped the (off) protect
        // service; app exit started its logging service; the notify switch was seeded from config
        // (off), so no ad notification is scheduled yet.
        assertEquals(2, CallShowManager.getConfig().getCount());
        assertTrue(hadService(app, false, CallShowProtectService.class));
        assertTrue(hadService(app, true, org.welberia.appexit.monitor.AppLoggingService.class));
        // The default -1 tells an unwritten value from the seeded 0.
        assertEquals(0, PrefsHelper.getInt(app, "n_a_s_f", "n_d_e_i", -1));
        assertEquals(0L, NotifyPrefs.getLong(app, "notify_time", 0L));

        // With both switched on (and call show activated by an install), the next start runs the
        // protect service and schedules the first ad notification.
        CallShowSettings.setSettingsEnabled(app, true);
        new CallShowProtectReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        NotifyHelper.setNotifyEnabled(app, true);
        // singletons kept from other test classes would hold their own Application
        NotifyTestSupport.resetStatics();
        // Running onCreate again on the same Application repeats the start chain with both
        // switches on.
        app.onCreate();
        assertTrue(hadService(app, true, CallShowProtectService.class));
        assertTrue(NotifyPrefs.getLong(app, "notify_time", 0L) > 0);
    }

    /** Waits up to 5 s for cls among the started (or stopped) services, which call show reaches from a worker thread. */
    private static boolean hadService(Application app, boolean started, Class<?> cls) throws InterruptedException {
        // Polls every 10 ms. Each intent read is taken off the shadow's queue, so a later call
        // only sees intents that have not been checked yet.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Intent i;
            while ((i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void launcherOpensGuideFirstThenBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // create() is enough because the launcher redirects and finishes in onCreate.
        AppEnterActivity first = Robolectric.buildActivity(AppEnterActivity.class).create().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The first launch also turns on ad blocking.
        assertTrue(AppSettings.getInstance(app).isAdBlockEnabled());

        // Once first-open is cleared, the launcher skips the guide.
        AppSettings.getInstance(app).setFirstOpenApp(false);
        Robolectric.buildActivity(AppEnterActivity.class).create();
        assertEquals(BROWSER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideStartButtonStoresConsentAndOpensBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are fresh per test, so consent starts out not given.
        assertFalse(AppSettings.getInstance(app).isPrivacyAgreed());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Takes the first shown Button in depth-first order.
        Button start = findButton(guide.getWindow().getDecorView());
        assertNotNull("guide shows a start button", start);
        start.performClick();

        assertTrue(AppSettings.getInstance(app).isPrivacyAgreed());
        assertFalse(AppSettings.getInstance(app).isFirstOpenApp());
        assertEquals(BROWSER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guidePrivacyLineOpensThePolicyPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View privacy = findText(guide.getWindow().getDecorView(), app.getString(org.solrirel.litebrowser.R.string.guide_privacy_agree));
        privacy.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyTextActivity.class.getName(), next.getComponent().getClassName());

        // Started with the guide's own intent so any extras it carries reach the page.
        PrivacyTextActivity page = Robolectric.buildActivity(PrivacyTextActivity.class, next).setup().get();
        android.webkit.WebView web = page.findViewById(org.solrirel.litebrowser.R.id.webview_guide_privacy_url);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the policy page loads: " + url, url != null && url.startsWith("file:///android_asset/"));
        // open throws if the asset is missing, so this proves the policy file ships with the app.
        app.getAssets().open(url.substring("file:///android_asset/".length())).close();
        page.findViewById(org.solrirel.litebrowser.R.id.back_icon).performClick();
        assertTrue(page.isFinishing());
    }

    private static View findText(View view, String text) {
        // getText returns a CharSequence, possibly styled, which String.equals would not match.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = findText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Button findButton(View view) {
        // Skips buttons that are hidden themselves or sit inside a hidden parent.
        if (view instanceof Button && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
