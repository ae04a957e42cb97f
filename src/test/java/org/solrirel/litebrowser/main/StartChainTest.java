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

import unnamed.AppSettings;
import unnamed.ConfigProviderHolder;
import unnamed.LockerSdk;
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
    public void launcherOpensGuideFirstThenBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnterActivity first = Robolectric.buildActivity(AppEnterActivity.class).create().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertTrue(AppSettings.getInstance(app).isAdBlockEnabled());

        AppSettings.getInstance(app).setFirstOpenApp(false);
        Robolectric.buildActivity(AppEnterActivity.class).create();
        assertEquals(BROWSER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideStartButtonStoresConsentAndOpensBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AppSettings.getInstance(app).isPrivacyAgreed());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Button start = findButton(guide.getWindow().getDecorView());
        assertNotNull("guide shows a start button", start);
        start.performClick();

        assertTrue(AppSettings.getInstance(app).isPrivacyAgreed());
        assertFalse(AppSettings.getInstance(app).isFirstOpenApp());
        assertEquals(BROWSER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guidePrivacyLineOpensThePolicyPage() {
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View privacy = findText(guide.getWindow().getDecorView(), app.getString(org.solrirel.litebrowser.R.string.guide_privacy_agree));
        privacy.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyTextActivity.class.getName(), next.getComponent().getClassName());

        PrivacyTextActivity page = Robolectric.buildActivity(PrivacyTextActivity.class, next).setup().get();
        android.webkit.WebView web = page.findViewById(org.solrirel.litebrowser.R.id.webview_guide_privacy_url);
        assertEquals(org.solrirel.litebrowser.adblock.AdBlockConfig.getInstance(app).getPrivacyPolicyUrl(),
                shadowOf(web).getLastLoadedUrl());
        page.findViewById(org.solrirel.litebrowser.R.id.back_icon).performClick();
        assertTrue(page.isFinishing());
    }

    private static View findText(View view, String text) {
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
