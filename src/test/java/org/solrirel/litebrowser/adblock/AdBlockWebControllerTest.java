package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;

/** Blocking in the page: the hosts list, ads marked by hand and what is counted. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockWebControllerTest {
    private Context context;
    private WebView webView;
    private AdBlockWebController controller;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        AdBlockTestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
        webView = new WebView(context);
        controller = new AdBlockWebController(context, webView, "SuperBrowserAdBlock",
                new AdBlockWebController.AdBlockWebCallback() {
                    @Override
                    public void onNotFound() {
                        calls.append("notFound ");
                    }

                    @Override
                    public void onAdBlocked(String url, int count) {
                        calls.append("blocked ").append(url).append(' ').append(count).append(' ');
                    }
                });
    }

    @Test
    public void requestsToListedHostsAndTheirSubdomainsAreBlockedWhileBlockingIsOn() throws Exception {
        assertFalse("no hosts file yet", controller.isAdUrl("http://ads.example.com/a.js"));
        AdBlockTestSupport.writeFile(context, "hosts.txt",
                "# ad servers\n0.0.0.0 ads.example.com\n127.0.0.1 localhost\ntracker.example.net  # bare\n");
        AdBlockStore.getInstance(context).clearAll();

        assertTrue(controller.isAdUrl("http://ads.example.com/a.js"));
        assertTrue(controller.isAdUrl("https://cdn.ads.example.com/b.png?x=1"));
        assertTrue(controller.isAdUrl("https://TRACKER.example.net/"));
        assertFalse("parent domain of a listed host", controller.isAdUrl("http://example.com/"));
        assertFalse("same ending, other host", controller.isAdUrl("http://badads.example.com/"));
        assertFalse(controller.isAdUrl("http://localhost/"));
        assertFalse(controller.isAdUrl("about:blank"));

        AppSettings.getInstance(context).setAdBlockEnabled(false);
        assertFalse("switch off", controller.isAdUrl("http://ads.example.com/a.js"));
    }

    @Test
    public void markedAdIsStoredUnderItsSiteAndRemovedOnLaterLoadsThenCounted() throws Exception {
        // the long-press script: a call of mark_ad.js's function, the script itself after it
        String mark = AdBlockScripts.getInstance(context).buildRemoveAdScript("http://x.test/a\"b.png", 1, 300);
        assertTrue(mark, mark.startsWith("javascript:removeAdElementAndSaveInfo(\"http://x.test/a\\u0022b.png\",1,300);"));

        // mark_ad.js reports two rules on one site (two hosts of it) and one on another
        final AdBlockJsInterface bridge = new AdBlockJsInterface();
        bridge.addAdBlockRule("https://m.news.example.com/page", "\"img[src=\\\"a.png\\\"]\"");
        bridge.addAdBlockRule("https://www.example.com/", "\"a[href=\\\"/ad\\\"]\"");
        bridge.addAdBlockRule("https://www.example.com/", "\"a[href=\\\"/ad\\\"]\"");
        bridge.addAdBlockRule("https://other.org/", "\"div\"");
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdBlockTestSupport.markedRows(context).contains("other.org");
            }
        });
        assertEquals("example.com|" + "example.com".hashCode() + "|\"img[src=\\\"a.png\\\"]\",\"a[href=\\\"/ad\\\"]\"|0\n"
                        + "other.org|" + "other.org".hashCode() + "|\"div\"|0\n",
                AdBlockTestSupport.markedRows(context));

        // a later load of the site injects remove_marked_ad.js with the rules as a JSON array
        controller.blockAdsForUrl("http://shop.example.com/list");
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:var loopCount=0; var hasResponse=false;var nextStr;removeMarkedAd('["
                + "\\u0022img[src=\\u005c\\u0022a.png\\u005c\\u0022]\\u0022,\\u0022a[href=\\u005c\\u0022/ad\\u005c\\u0022]\\u0022]');"));

        // a site without rules reports "nothing found" so the page's blocked count is shown
        controller.blockAdsForUrl("http://plain.net/");
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.toString().contains("notFound");
            }
        });

        // the script's report: the page hears of it, the site's count grows
        bridge.setCallback(new AdBlockJsBridge.BlockCallback() {
            @Override
            public void onAdBlocked(String url, int count) {
                calls.append("bridge ").append(count).append(' ');
            }
        });
        bridge.onBlockAdComplete("http://shop.example.com/list", 2);
        bridge.onBlockAdComplete("http://www.example.com/", 3);
        bridge.onBlockAdComplete("http://www.example.com/", 0);
        assertEquals("notFound bridge 2 bridge 3 bridge 0 ", calls.toString());
        assertTrue(AdBlockTestSupport.markedRows(context), AdBlockTestSupport.markedRows(context).contains("\"|5\n"));
    }

    @Test
    public void clearWipesHostsAndMarkedAds() throws Exception {
        AdBlockTestSupport.writeFile(context, "hosts.txt", "0.0.0.0 ads.example.com\n");
        AdBlockTestSupport.insertMarked(context, "example.com", "\"div\"", 4);
        assertTrue(controller.isAdUrl("http://ads.example.com/"));

        context.deleteFile("hosts.txt");
        assertTrue("the loaded list stays until cleared", controller.isAdUrl("http://ads.example.com/"));
        AdBlockStore.getInstance(context).clear();
        assertFalse(controller.isAdUrl("http://ads.example.com/"));
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdBlockTestSupport.markedRows(context).isEmpty();
            }
        });
    }
}
