/*
 * Connects one WebView to the ad-block pipeline. It registers a JavaScript bridge whose block
 * reports reach the given callback. It looks up stored rules for a page's base host and injects
 * the removal script, and it checks URLs against the block store. detach drops the bridge
 * callback, so later reports from the page are not forwarded.
 */
package org.solrirel.litebrowser.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import unnamed.AppSettings;
import unnamed.UrlUtil;

public class AdBlockWebController {
    private Context context;
    private WebView webView;
    private AdBlockJsInterface jsInterface;
    private AdBlockWebCallback callback;

    public AdBlockWebController(Context context, WebView webView,
                               String bridgeName, AdBlockWebCallback callback) {
        this.context = context;
        this.callback = callback;
        this.webView = webView;

        injectJsInterface(bridgeName);
    }

    public void blockAdsForUrl(String url) {
        // With blocking off nothing is queried, and onNotFound is not called.
        if (!AppSettings.getInstance(context).isAdBlockEnabled()) {
            return;
        }

        String pageUrlHost = UrlUtil.getBaseHost(Uri.parse(url).getHost());
        // A URL whose base host is null or empty is skipped without calling onNotFound.
        if (pageUrlHost != null && !pageUrlHost.isEmpty()) {
            AdBlockDataWorker.RuleResultCallback resultCallback =
                    new AdBlockDataWorker.RuleResultCallback() {
                        @Override
                        public void onResult(String rules) {
                            // Null or empty rules, or a missing view, are reported through
                            // onNotFound.
                            if (webView != null && rules != null && !rules.isEmpty()) {
                                AdBlockScripts.getInstance(context)
                                        .removeMarkedAds(webView, rules);
                            } else {
                                callback.onNotFound();
                            }
                        }
                    };
            AdBlockDataWorker.getInstance().queryRule(pageUrlHost, resultCallback);
        }
    }

    public boolean isAdUrl(String url) {
        return AdBlockStore.getInstance(context).isBlockedUrl(url);
    }

    public void detach() {
        if (jsInterface != null) {
            jsInterface.clearCallback();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void injectJsInterface(String interfaceName) {
        // With a null WebView no bridge is created, and detach then has nothing to clear.
        if (webView != null) {
            jsInterface = new AdBlockJsInterface();
            // Reports go through this wrapper, which checks the controller's callback for null on
            // each call.
            jsInterface.setCallback(new AdBlockJsBridge.BlockCallback() {
                @Override
                public void onAdBlocked(String url, int count) {
                    if (callback != null) {
                        callback.onAdBlocked(url, count);
                    }
                }
            });

            webView.addJavascriptInterface(jsInterface, interfaceName);
        }
    }

    public interface AdBlockWebCallback {
        void onNotFound();

        void onAdBlocked(String url, int count);
    }
}
