package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.ActivityDelegate;
import org.solrirel.litebrowser.main.BrowserHost;
import org.solrirel.litebrowser.main.BrowserWebController;

import unnamed.AppSettings;

/** A page's tab blocks listed hosts, counts them when the page finishes and offers the settings. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockInPageTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        AdBlockTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static <T> T silent(Class<T> type) {
        // Proxy that answers false for boolean, 0 for int and null for every other return type, so
        // host and UI callbacks do nothing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        });
    }

    @Test
    public void blockedRequestsAreCountedAndTheToastLeadsToTheSettings() throws Exception {
        AdBlockTestSupport.writeFile(app, "hosts.txt", "0.0.0.0 ads.example.com\n");
        final AppSettings settings = AppSettings.getInstance(app);
        // Starts at 5, so two blocked requests make 7.
        settings.setAdBlockedCount(app, 5);
        settings.setToastWhenBlocked(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserWebController tab = new BrowserWebController(activity);
        tab.setListener(silent(BrowserHost.class));
        tab.setUiListener(silent(ActivityDelegate.class));
        tab.loadUrl("http://news.test/");
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The page start comes first, so requests are counted for this page.
        client.onPageStarted(web, "http://news.test/", null);
        assertNotNull(client.shouldInterceptRequest(web, "http://ads.example.com/a.js"));
        // A subdomain of a listed host is blocked too.
        assertNotNull(client.shouldInterceptRequest(web, "https://img.ads.example.com/b.png"));
        // A response means blocked. Null lets the WebView load the resource.
        assertNull(client.shouldInterceptRequest(web, "http://news.test/style.css"));
        client.onPageFinished(web, "http://news.test/");
        // The count is raised after the page finishes, in the background.
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getAdBlockedCount() == 7;
            }
        });

        // The toast is shown as a Dialog, so it is found as the latest dialog.
        Dialog toast = ShadowDialog.getLatestDialog();
        toast.findViewById(R.id.ll_common_toast).performClick();
        assertEquals(AdBlockSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With ad blocking off, nothing is intercepted.
        settings.setAdBlockEnabled(false);
        assertNull(client.shouldInterceptRequest(web, "http://ads.example.com/a.js"));
        // The count stays at 7.
        assertTrue(settings.getAdBlockedCount() == 7);
    }
}
