/*
 * Receives calls from page JavaScript. It stores marked-ad rules, shows toasts for marking
 * results, and passes block counts to the callback and the block store.
 */
package org.solrirel.litebrowser.adblock;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;

public class AdBlockJsInterface extends AdBlockJsBridge {
    public AdBlockJsInterface() {
    }

    @JavascriptInterface
    public void addAdBlockRule(String pageUrl, String rule) {
        // JavaScript interface methods are called off the main thread, so the toast is posted to
        // the main looper. The rule is stored right away on the calling thread, possibly before
        // the toast appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(context,
                        context.getString(R.string.blocked_marked_success_toast),
                        Toast.LENGTH_LONG);
            }
        });

        AdBlockStore.getInstance(context).addRule(pageUrl, rule);
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(context,
                        context.getString(R.string.toast_cannot_mark_ad),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    @JavascriptInterface
    public void onBlockAdComplete(String url, int blockedCount) {
        if (callback != null) {
            callback.onAdBlocked(url, blockedCount);
        }

        // A zero count still reaches the callback but is not recorded in the store.
        if (blockedCount > 0) {
            AdBlockStore.getInstance(context).recordBlock(url, blockedCount);
        }
    }
}
