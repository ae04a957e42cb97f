/*
 * Creates one SuperBrowserWebView and attaches its page client, chrome client, download,
 * long-click and scroll listeners. It relays page lifecycle, JavaScript dialogs, file choosers,
 * custom views and permission requests to a BrowserHost, and it relays scroll events to an
 * ActivityDelegate. State for the current page lives in a PageInfo and in the flags pageLoading,
 * loadFailed, resolvedUrl and blockedCount, which the WebView callbacks update as a load starts,
 * finishes or fails. Intercepted ad requests get an empty response; their count builds up per page
 * and is reported on the main looper. setListener and setUiListener must be called before loadUrl,
 * because loadUrl dereferences both without a null check.
 */
package org.solrirel.litebrowser.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.adblock.AdBlockSettingActivity;
import org.solrirel.litebrowser.adblock.AdBlockWebController;
import org.solrirel.litebrowser.dialog.DetailsClickListener;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.search.SearchManager;

import unnamed.StatsReporter2;
import unnamed.PrefsUtils2;
import unnamed.AppSettings;
import unnamed.ClipboardUtil;
import unnamed.UrlUtils;

/**
 * Wraps a SuperBrowserWebView and forwards its page, UI and ad block events
 * to the browser host.
 */
public class BrowserWebController implements AdBlockWebController.AdBlockWebCallback {

    /**
     * Shared by every controller. The first non-blank loadUrl sets it to false after resetting the
     * UI to the home page, and loading blank.html sets it back to true, so the reset happens once
     * per return to the blank page.
     */
    public static boolean firstLoad = true;
    /**
     * Created lazily by the first SSL error. It holds the hosts the user chose to proceed for, and
     * it is static, so a later error from the same host proceeds without a dialog in any
     * controller for the life of the process.
     */
    public static List<String> allowedSslHosts = null;

    private SuperBrowserWebView webView;
    private Context context;
    private BrowserHost listener;
    /**
     * Created in the constructor after createWebView. The callbacks below use it without a null
     * check.
     */
    protected PageInfo pageInfo;
    /**
     * Last progress value reported by the chrome client, clamped so it is never negative.
     */
    private int progress;
    private long lastTimestamp = -1;
    private boolean pageLoading = false;
    private boolean loadFailed = false;
    private AdBlockWebController adBlocker;
    private int blockedCount;
    /**
     * History index that goBack last stepped back from. loadUrl resets it to -1. A second back
     * press from the same index takes the alternative branch in goBack.
     */
    private int lastBackIndex = -1;
    /**
     * Handles the details link of the blocked-ads toast: it opens the ad block settings screen and
     * logs the event.
     */
    private DetailsClickListener adBlockDialogListener = new DetailsClickListener() {
        @Override
        public void onDetailsClick() {
            context.startActivity(new Intent(context,
                    AdBlockSettingActivity.class));
            StatsReporter2.logStringEvent(
                    67262581,
                    "name_s",
                    "toast_to_ad_block");
        }
    };

