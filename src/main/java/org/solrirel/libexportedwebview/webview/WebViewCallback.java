package org.solrirel.libexportedwebview.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * Everything a SolrirelWebView reports from its WebViewClient, WebChromeClient and download
 * listener. A boolean false, or a null response, leaves the event to the view's own handling (the
 * WebDialogs dialogs, the WebView's default loading).
 */
public interface WebViewCallback {
    default void onPageStarted(WebView view, String url, Bitmap favicon) {}

    default void onPageFinished(WebView view, String url) {}

    default void onLoadResource(WebView view, String url) {}

    default void onPageCommitVisible(WebView view, String url) {}

    /**
     * Returning true stops the WebView from loading url; false lets it load.
     */
    default boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }

    /**
     * A non-null response is served to the page in place of fetching the request.
     */
    default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return null; }

    default WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) { return null; }

    /**
     * Sending cancelMsg or continueMsg decides whether the redirect chain is followed.
     */
    default void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {}

    /** host is the host of the page whose certificate failed. */
    default void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error, String host) {}

    default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

    default void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {}

    default void onReceivedIcon(WebView view, Bitmap icon) {}

    default void onRequestFocus(WebView view) {}

    default void onCloseWindow(WebView view) {}

    /**
     * progress runs from 0 to 100.
     */
    default void onProgressChanged(WebView view, int progress) {}

    default void onReceivedLoginRequest(WebView view, String realm, String account, String args) {}

    /**
     * Returning true means the callback answers result with confirm() or cancel(), and the page's
     * script waits until it does. The same holds for confirm, prompt and beforeunload.
     */
    default boolean onJsAlert(WebView view, String url, String message, JsResult result) { return false; }

    default boolean onJsConfirm(WebView view, String url, String message, JsResult result) { return false; }

    default boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) { return false; }

    default boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) { return false; }

    /**
     * Returning true means the callback delivers the new WebView through resultMsg; false refuses
     * the window.
     */
    default boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }

    /**
     * Sending dontResend or resend decides whether the form data is posted again.
     */
    default void onFormResubmission(WebView view, Message dontResend, Message resend) {}

    default void onReceivedTitle(WebView view, String title) {}

    default Bitmap getDefaultVideoPoster() { return null; }

    default View getVideoLoadingProgressView() { return null; }

    default void onHideCustomView() {}

    /** true when the callback took the download; false hands it to the system's viewer. */
    default boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { return false; }

    default void onScaleChanged(WebView view, float oldScale, float newScale) {}

    /**
     * The request is answered by calling grant() or deny() on it.
     */
    default void onPermissionRequest(PermissionRequest request) {}

    default void getVisitedHistory(ValueCallback<String[]> callback) {}

    default boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }

    default boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }

    default void onUnhandledKeyEvent(WebView view, KeyEvent event) {}

    default void onConsoleOutput(String message, int lineNumber, String sourceID) {}

    default void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {}

    default void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {}

    /**
     * The handler either proceeds with credentials or cancels; host and realm identify the
     * challenge.
     */
    default void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {}

    default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {}
}
