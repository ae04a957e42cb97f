/*
 * Shows one URL in a full-screen activity with no title bar, using the web view inside the
 * layout's browser widget. Callers start it through launch, which passes the URL as an intent
 * extra that onCreate reads back. The lifecycle methods then forward resume, pause, the back key
 * and destroy to that web view. Each forward is guarded because the web view field is set only
 * when a non-empty URL arrived. The callback methods do nothing, and the ones that return a
 * boolean return false.
 */
package org.lormetor.notify.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.lormetor.notify.R;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.webview.WebViewCallback;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;

public class SafeWebViewActivity extends Activity implements WebViewCallback {
    private SolrirelWebView webView;

    public  static void launch(Context context, String url) {
        // A null context or URL starts nothing, and the caller gets no signal that nothing
        // happened.
        if (context == null || url == null) return;
        Intent intent = new Intent(context, SafeWebViewActivity.class);
        intent.putExtra("URL_CONTENT", url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as an application or a
            // service, needs a new task, so the flag is added only in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because once the content
        // is added the window no longer accepts feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locker_safe_activity_webview);

        Intent intent = getIntent();
        String url = "";
        if (intent != null) {
            // The key has to match the one launch writes, or the URL reads back as null and no
            // page loads.
            url = intent.getStringExtra("URL_CONTENT");
        }
        // With a missing or empty URL the layout is still shown but webView stays null, so the
        // later lifecycle calls skip it.
        if (!TextUtils.isEmpty(url)) {
            LiteBrowserView mView = (LiteBrowserView) findViewById(R.id.browser_view);
            webView = mView.getWebView();
            webView.loadUrl(url);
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
        // The back key is consumed when the web view could navigate back itself
        if(keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.goBackIfPossible()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        return false;
    }
}
