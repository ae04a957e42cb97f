/*
 * Opens a URL in the in-app web view activity and always reports true to the caller.
 */
package org.lormetor.notify.utils;

import android.content.Context;

public class WebViewLauncher {

    public static boolean openUrl(Context context, String url, String title) {
        SafeWebViewActivity.launch(context, url);
        return true;
    }
}
