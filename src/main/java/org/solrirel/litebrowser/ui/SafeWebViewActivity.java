/*
 * Shows a single page in a full-window web view. The URL comes from the "URL_CONTENT" intent
 * extra, and the activity forwards resume, pause and destroy to the web view and uses the back key
 * for in-page history. Its WebViewCallback methods do nothing, and those that return a value
 * return false.
 */
package org.solrirel.litebrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.solrirel.liteborwser.R;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.webview.WebViewCallback;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;

public class SafeWebViewActivity extends Activity implements WebViewCallback {

    /**
     * Stays null when no URL was given or the browser view supplies no web view, and every
     * lifecycle method checks for that.
     */
    private SolrirelWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe_webview);

        Intent intent = getIntent();
        String url = "";
        if (intent != null) {
            // getStringExtra returns null when the extra is missing; TextUtils.isEmpty treats null
            // and "" alike, so in either case nothing is loaded.
            url = intent.getStringExtra("URL_CONTENT");
        }
        if (!TextUtils.isEmpty(url)) {
            LiteBrowserView browserView = (LiteBrowserView) findViewById(R.id.browser_view);
            webView = browserView.getWebView();
            if (webView != null) {
                webView.setBrowserCallback(this);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {  // 执行返回事件
            // The key press is consumed only when the web view went back a page; otherwise the
            // activity's default back handling runs.
            if (webView != null && webView.goBackIfPossible()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Runs only when a web view was obtained in onCreate.
            webView.release();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }
}
