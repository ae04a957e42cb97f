package org.solrirel.litebrowser.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What a tab (BrowserWebController) reports about its WebView; MainController implements it.
 */
public interface BrowserHost {
    /**
     * These are the WebChromeClient and WebViewClient events of one tab, forwarded together with
     * the tab when it matters.
     */
    void onProgressChanged(WebView view, int newProgress);

    void onPageUpdated(BrowserWebController controller, WebView view, String url, boolean needDelete);

    void onShowCustomView(BrowserWebController controller, View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingView();

    void onIconReceived(BrowserWebController controller, WebView view, Bitmap icon);

    void onTouchIconUrlReceived(BrowserWebController controller, WebView view, String url);

    void onTitleReceived(BrowserWebController controller, WebView view, String title);

    /**
     * As in WebChromeClient, true means the host shows the dialog and must confirm or cancel
     * result itself.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

    /**
     * As in WebChromeClient, filePathCallback must get a value, null on cancel, or later choosers
     * will not open.
     */
    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    boolean onLongPress(View v, WebView.HitTestResult result);

    void onUiState(boolean navigationBack, boolean navigationForward, boolean loading);

    void onPageStarted(BrowserWebController controller, WebView view, String url, Bitmap favicon);

    void onPageFinished(BrowserWebController controller, WebView view, String url);

    /**
     * A true result stops the WebView from loading url itself.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    void goHome(BrowserWebController controller);

    void onHistoryChanged();

    void showUrl(String url);

    void onLoadStateChanged();

    void onTabsChanged();

    void onUrlChanged(String url);

    void onAdBlocked(String domain, int count);
}