    private ActivityDelegate uiListener;
    /**
     * Value from SearchManager.resolveQuery for the most recently resolved URL. When it is
     * non-empty it replaces the document title and the URL sent to onPageUpdated.
     */
    private String resolvedUrl;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Negative progress values are stored and forwarded as 0.
            if (newProgress < 0) {
                newProgress = 0;
            }
            progress = newProgress;
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            StatsReporter2.recordEvent("access_total_webpages");
            // A non-empty resolvedUrl takes priority over the title the page reports, so the tab
            // keeps showing the resolved value while the page loads.
            if (TextUtils.isEmpty(resolvedUrl)) {
                pageInfo.title = title;
            } else {
                pageInfo.title = resolvedUrl;
            }
            // Only non-empty titles are forwarded, with the loading flag false.
            if (!TextUtils.isEmpty(pageInfo.title) && listener != null) {
                listener.onPageUpdated(BrowserWebController.this, view,
                        pageInfo.title, false);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Forwards with orientation 0, so both overloads reach the host through the same
            // method.
            onShowCustomView(view, 0, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // The host must already be set, because this call and the ones below are not
            // null-checked.
            listener.onShowCustomView(BrowserWebController.this, view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            listener.hideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return listener.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return listener.getVideoLoadingView();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Stored even when null, which clears the icon of the previous page. Only non-null
            // icons are forwarded.
            pageInfo.icon = icon;
            if (listener != null && icon != null) {
                listener.onIconReceived(BrowserWebController.this, view, icon);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants geolocation to the origin and asks WebView to retain the decision (third
            // argument true), without showing any prompt.
            if (callback != null) {
                callback.invoke(origin, true, true);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                                           boolean precomposed) {
            // Only precomposed touch icons are forwarded. The webView check skips the call after
            // destroy has cleared the view.
            if (precomposed && webView != null) {
                listener.onTouchIconUrlReceived(BrowserWebController.this,
                        webView, url);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The host's boolean return tells WebView whether the host handles the dialog; the
            // same holds for the confirm, prompt and before-unload callbacks below.
            return listener.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return listener.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return listener.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return listener.onJsBeforeUnload(view, url, message, result);
        }

        // Both legacy chooser overloads route to one host method; the capture argument is dropped.
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            listener.openFileChooser(uploadMsg, acceptType);
        }

        @Override
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            listener.openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView that a chooser is being shown, so the host has to
            // deliver a result through filePathCallback.
            listener.onShowFileChooser(filePathCallback, fileChooserParams);
            return true;
        }

        @SuppressLint("Override")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Shows the requested resources one per line under the origin. OK grants all of them;
            // Cancel or dismissing the dialog denies, so every request gets an answer.
            if (request != null) {
                new AlertDialog.Builder(context)
                        .setTitle(String.valueOf(request.getOrigin()))
                        .setMessage(TextUtils.join("\n", request.getResources()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if (listener != null) {
                listener.onDownloadStart(url, userAgent, contentDisposition,
                        mimetype, contentLength);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Long presses outside a WebView, with no host, or with no hit-test result return
            // false, so default long-press handling continues.
            if (view == null || !(view instanceof WebView) || listener == null) {
                return false;
            }
            WebView webView = (WebView) view;
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }
            return listener.onLongPress(view, result);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // pageLoading is set here and also by loadUrl, so onPageFinished handles the load
            // once.
            pageLoading = true;
            pageInfo.update(url, favicon);

            // The title is chosen after pageInfo.url is updated, so isHomePage tests the new URL.
            // onPageUpdated receives the URL or resolvedUrl, not the title. For example, a
            // non-home URL with no resolved value gets the title UrlUtils.extractHost(url).
            if (isHomePage()) {
                pageInfo.title = context
                        .getString(R.string.home_page_title);
            } else {
                if (TextUtils.isEmpty(resolvedUrl)) {
                    if (listener != null) {
                        listener.onPageUpdated(BrowserWebController.this, view, url, true);
                    }
                    pageInfo.title = UrlUtils.extractHost(url);
                } else {
                    if (listener != null) {
                        listener.onPageUpdated(BrowserWebController.this, view, resolvedUrl, true);
                    }
                    pageInfo.title = resolvedUrl;
                }

                // The refresh flag is only recorded for pages that are not the home page.
                AppSettings.getInstance(context).setRefreshPerformed(true);
            }

            if (listener != null) {
                // Back and forward availability is reported with loading true before the host
                // learns the page started.
                listener.onUiState(canGoBack(), canGoForward(), true);
                listener.onPageStarted(BrowserWebController.this, view, url, favicon);
            }

            // The blocked-ads counter starts again at 0 for each new page.
            blockedCount = 0;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag makes finish handling run once per started load. Later onPageFinished calls
            // for the same load are ignored until onPageStarted or loadUrl sets the flag again.
            if (pageLoading) {
                pageLoading = false;
                // Normalizes the stored URL and title before the host reads them in
                // onPageFinished.
                onPageUrlUpdated(view, url);
                if (listener != null) {
                    listener.onPageFinished(BrowserWebController.this, view,
                            url);
                }
                if (adBlocker != null) {
                    // The ad blocker is run against the finished URL; it reports back through
                    // onAdBlocked or onNotFound.
                    adBlocker.blockAdsForUrl(url);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Following a link clears the failure flag and re-resolves the target without pushing
            // it to the host. Without a host, WebView loads the link itself.
            loadFailed = false;
            resolveUrl(url, false);
            if (listener != null) {
                return listener.shouldOverrideUrl(view, url);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // loadFailed stays true until the next loadUrl, goBack, goForward, reload or link
            // navigation clears it.
            if (errorCode != ERROR_UNSUPPORTED_SCHEME) {
                // an unsupported URL scheme is not counted as a failed load
                loadFailed = true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url,
                                           boolean isReload) {
            // The back_blank.html entry marks a return to the start. When WebView records a visit
            // to it, blank.html is loaded instead, which loadUrl turns into a goHome call on the
            // host.
            if (!TextUtils.isEmpty(url)
                    && url.equals("file:///android_asset/back_blank.html")) {
                loadUrl("file:///android_asset/blank.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            if (allowedSslHosts == null) {
                allowedSslHosts = new ArrayList<>();
            }
            // The host comes from the error URL, or from the current page URL when no SslError is
            // supplied.
            final String host = UrlUtils
                    .extractHost(error != null ? error.getUrl() : pageInfo.url);
            // A host the user already accepted proceeds without a dialog.
            if (allowedSslHosts.contains(host)) {
                handler.proceed();
                return;
            }
            // The left button cancels, and so does dismissing the dialog. The right button
            // proceeds and remembers the host; empty hosts are never stored, so they prompt every
            // time.
            DialogUtils.showSslErrorDialog(context, new DialogCallback() {
                @Override
                public void onLeftClick() {
                    handler.cancel();
                }

                @Override
                public void onRightClick() {
                    handler.proceed();
                    if (!TextUtils.isEmpty(host)) {
                        allowedSslHosts.add(host);
                    }
                }

                @Override
                public void onCancel() {
                    handler.cancel();
                }
            });
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // A blocked request is answered with an empty text/plain body so nothing is fetched.
            // Otherwise the default result of super lets WebView load normally.
            if (isBlockedRequest(request.getUrl().toString())) {
                return new WebResourceResponse("text/plain", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // Same rule for the older String-based overload.
            if (isBlockedRequest(url)) {
                return new WebResourceResponse("text/plain", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, url);
        }

        // Every blocked request adds one to blockedCount, which reportBlockedAds later totals and
        // resets.
        private boolean isBlockedRequest(String url) {
            boolean blocked = adBlocker.isAdUrl(url);
            if (blocked) {
                blockedCount++;
            }
            return blocked;
        }
    };

    /**
     * Forwards scroll events from the WebView to the activity delegate unchanged, only when a
     * delegate is set; the near-bottom event is delivered as onScrollStopped.
     */
    private SuperBrowserWebView.ScrollListener scrollListener = new SuperBrowserWebView.ScrollListener() {
        @Override
        public void onScrollDirectionChanged(int scrollY, boolean scrollingDown) {
            if (uiListener != null) {
                uiListener.onTopBarHidden(scrollY, scrollingDown);
            }
        }

        @Override
        public void onScrollToTop() {
            if (uiListener != null) {
                uiListener.onTopBarShown();
            }
        }

        @Override
        public void onNearBottom(int scrollY) {
            if (uiListener != null) {
                uiListener.onScrollStopped(scrollY);
            }
        }

        @Override
        public void onScrolled(int left, int top, int oldleft, int oldtop) {
            if (uiListener != null) {
                uiListener.onWebViewScrollChanged(left, top, oldleft, oldtop);
            }
        }
    };

    public BrowserWebController(Context context) {
        // The WebView is created before settings are applied, because configureSettings reads from
        // it. If creation failed, webView stays null and the null-checked methods become no-ops,
        // but pageInfo is still created.
        super();
        this.context = context;
        createWebView(context);
        configureSettings();
        pageInfo = new PageInfo(context);
    }

    private void configureSettings() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (null != settings) {
                settings.setGeolocationEnabled(false);
                settings.setSaveFormData(false);

                // Password saving is only switched off below API level 18.
                if (Build.VERSION.SDK_INT < 18) {
                    settings.setSavePassword(false);
                }
            }
        }
    }

    public SuperBrowserWebView getWebView() {
        return webView;
    }

    private void createWebView(Context context) {
        // If the view cannot be built, a message is shown and the method returns early, leaving
        // webView and adBlocker null and no listeners attached.
        try {
            this.webView = new SuperBrowserWebView(context);
        } catch (Exception e) {
            ClipboardUtil.showWebViewUnavailable(context);
            return;
        }
        // Attached before the clients so the view reports scrolling from the start.
        attachScrollListener();
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setOnLongClickListener(longClickListener);
        // Geolocation data goes to a private app directory named geolocation.
        webView.getSettings().setGeolocationDatabasePath(
                context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed content is loaded in compatibility mode.
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The ad blocker is bound to this view with this controller as its callback, so
        // onAdBlocked and onNotFound arrive here.
        adBlocker = new AdBlockWebController(this.context, webView,
                "SuperBrowserAdBlock", this);
    }

    public void loadUrl(String url) {
        loadFailed = false;
        // URL rewriting through fixLegacyUrl applies only on API level 16.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            url = UrlUtils.fixLegacyUrl(context, url);
        }
        if (webView != null) {
            // blank.html is never loaded directly. The host is told to go home and firstLoad is
            // re-armed, leaving pageInfo unchanged.
            if (url.equals("file:///android_asset/blank.html")) {
                listener.goHome(this);
                firstLoad = true;
            } else {
                listener.onHistoryChanged();
                // url and loadedUrl both point at the requested URL before loading starts.
                // Clearing the back index and the icon drops state from the previous page.
                pageInfo.loadedUrl = pageInfo.url = url;
                lastBackIndex = -1;
                pageInfo.icon = null;
                if (firstLoad) {
                    uiListener.resetToHomePage();
                    firstLoad = false;
                }
                // Resolved with loadIfPossible false, so the host is not told to show the value;
                // onPageStarted and onReceivedTitle read it instead.
                resolveUrl(url, false);
                webView.loadUrl(url);
                // Marked as loading right after the load call, before onPageStarted arrives, so
                // isPageLoading is true immediately.
                pageLoading = true;
                // The preference is read first and written only when still false, so after the
                // first visit it is not written again.
                boolean hasGoToWebsite = PrefsUtils2.getBoolean(context,
                        "sp_key_go_to_website", false);
                if (!hasGoToWebsite) {
                    PrefsUtils2.putBoolean(context,
                            "sp_key_go_to_website", true);
                }
            }
        }
    }

    public void onResume() {
        if (null != webView) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (null != webView) {
            webView.onPause();
        }
    }

    public void destroy() {
        // The view is destroyed and the field cleared, so later calls become no-ops. The ad
        // blocker is detached but the field keeps its reference.
        if (null != webView) {
            webView.destroyWebView();
            webView = null;
        }
        if (null != adBlocker) {
            adBlocker.detach();
        }
    }

    private void onPageUrlUpdated(WebView view, String url) {
        // A null URL is stored as an empty string. After a finished load the home page title is
        // restored, because the page may have reported a different one.
        pageInfo.url = url;
        if (pageInfo.url == null) {
            pageInfo.url = "";
        }
        if (isHomePage()) {
            pageInfo.title = context.getString(R.string.home_page_title);
        }
    }

    public boolean goBack() {
        // A pending load is stopped first. Example with the current index 3: canGoBackTo checks
        // entry 2. If 3 differs from lastBackIndex, entry 2 is resolved and shown, one step back
        // is taken and lastBackIndex becomes 3. A later press still at index 3 goes to the other
        // branch, which jumps two steps to entry 1 when entry 2 has no title and is not
        // blank.html, and otherwise steps back one again.
        loadFailed = false;
        boolean performed = false;
        if (webView != null) {
            webView.stopLoading();
            if (webView != null && webView.canGoBack()) {
                try {
                    WebBackForwardList history = webView.copyBackForwardList();
                    int index = history.getCurrentIndex();
                    if (canGoBackTo(index)) {
                        if (index != lastBackIndex) {
                            recordHistoryUrl(history, index, 1);
                            webView.goBack();
                            lastBackIndex = index;
                            performed = true;
                            if (listener != null) {
                                listener.onUiState(webView.canGoBack(), true,
                                        pageLoading);
                            }
                        } else {
                            // the previous entry has no title and is not the blank page: skip it
                            if (index > 0 && history.getItemAtIndex(index - 1) != null && history.getItemAtIndex(index - 1).getTitle() == null
                                    && !history.getItemAtIndex(index - 1).getUrl().equals("file:///android_asset/blank.html")) {
                                if (webView.canGoBackOrForward(-2)) {
                                    recordHistoryUrl(history, index, 2);
                                    webView.goBackOrForward(-2);
                                    performed = true;
                                    if (listener != null) {
                                        listener.onUiState(webView.canGoBack(), true, pageLoading);
                                    }
                                }
                            } else {
                                recordHistoryUrl(history, index, 1);
                                webView.goBack();
                                performed = true;
                                if (listener != null) {
                                    listener.onUiState(webView.canGoBack(), true, pageLoading);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    webView.goBack();
                    performed = true;
                    if (listener != null) {
                        listener.onUiState(webView.canGoBack(), true,
                                pageLoading);
                    }
                }
            }
        }
        // Returns false when there is no history, when canGoBackTo refuses, or when the two-step
        // jump is not possible.
        return performed;
    }

    /**
     * Unlike goBack, this does not resolve the target entry or notify the host.
     */
    public void goForward() {
        loadFailed = false;
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        loadFailed = false;
        if (webView != null) {
            // Stopping first makes the reload start a fresh load.
            webView.stopLoading();
            webView.reload();
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public boolean isPageLoading() {
        return pageLoading;
    }

    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    public boolean canGoForward() {
        return webView != null ? webView.canGoForward() : false;
    }

    public String getUrl() {
        return pageInfo.url;
    }

    /**
     * Changes only the reported URL. loadedUrl and the page in the view stay the same.
     */
    public void setUrl(String url) {
        pageInfo.url = url;
    }

    public String getTitle() {
        return pageInfo.title;
    }

    public void setBookmarked(boolean bookmarked) {
        pageInfo.bookmarked = bookmarked;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setListener(BrowserHost listener) {
        this.listener = listener;
    }

    /**
     * Both URLs start as blank.html, so a new controller reports the blank page until something
     * loads. loadedUrl changes only in loadUrl, while url also follows onPageStarted and
     * onPageFinished.
     */
    protected static class PageInfo {
        String title = null;
        String url = "file:///android_asset/blank.html";
        String loadedUrl = "file:///android_asset/blank.html";
        Bitmap icon;
        boolean bookmarked;

        PageInfo(Context context) {
        }

        void update(String url, Bitmap icon) {
            this.url = url;
            this.icon = icon;
        }
    }

    /**
     * Follows pageInfo.url, so it turns true or false as soon as onPageStarted records a new URL.
     */
    public boolean isHomePage() {
        return UrlUtils.isHomeUrl(getUrl());
    }

    @Override
    public void onAdBlocked(String mIMAGE, int blockedCount) {
        if (blockedCount > 0) {
            this.blockedCount += blockedCount;
        }
        reportBlockedAds();
    }

    @Override
    public void onNotFound() {
        reportBlockedAds();
    }

    private void reportBlockedAds() {
        // Posted to the main looper, so the settings update, the toast and the reset run on the UI
        // thread whatever thread called. For example, with 3 blocked and a stored total of 10, the
        // total becomes 13 and the toast shows 3.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.getInstance(context).isAdBlockEnabled() && blockedCount != 0) {
                    long times = AppSettings.getInstance(context).getAdBlockedCount();
                    AppSettings.getInstance(context).setAdBlockedCount(context, times + blockedCount);
                }
                // The toast needs the toast setting on, a non-zero count and no load in progress.
                // Building it casts context to Activity, so the controller must be created with an
                // Activity.
                if (AppSettings.getInstance(context).isToastWhenBlocked()
                        && blockedCount != 0 && !pageLoading) {
                    DialogUtils.showToastWithDetails(
                            (Activity) BrowserWebController.this.context,
                            String.format(context
                                    .getString(R.string.blocked_toast), blockedCount),
                            adBlockDialogListener);
                }

                // Reset even when nothing was shown, so the next report starts from 0.
                blockedCount = 0;
            }
        });
    }

    /**
     * Refuses only one case: the current page is the home page and the entry before it is
     * back_blank.html, which stops back from leaving the home page. Index 0 or a page that is not
     * home is always allowed.
     */
    private boolean canGoBackTo(int index) {
        boolean ok = true;
        WebBackForwardList history = webView.copyBackForwardList();
        if (index - 1 >= 0) {
            String url = history.getItemAtIndex(index - 1).getUrl();
            if (isHomePage()) {
                // if current page is homepage and the current index - 1 is
                // back_blank.html, then we should not allow the user to go
                // back.
                if (!TextUtils.isEmpty(url)
                        && url.equals("file:///android_asset/back_blank.html")) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    private void resolveUrl(String url, boolean loadIfPossible) {
        // resolvedUrl is overwritten on every call, possibly with an empty value, so a stale
        // result never carries over. The host is shown the value only when loadIfPossible is set
        // and the result is non-empty.
        resolvedUrl = SearchManager.getInstance(context).resolveQuery(url);
        if (!TextUtils.isEmpty(resolvedUrl) && loadIfPossible
                && listener != null) {
            listener.showUrl(resolvedUrl);
        }
    }

    private void recordHistoryUrl(WebBackForwardList history, int index, int steps) {
        // index >= steps keeps the lookup non-negative. For example, index 3 with steps 2 resolves
        // entry 1 and shows it through host.showUrl.
        if (null != history && index >= steps) {
            String historyUrl = history.getItemAtIndex(index - steps).getUrl();
            if (!TextUtils.isEmpty(historyUrl)) {
                resolveUrl(historyUrl, true);
            }
        }
    }

    public String getResolvedUrl() {
        return resolvedUrl;
    }

    public void setUiListener(ActivityDelegate uiListener) {
        this.uiListener = uiListener;
    }

    private void attachScrollListener() {
        if (null != webView) {
            // A scroll listener already set on the view is kept, not replaced.
            if (null == webView.getScrollListener()) {
                webView.setScrollListener(scrollListener);
            }
        }
    }

}
