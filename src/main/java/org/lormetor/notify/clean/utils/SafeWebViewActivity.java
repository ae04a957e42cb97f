/*
 * Full-screen activity that shows one URL, passed in the URL_CONTENT extra, inside the web view of
 * a LiteBrowserView layout. startUrl builds the launching intent. onCreate loads the page only
 * when the URL is non-empty. The resume, pause, back-key and destroy handlers forward to that web
 * view when it exists. The class is also the WebViewCallback, and every callback body is empty or
 * returns false or null, so none of them changes state here.
 */
package org.lormetor.notify.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.lormetor.notify.clean.R;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.webview.WebViewCallback;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;

public class SafeWebViewActivity extends Activity implements WebViewCallback {

    /**
     * Stays null when the launch carried no URL, so each lifecycle method checks it before use.
     */
    private SolrirelWebView webView;

    public static void startUrl(Context context, String url) {
        // A null context or URL starts nothing.
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, SafeWebViewActivity.class);
        intent.putExtra("URL_CONTENT", url);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notify_clean_safe_activity_webview);

        Intent intent = getIntent();
        String url = "";
        if (intent != null) {
            url = intent.getStringExtra("URL_CONTENT");
        }
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. In either case
        // no view lookup or load takes place, and the layout shows with nothing loaded.
        if (!TextUtils.isEmpty(url)) {
            LiteBrowserView liteBrowserView = (LiteBrowserView) findViewById(R.id.notify_clean_browser_view);
            webView = liteBrowserView.getWebView();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Keeps the web view's paused or resumed state in step with the activity.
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
        // Back first steps through the page history. Only when goBackIfPossible reports nowhere to
        // go does the key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.goBackIfPossible()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed after the activity's own teardown, and only if a page was
        // loaded.
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
    }

    @Override
    public void onPageFinished(WebView webView, String s) {

    }

    @Override
    public void onLoadResource(WebView webView, String s) {

    }

    @Override
    public void onPageCommitVisible(WebView webView, String s) {

    }

    /**
     * Returns false for every URL, so this activity takes over no navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }

    /**
     * Null for every request means no response is substituted.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptUrlRequest(WebView webView, String s) {
        return null;
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError, String s) {

    }

    /**
     * Load errors, progress and titles reach empty bodies and are never shown to the user.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {

    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {

    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {

    }

    @Override
    public void onRequestFocus(WebView webView) {

    }

    @Override
    public void onCloseWindow(WebView webView) {

    }

    @Override
    public void onProgressChanged(WebView webView, int i) {

    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {

    }

    /**
     * Each JavaScript dialog callback returns false, so this activity handles no alert, confirm,
     * prompt or unload dialog.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    /**
     * Returning false means no new window is created for pop-up requests.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        return false;
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {

    }


    @Override
    public void onReceivedTitle(WebView webView, String s) {

    }

    /**
     * A null poster and a null progress view mean this activity supplies no custom video UI.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void onHideCustomView() {

    }

    /**
     * Returns false for every download, so no download starts from this activity.
     */
    @Override
    public boolean onDownloadStart(String s, String s1, String s2, String s3, long l) {
        return false;
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {

    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {

    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {

    }

    /**
     * Console messages, key events and history updates below are all left unhandled here.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {

    }

    @Override
    public void onConsoleOutput(String s, int i, String s1) {

    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {

    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

    }
}
