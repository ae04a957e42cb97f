package org.solrirel.litebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.liteborwser.R;

/**
 * The in-app web screen loads the address from "URL_CONTENT" and sends Back into the page history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeWebViewActivityTest {

    @Test
    public void showsTheGivenAddressAndBackGoesBackInThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeWebViewActivity.class)
                .putExtra("URL_CONTENT", "https://help.example/faq");
        ActivityController<SafeWebViewActivity> c = Robolectric.buildActivity(SafeWebViewActivity.class, intent).setup();
        SafeWebViewActivity activity = c.get();
        // The WebView sits inside LiteBrowserView. Its shadow records loads, back calls and
        // destroy.
        WebView web = ((LiteBrowserView) activity.findViewById(R.id.browser_view)).getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://help.example/faq", shadow.getLastLoadedUrl());

        // With history to go back to, Back is consumed (onKeyDown returns true) and goBack runs
        // once.
        shadow.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("with no page to go back to, Back is left to the activity", 1, shadow.getGoBackInvocations());
        // Destroying the screen must also destroy its WebView.
        c.destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void withoutAnAddressNothingLoads() {
        SafeWebViewActivity activity = Robolectric.buildActivity(SafeWebViewActivity.class).setup().get();
        WebView web = ((LiteBrowserView) activity.findViewById(R.id.browser_view)).getWebView();
        // Without the extra nothing loads, and the screen still stays open.
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
