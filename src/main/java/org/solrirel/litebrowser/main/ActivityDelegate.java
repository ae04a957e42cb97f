package org.solrirel.litebrowser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The browser screen's UI side (BrowserMainController): what the activity, MainController, the
 * tab and its WebView report to the views of the main layout.
 */
public interface ActivityDelegate {
    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    /** Runs once the window first has focus: immersive mode and the top-of-page ad. */
    void onPostCreate();

    void showCopyPasteView();

    /** true when back was consumed by the UI or the tab's history. */
    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onAddressTextChanged(String keyword);

    void onUrlSubmitted(String newUrl);

    void onProgressChanged(int newProgress);

    void onAddressBarFocused(String newUrl);

    /**
     * These are the navigation buttons' states plus the tab count to show on the tabs button.
     */
    void onPageLoadStateChanged(boolean canGoBack, boolean canGoForward, boolean loading, int tabCount);

    void onUrlUpdated(String newUrl);

    void onSuggestionDismissed();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * The tab is passed along so that the delegate can tell which tab finished.
     */
    void onPageFinished(BrowserWebController tab, WebView view, String url);

    void showHomePage();

    /** Hides the home page and shows the current tab's page. */
    void resetToHomePage();

    void disableHotWords();

    /** The selected search engine's URL template (with %s) for index 0. */
    String getAddressBarItemText(Context context, int itemType);

    void toggleSearchEnginePopup();

    /** Puts the current tab's WebView into the page container. */
    void attachCurrentWebView();

    void requestAddressInput(String keyword, boolean isAddMode);

    void dispatchWebViewTouch(MotionEvent event);

    void onDesktopModeChanged(boolean desktopUA);

    void shareUrl(String url);

    void onWebViewScrollChanged(int x, int y, int oldX, int oldY);

    void onTopBarShown();

    void onTopBarHidden(int y, boolean scrollingDown);

    void onScrollStopped(int y);

    /**
     * The callback must be kept to end the full-screen view when exitCustomView runs.
     */
    void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    boolean customViewShowing();

    void exitCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingView();

    void hideSecurityIcon();

    /** Result of the URL safety check: 2 malicious, 3 phishing, others safe or unknown. */
    void setSecurityLevel(int securityLevel);

    /**
     * A true result consumes the long click.
     */
    boolean onWebViewLongClick(View view, WebView.HitTestResult result);

    void showCommonGuide(String urlKey, int ruleId);

    void checkLoginReward();

    void updateShortcutMenuBackground();

    void onShowBookmarks();

    void onAdBlocked(String domain, int count);
}
