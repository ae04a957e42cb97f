/*
 * Declares the methods a WebView page's script may call on the object that implements it. Each is
 * marked @JavascriptInterface, which Android 4.2 and later require before script can reach a
 * method, and calls arrive on a WebView background thread rather than the UI thread.
 */
package org.ellalor.activity;

import android.webkit.JavascriptInterface;

public interface ActivityJsInterface {

    @JavascriptInterface
    void preLoad(String url);

    @JavascriptInterface
    boolean startPage(String url);

    @JavascriptInterface
    String getClientParams();

    @JavascriptInterface
    boolean login(String data);

    @JavascriptInterface
    boolean logout();

    @JavascriptInterface
    boolean isPackageInstalled(String pkgName);

    @JavascriptInterface
    boolean showAD(String url);

    @JavascriptInterface
    void playResult(String data);

    @JavascriptInterface
    void logStatistic(String data);

    @JavascriptInterface
    void closePage();

}
