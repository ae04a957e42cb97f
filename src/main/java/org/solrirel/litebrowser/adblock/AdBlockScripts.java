/*
 * Builds javascript: URLs that call page-side ad functions and append scripts read once from
 * assets. Caller strings are embedded as escaped JavaScript string literals.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Locale;

import unnamed.FileUtil;

public class AdBlockScripts {
    private Context context;
    private static AdBlockScripts sInstance = null;

    private String markAdScript;
    private String removeMarkedAdScript;

    public static synchronized AdBlockScripts getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockScripts(context);
        }

        return sInstance;
    }

    private AdBlockScripts(Context context) {
        this.context = context;

        markAdScript = FileUtil.readAsset(context, "mark_ad.js");
        removeMarkedAdScript = FileUtil.readAsset(context, "remove_marked_ad.js");
    }

    /**
     * The function call comes before the appended asset script in the URL. The page URL is quoted
     * and escaped, while hashCode and count are inserted as bare numbers.
     */
    public String buildRemoveAdScript(String pageUrl, int hashCode, int count) {
        return "javascript:" + "removeAdElementAndSaveInfo(\"" +
                escapeJsString(pageUrl) + "\"," + hashCode + "," + count + ");" + markAdScript;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
                    || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void removeMarkedAds(final WebView webView, final String ruleItems) {
        // WebView calls must run on the main thread, so the load is posted there. A null view or
        // null or empty rules load nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && ruleItems != null && ruleItems.length() > 0) {
                    String removeScript = "javascript:" +
                            "var loopCount=0; var hasResponse=false;var nextStr;" +
                            "removeMarkedAd" + "('" +
                            escapeJsString(ruleItems) + "');" + removeMarkedAdScript;
                    webView.loadUrl(removeScript);
                }
            }
        });
    }
}
