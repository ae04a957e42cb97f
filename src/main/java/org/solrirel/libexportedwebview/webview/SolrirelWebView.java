package org.solrirel.libexportedwebview.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.UrlUtils;
import unnamed.WebDialogs;

/**
 * A WebView for the simple page viewers: it reports every client event to one WebViewCallback and,
 * where the callback leaves an event alone, shows the library's own SSL and JavaScript dialogs and
 * hands special links (tel:, mailto:, intent:, market) to other apps.
 */
public class SolrirelWebView extends WebView {

    /**
     * Never null: both the default and a null setter fall back to a BrowserCallback.
     */
    private WebViewCallback callback = new BrowserCallback();

    public SolrirelWebView(Context context) {
        super(context);
        init();
    }

    public SolrirelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are laid out at their viewport width and open zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works without the on-screen zoom buttons.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        // Form passwords are not stored by the WebView.
        settings.setSavePassword(false);
        setWebViewClient(new Client());
        setWebChromeClient(new ChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // If the callback returns true, it takes the download. Otherwise the URL goes to
                // any app that can view it, and nothing happens when none can.
                if (!callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The context need not be an activity, and starting an activity from a
                        // non-activity context needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });
    }

    /** A null callback restores the default one, which leaves every event to this view. */
    public void setBrowserCallback(WebViewCallback callback) {
        this.callback = callback != null ? callback : new BrowserCallback();
    }


    /** Goes one page back and returns true, or returns false when there is no page to go back to. */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Detaches, stops and destroys the view; errors are swallowed so a second call is harmless. */
    public void destroyWebView() {
        try {
            // Detached from its parent first, so the layout no longer holds a destroyed view.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            stopLoading();
            // Clearing the clients stops events from reaching the callback after destroy.
            setWebChromeClient(null);
            setWebViewClient(null);
            removeAllViews();
            destroy();
        } catch (Throwable e) {
        }
    }

    public void release() {
        // The default callback goes in first, so events fired during teardown never reach the
        // caller's callback.
        callback = new BrowserCallback();
        destroyWebView();
    }

    /**
     * Forwards every event to the callback. Only non-web links, SSL errors, form resubmission,
     * client certificates and HTTP auth get handling of their own here.
     */
    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            callback.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            callback.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            callback.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            callback.onPageCommitVisible(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The callback gets the first say; true means it has handled the link.
            if (callback.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Web, file, about and javascript URLs stay in the view. Other schemes go to
            // UrlUtils.handleUrl, and a false result or an exception there lets the view load the
            // URL itself.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("file://") || url.startsWith("about:") || url.startsWith("javascript:")) {
                return false;
            }
            try {
                return UrlUtils.handleUrl(getContext(), url);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = callback.shouldInterceptRequest(view, request);
            // A null from the callback means no interception, and the view fetches the resource
            // normally.
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The older string form of the same hook, reported through shouldInterceptUrlRequest.
            WebResourceResponse response = callback.shouldInterceptUrlRequest(view, url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            callback.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The host shown in the dialog comes from the error's URL, or from the page URL when
            // the error is null.
            String host = UrlUtils.extractHost(error != null ? error.getUrl() : view.getUrl());
            // The callback is only informed. The dialog always asks the user, and only its
            // positive button proceeds.
            callback.onReceivedSslError(view, handler, error, host);
            WebDialogs.showSslErrorDialog(view.getContext(), new WebDialogs.DialogCallback() {
                @Override
                public void onPositive() {
                    handler.proceed();
                }

                @Override
                public void onNegative() {
                    handler.cancel();
                }

                @Override
                public void onCancel2() {
                    handler.cancel();
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            callback.onFormResubmission(view, dontResend, resend);
            // Posted form data is never resent; the callback is only informed.
            dontResend.sendToTarget();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            callback.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return callback.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            callback.onUnhandledKeyEvent(view, event);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            callback.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, android.webkit.ClientCertRequest request) {
            callback.onReceivedClientCertRequest(view, request);
            // Client certificate requests are always refused after the callback is told.
            request.cancel();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            callback.onReceivedHttpAuthRequest(view, handler, host, realm);
            // HTTP auth is always cancelled, and no login dialog is shown.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            callback.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            callback.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * Alerts and confirms fall back to the library dialogs; every other event is forwarded as it
     * is.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            callback.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            callback.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            callback.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            callback.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onRequestFocus(WebView view) {
            callback.onRequestFocus(view);
        }

        @Override
        public void onCloseWindow(WebView window) {
            callback.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The callback decides. Returning true means it will send resultMsg with the new
            // WebView.
            return callback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The callback returns true when it answers the alert itself; otherwise the library
            // dialog answers it. Returning true keeps WebView from showing its own dialog.
            if (!callback.onJsAlert(view, url, message, result)) {
                WebDialogs.showJsAlertDialog(view.getContext(), UrlUtils.extractHost(url), message, result);
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (!callback.onJsConfirm(view, url, message, result)) {
                WebDialogs.showJsConfirmDialog(view.getContext(), UrlUtils.extractHost(url), message, result);
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts go to the callback alone. A false return lets WebView show its own prompt.
            return callback.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return callback.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return callback.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return callback.getVideoLoadingProgressView();
        }

        @Override
        public void onHideCustomView() {
            callback.onHideCustomView();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            callback.onPermissionRequest(request);
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
            callback.getVisitedHistory(valueCallback);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return callback.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // The older console form is reported as onConsoleOutput, which keeps it apart from the
            // ConsoleMessage form.
            callback.onConsoleOutput(message, lineNumber, sourceID);
        }
    }
}
