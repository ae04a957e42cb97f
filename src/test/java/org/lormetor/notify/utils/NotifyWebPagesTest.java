package org.lormetor.notify.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Job: both notify web pages load their URL and go back through the page history before closing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyWebPagesTest {

    @Test
    public void webViewLauncherPageLoadsAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // openUrl returns true once it has started the page.
        assertTrue(WebViewLauncher.openUrl(app, "https://example.org/a", "A"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        SafeWebViewActivity page = Robolectric.buildActivity(SafeWebViewActivity.class, intent).setup().get();
        checkLoadsAndGoesBack(page, org.lormetor.notify.R.id.browser_view, "https://example.org/a");
    }

    @Test
    public void cleanPageStartsOnlyWithAContextAndAUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // A null URL starts nothing. A null context is ignored without throwing.
        org.lormetor.notify.clean.utils.SafeWebViewActivity.startUrl(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        org.lormetor.notify.clean.utils.SafeWebViewActivity.startUrl(null, "https://example.org/b");
        org.lormetor.notify.clean.utils.SafeWebViewActivity.startUrl(app, "https://example.org/b");
        Intent intent = shadowOf(app).getNextStartedActivity();
        org.lormetor.notify.clean.utils.SafeWebViewActivity page =
                Robolectric.buildActivity(org.lormetor.notify.clean.utils.SafeWebViewActivity.class, intent).setup().get();
        checkLoadsAndGoesBack(page, org.lormetor.notify.clean.R.id.notify_clean_browser_view, "https://example.org/b");
    }

    private static void checkLoadsAndGoesBack(Activity page, int browserId, String url) {
        // Both pages host a LiteBrowserView, and its inner WebView is checked.
        WebView webView = ((org.solrirel.libexportedwebview.widgets.LiteBrowserView) page.findViewById(browserId)).getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        // With history, back calls goBack once, consumes the key and keeps the page open.
        shadow.setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        // Down and up are both dispatched so the back press completes as a real one would. With no
        // history the page then finishes.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
