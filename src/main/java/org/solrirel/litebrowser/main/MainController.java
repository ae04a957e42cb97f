/*
 * Connects one browser activity, its single current tab and the UI delegate. Tab and WebView
 * callbacks arrive here: page start and finish, history updates, JavaScript dialogs, downloads,
 * file choosers and fullscreen views. Each becomes a call on the ActivityDelegate listener, a
 * write to BrowserStore, or a load on the TabController's current tab. The constructor registers a
 * local receiver for cache and form-data clearing and binds DownloadService; onDestroy releases
 * both, wipes browser data and empties the cache directories. Methods that check listener for null
 * do nothing until setListener has supplied one.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import com.superman.urlcheck.UrlCheckCallback;
import com.superman.urlcheck.UrlCheckRequest;

import org.solrirel.libexportedwebview.upload.UploadHandler;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.download.DownloadService;
import org.solrirel.litebrowser.homepage.DefaultBrowserGuide;
import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.litebrowser.settings.SettingActivity;

import unnamed.StatsReporter2;
import unnamed.RewardHelper;
import unnamed.UrlCheckProvider;
import unnamed.AppSettings;
import unnamed.FormatUtils;
import unnamed.BrowserConfig;
import unnamed.UrlUtils;

public class MainController implements BrowserStore.BookmarkCallback, MainUiController, BrowserHost {

    /**
     * Acts on the current tab's WebView for the two actions registered in the constructor, and
     * does nothing when there is no tab. clearBrowserData sends the form-data action with
     * sendBroadcastSync, so this handler runs on the sender's thread before that call returns.
     */
    private final BroadcastReceiver clearCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("org.solrirel.litebrowser.action.CLEAR_CACHE")) {
                        SuperBrowserWebView wv = tabController.getCurrentWebView();
                        if (wv != null) {
                            wv.clearCache(true);
                        }
                    } else if (action.equals("org.solrirel.litebrowser.action.CLEAR_FORM_DATA")) {
                        SuperBrowserWebView wv = tabController.getCurrentWebView();
                        if (wv != null) {
                            wv.clearFormData();
                        }
                    }
                }
            }
        }
    };
    /**
     * Time in milliseconds of the previous back press that reached the quit check in onKeyDown; it
     * is 0 until the first one.
     */
    private long lastBackPressTime;
    private Context appContext;
    /**
     * Static, so each new MainController replaces it. getActivity, the dialogs, downloads, file
     * choosers and shouldOverrideUrl all use whichever activity was passed last.
     */
    private static Activity activity = null;
    private UrlCheckProvider urlChecker;
    private UploadHandler uploadHelper;
    private ActivityDelegate listener;
    /**
     * Makes reportLaunch send its report at most once per controller.
     */
    private boolean reported;
    private TabController tabController;

    /**
     * Field initializers, including clearCacheReceiver and downloadConnection, run before this
     * body. Both are therefore ready for registerReceiver and bindService, even though
     * downloadConnection is declared later. tabController is created before the receiver is
     * registered because the receiver reads it.
     */
    public MainController(Activity activity) {
        MainController.activity = activity;
        tabController = new TabController(activity, this);
        this.appContext = activity.getApplicationContext();
        IntentFilter clearCacheFilter = new IntentFilter("org.solrirel.litebrowser.action.CLEAR_CACHE");
        clearCacheFilter.addAction("org.solrirel.litebrowser.action.CLEAR_FORM_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(clearCacheReceiver, clearCacheFilter);
        // Android creates DownloadService for this binding; DownloadService.getInstance() is it.
        appContext.bindService(new Intent(appContext, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both callbacks are empty: the binding only keeps DownloadService alive. The service itself
     * is reached through DownloadService.getInstance() in setDownloadsPaused and startDownload.
     */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Deletes files at every depth but leaves the directories in place, dir included. Example:
     * cache/a.txt and cache/sub/b.txt are both deleted while cache/sub remains. When listFiles
     * returns null, as for a path that is not a readable directory, nothing happens.
     */
    public static void deleteRecursively(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f != null && !f.isDirectory()) {
                    f.delete();
                } else if (f != null && f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
        }
    }

    /**
     * TabController.newTab calls attachCurrentWebView on this same delegate, so setListener has to
     * run before handleIntent or openNewTab creates a tab.
     */
    public void setListener(ActivityDelegate listener) {
        this.listener = listener;
        if (tabController != null) {
            tabController.setListener(listener);
        }
    }

    public void reportLaunch() {
        if (!reported) {
            this.reported = true;
            RewardHelper.report(124);
        }
    }

    /**
     * resumeTimers and pauseTimers act on JavaScript timers for every WebView in the process, not
     * only this tab's; onPause pauses them and this call resumes them.
     */
    public void onResume() {
        BrowserWebController currTab = tabController.getCurrentTab();
        if (currTab != null) {
            currTab.onResume();
            SuperBrowserWebView mWebView = currTab.getWebView();
            if (mWebView != null) {
                mWebView.resumeTimers();
            }
        }
        if (listener != null) {
            listener.onActivityResume();
        }
    }

    /**
     * A fullscreen custom view is closed through hideCustomView before the tab and its timers are
     * paused. listener must already be set here, since customViewShowing is called on it directly.
     */
    public void onPause() {
        if(listener.customViewShowing()){
            hideCustomView();
        }
        BrowserWebController currTab = tabController.getCurrentTab();
        if (currTab != null) {
            currTab.onPause();
            SuperBrowserWebView mWebView = currTab.getWebView();
            if (mWebView != null) {
                mWebView.pauseTimers();
            }
        }
        if (listener != null) {
            listener.onActivityPause();
        }
    }

    /**
     * Asks BrowserStore to flush each time the activity stops, which happens ahead of any
     * onDestroy.
     */
    public void onStop() {
        BrowserStore.getInstance(this.appContext).flush();
    }

    /**
     * Teardown order matters. Browser data is wiped while the tab's WebView and the receiver still
     * exist, so the form-data broadcast sent by clearBrowserData reaches them; then the tab is
     * destroyed, the receiver unregistered and the cache directories emptied.
     */
    public void onDestroy() {
        if (uploadHelper != null) {
            uploadHelper.release();
            uploadHelper = null;
        }
        if (listener != null) {
            listener.onActivityDestroy();
        }
        appContext.unbindService(downloadConnection);
        clearBrowserData();
        if (tabController != null) {
            tabController.pauseCurrentTab();
        }
        try {
            LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(clearCacheReceiver);
        } catch (Exception e) {
            Log.e("MainController", "[catched]", e);
        }
        clearAppCaches(this.appContext.getPackageName());
    }

    /**
     * Paths are built from the package name: package com.example.app gives
     * /data/data/com.example.app/cache/ and /data/data/com.example.app/app_webview/. Only files
     * inside them are removed, as deleteRecursively keeps directories.
     */
    private void clearAppCaches(String packageName) {
        final String CACHE_ROOT_PATH = "/data/data/" + packageName + "/cache/";
        File cacheRoot = new File(CACHE_ROOT_PATH);
        if (cacheRoot != null) {
            deleteRecursively(cacheRoot);
        }
        final String CACHE_WEBVIEW_PATH = "/data/data/" + packageName + "/app_webview/";
        File cacheWebview = new File(CACHE_WEBVIEW_PATH);
        if (cacheWebview != null) {
            deleteRecursively(cacheWebview);
        }
    }

    /**
     * Three cases. With no URL and no usable query, a new tab opens on the blank home page. With
     * only a query extra, extractUrl has turned it into a search URL, which is loaded here in the
     * current tab, created first if missing. With a URL carried by the intent, a tab is ensured
     * and handleExternalIntent loads it. In the query case handleExternalIntent's own lookup finds
     * no URL, so nothing loads twice.
     */
    void handleIntent(Intent intent) {
        String url = extractUrl(intent);
        String extra = url;
        if (extra == null || TextUtils.isEmpty(extra)) {
            openNewTab();
        } else if (tabController != null) {
            if (tabController.getCurrentTab() == null) {
                tabController.newTab();
            }
            // A URL carried by the intent itself is loaded once, by handleExternalIntent.
            if (UrlUtils.getUrlFromIntent(intent) == null) {
                tabController.getCurrentTab().loadUrl(extra);
            }
        }
        handleExternalIntent(intent);
    }

    private void openNewTab() {
        if (tabController != null) {
            tabController.newTab();
        }
    }

    private String extractUrl(Intent intent) {
        String url = UrlUtils.getUrlFromIntent(intent);
        if (url == null && listener != null) {
            String searchUrl = listener.getAddressBarItemText(this.appContext, 0);
            if (!TextUtils.isEmpty(searchUrl)) {
                String query = intent.getStringExtra("query");
                if (query != null) {
                    url = URLUtil.composeSearchUrl(query.trim(), searchUrl, "%s");
                }
            }
        }
        return url;
    }

    /**
     * The delegate sees back first. If it does not consume the press, a tab showing blank.html
     * outside home-page state is sent to back_blank.html; otherwise the press goes to the quit
     * check. true means the key was consumed, and keys other than back return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean finished = false;
                if (listener != null) {
                    finished = listener.onBackPressed();
                }
                BrowserWebController controller = tabController.getCurrentTab();
                if (!finished && controller != null) {
                    SuperBrowserWebView w = controller.getWebView();
                    if (w != null) {
                        if (!controller.isHomePage() && TextUtils.equals("file:///android_asset/blank.html", w.getOriginalUrl())) {
                            controller.loadUrl("file:///android_asset/back_blank.html");
                            finished = true;
                        }
                    }
                }
                if (!finished && controller != null) {
                    long now = System.currentTimeMillis();
                    // a second back press within 3 seconds is not consumed, so the activity can quit
                    if (this.lastBackPressTime == 0 || now - this.lastBackPressTime > 3000) {
                        DialogUtils.showToast(this.appContext, this.appContext.getText(R.string.quit_confirm_toast), 0);
                        finished = true;
                    }
                    // Updated on every press that reaches here, consumed or not. Example: presses
                    // at 0 and 2000 ms show the toast once, then return false. Presses at 0 and
                    // 4000 ms show the toast both times.
                    this.lastBackPressTime = now;
                }
                return finished;
            default:
                return false;
        }
    }

    @Override
    public TabController getTabController() {
        return tabController;
    }

    @Override
    public void onUrlChanged(String url) {
        if (listener != null) {
            listener.onUrlUpdated(url);
        }
    }

    /**
     * blank.html is loaded as given, skipping the delegate and URL fixing. Other text is reported
     * through onUrlSubmitted and passed to UrlUtils.fixUrl. When that gives null and a search
     * template exists, the trimmed text becomes a search URL instead. Nothing loads if the result
     * is still null or there is no current tab.
     */
    @Override
    public void navigateTo(String url) {
        if (!TextUtils.isEmpty(url)) {
            String targetUrl = url;
            if (!url.equals("file:///android_asset/blank.html")) {
                String searchUrl = "";
                if (listener != null) {
                    listener.onUrlSubmitted(url);
                    searchUrl = listener.getAddressBarItemText(this.appContext, 0);
                }
                targetUrl = UrlUtils.fixUrl(url);
                if (targetUrl == null && !TextUtils.isEmpty(searchUrl)) {
                    targetUrl = URLUtil.composeSearchUrl(url.trim(), searchUrl, "%s");
                }
            }
            BrowserWebController controller = tabController.getCurrentTab();
            if (!(controller == null || targetUrl == null)) {
                controller.loadUrl(targetUrl);
            }
        }
    }

    /**
     * Steps run in this order: cookie sync reset, a bookmark lookup for url that reports back to
     * this object, the security icon hidden, an asynchronous URL check, speed-mode image blocking,
     * and finally the delegate's onPageStarted. That last call is made only for the current tab.
     */
    @Override
    public void onPageStarted(BrowserWebController controller, WebView view, String url, Bitmap favicon) {
        // From API 21 WebView syncs cookies itself and CookieSyncManager is deprecated, so the
        // reset is limited to older versions.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().resetSync();
        }
        BrowserStore.getInstance(this.appContext).queryBookmark(url, this);
        notifyPageStart();
        String finalUrl = url;
        if (!"file:///android_asset/blank.html".equals(url)) {
            // Created on first use and kept, so every later check reuses one provider.
            if (this.urlChecker == null) {
                this.urlChecker = new UrlCheckProvider(this.appContext);
            }
            UrlCheckCallback listener = new UrlCheckCallback() {
                @Override
                public void onResult(String orgintionalUrl, int mWilli, boolean isUseEngine) {
                    // results for a url other than the one being loaded are reported as -1
                    int progress = -1;
                    if (!TextUtils.isEmpty(orgintionalUrl) && TextUtils.equals(finalUrl, orgintionalUrl)) {
                        progress = mWilli;
                    }
                    MainController.this.notifyProgress(progress);
                }

                @Override
                public void onError(String orginationUrl) {
                    // A failed check reports 0, distinct from the -1 used for a result about
                    // another URL.
                    MainController.this.notifyProgress(0);
                }
            };
            UrlCheckRequest.with(this.appContext).setProvider(this.urlChecker).setUrl(finalUrl).setUseEngine(false).start(listener);
        }
        // Speed mode blocks network images from page start until onPageFinished turns them back
        // on, and BrowserConfig.imageBlocked mirrors that state. Both steps act on the current
        // tab's WebView rather than on view.
        if (AppSettings.getInstance(this.appContext).isSpeedMode()) {
            SuperBrowserWebView wv = tabController.getCurrentWebView();
            if (wv != null) {
                wv.getSettings().setBlockNetworkImage(true);
                BrowserConfig.imageBlocked = true;
            }
        }
        if (listener != null && controller == tabController.getCurrentTab()) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Unlike onPageStarted, this tells the delegate about any controller, not only the current
     * tab.
     */
    @Override
    public void onPageFinished(BrowserWebController controller, WebView view, String url) {
        if (AppSettings.getInstance(this.appContext).isSpeedMode()) {
            SuperBrowserWebView wv = tabController.getCurrentWebView();
            if (wv != null) {
                wv.getSettings().setBlockNetworkImage(false);
                BrowserConfig.imageBlocked = false;
            }
        }
        if (listener != null) {
            listener.onPageFinished(controller, view, url);
        }
    }

    /**
     * Any exception from UrlUtils.handleUrl is reported as false, the same as a URL it did not
     * handle.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            return UrlUtils.handleUrl(MainController.activity, url);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    /**
     * History is kept only for a tab whose stored URL is set, is not the blank page, and does not
     * start with about: in any letter case (regionMatches with ignoreCase over six characters).
     * The address bar is updated only when a resolved URL is known and url is not the bare name of
     * either blank page.
     */
    @Override
    public void onPageUpdated(BrowserWebController controller, WebView view, String url, boolean needDelete) {
        if (controller != null && !TextUtils.isEmpty(url)) {
            String originalUrl = controller.getUrl();
            if (!TextUtils.isEmpty(originalUrl) && !originalUrl.equals("file:///android_asset/blank.html") &&
                    !originalUrl.regionMatches(true, 0, "about:", 0, 6) &&
                    !"file:///android_asset/blank.html".equals(originalUrl)) {
                if (listener != null && (!TextUtils.isEmpty(controller.getResolvedUrl()) && !TextUtils.equals(url, "blank.html") &&
                        !TextUtils.equals(url, "back_blank.html"))) {
                    listener.onUrlUpdated(url);
                }
                // Pages flagged for deletion or that failed to load are not recorded. Otherwise
                // the pair of tab URL and reported url is saved, and the tab URL's visit count
                // goes up.
                if (!needDelete && !controller.isLoadFailed()) {
                    BrowserStore.getInstance(this.appContext).saveHistory(originalUrl, url);
                    // The search-key counter gates the default-browser guide. At 4 or more the
                    // guide is shown and the counter reset, so it returns only after the counter
                    // climbs past 3 again.
                    int searchKey = AppSettings.getInstance(this.appContext).getSearchKey();
                    if (searchKey > 3) {
                        DefaultBrowserGuide.getInstance(this.appContext).showDefaultGuide(activity);
                        AppSettings.getInstance(this.appContext).resetSearchKey();
                    }
                    BrowserStore.getInstance(this.appContext).updateVisitCount(originalUrl);
                }
            }
        }
    }

    @Override
    public void onIconReceived(BrowserWebController controller, WebView view, Bitmap icon) {
        saveThumbnail(controller, icon);
    }

    @Override
    public void onTitleReceived(BrowserWebController controller, WebView view, String title) {
        saveHistoryTitle(controller, title);
    }

    public void goBack() {
        BrowserWebController controller = tabController.getCurrentTab();
        if (controller != null) {
            controller.goBack();
        }
    }

    public void goForward() {
        BrowserWebController controller = tabController.getCurrentTab();
        if (controller != null) {
            controller.goForward();
        }
    }

    /**
     * Sends null when there is no tab or the tab is on its home page. Otherwise it sends the
     * resolved URL, or getUrl when the resolved URL is empty.
     */
    @Override
    public void onLoadStateChanged() {
        if (listener != null) {
            String url = null;
            BrowserWebController currController = tabController.getCurrentTab();
            if (!(currController == null || currController.isHomePage())) {
                url = currController.getResolvedUrl();
                if (TextUtils.isEmpty(url)) {
                    url = currController.getUrl();
                }
            }
            listener.onUrlUpdated(url);
        }
    }

    @Override
    public void onUiState(boolean navigationBack, boolean navigationForward, boolean loading) {
        if (listener != null) {
            listener.onPageLoadStateChanged(navigationBack, navigationForward, loading, 1);
        }
    }

    @Override
    public void onTabsChanged() {
        if (listener != null) {
            listener.attachCurrentWebView();
        }
    }

    @Override
    public void navigateHistory(boolean backward) {
        if (backward) {
            goBack();
        } else {
            goForward();
        }
    }

    public boolean canShowMenu(int featureId, Menu menu) {
        return listener != null;
    }

    @Override
    public void onMenuOpened() {
        if (listener != null) {
            listener.updateShortcutMenuBackground();
        }
    }

    /**
     * The web-search action opens empty address input. Any other intent with a URL loads it in the
     * current tab, and does nothing when there is no tab. The one exception is the fixed search
     * URL sent with extra_in_set_default_browser, which re-checks default-browser status instead
     * of loading.
     */
    public void handleExternalIntent(Intent intent) {
        BrowserWebController controller = tabController.getCurrentTab();
        if (intent != null) {
            String action = intent.getAction();
            int flag = intent.getFlags();
            // MAIN launches and intents with bit 0x100000
            // (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) are skipped, so an intent replayed from
            // recent apps is not acted on again.
            if (!"android.intent.action.MAIN".equals(action) && (1048576 & flag) == 0) {
                if ("com.superweb.liteai.browser.action.WEB_SEARCH".equals(action)) {
                    openUrlInTab("", false);
                } else {
                    String url = UrlUtils.getUrlFromIntent(intent);
                    if (!TextUtils.isEmpty(url)) {
                        // This exact URL with the extra set is never loaded. It only triggers
                        // refreshDefaultBrowser, a success or failure toast, and, on success, an
                        // event naming the source.
                        if (url.equals("http://www.google.com/search?source=hp&ei=ruJBWvKADInyvgSJ4anoBg&q=bing") && intent.getBooleanExtra("extra_in_set_default_browser", false)) {
                            AppSettings.getInstance(this.appContext).refreshDefaultBrowser();
                            if (AppSettings.getInstance(this.appContext).isDefaultBrowser()) {
                                DialogUtils.showToast(this.appContext, this.appContext.getString(R.string.set_defalut_success_toast), 0);
                                // One bundle serves every branch, and
                                // SettingActivity.currentSourceKey picks the label: from_bookmark
                                // gives bookmark, from_speed gives speed_mode, from_search gives
                                // search and from_source gives direct. Any other key logs nothing.
                                Bundle args = new Bundle();
                                String currentSourceKey = SettingActivity.currentSourceKey;
                                if (TextUtils.equals(currentSourceKey, "from_bookmark")) {
                                    args.putString("name_s", "default_success");
                                    args.putString("from_source_s", "bookmark");
                                    StatsReporter2.logBundleEvent(67240565, args);
                                }
                                if (TextUtils.equals(currentSourceKey, "from_speed")) {
                                    args.putString("name_s", "default_success");
                                    args.putString("from_source_s", "speed_mode");
                                    StatsReporter2.logBundleEvent(67240565, args);
                                }
                                if (TextUtils.equals(currentSourceKey, "from_search")) {
                                    args.putString("name_s", "default_success");
                                    args.putString("from_source_s", "search");
                                    StatsReporter2.logBundleEvent(67240565, args);
                                }
                                if (TextUtils.equals(currentSourceKey, "from_source")) {
                                    args.putString("name_s", "default_success");
                                    args.putString("from_source_s", "direct");
                                    StatsReporter2.logBundleEvent(67240565, args);
                                }
                            } else {
                                DialogUtils.showToast(this.appContext, this.appContext.getString(R.string.set_default_fail_toast), 0);
                            }
                        } else if (controller != null) {
                            controller.loadUrl(url);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null controller means the current tab. setUrl records blank.html on the controller as well
     * as loading it, so checks on getUrl, such as onPageUpdated's filter, see the home page at
     * once. The delegate then reattaches the WebView and shows the home page.
     */
    @Override
    public void goHome(BrowserWebController controller) {
        if (controller == null && tabController != null) {
            controller = tabController.getCurrentTab();
        }
        if (controller != null) {
            SuperBrowserWebView webView = controller.getWebView();
            if (webView != null) {
                webView.loadUrl("file:///android_asset/blank.html");
            }
            controller.setUrl("file:///android_asset/blank.html");
        }
        if (listener != null) {
            listener.attachCurrentWebView();
            listener.showHomePage();
        }
    }

    @Override
    public void onHistoryChanged() {
        if (listener != null) {
            listener.disableHotWords();
        }
    }

    /**
     * The tab's current URL is passed for both URL arguments, and a null icon is skipped.
     */
    private void saveThumbnail(BrowserWebController controller, Bitmap icon) {
        if (icon != null) {
            BrowserStore.getInstance(this.appContext).saveIcon(controller.getUrl(), controller.getUrl(), icon);
        }
    }

    private void saveHistoryTitle(BrowserWebController controller, String title) {
        if (title != null) {
            BrowserStore.getInstance(this.appContext).updateTitle(controller.getUrl(), title);
        }
    }

    @Override
    public void openUrl(String url) {
        navigateTo(url);
    }

    /**
     * Loads nothing: it asks the delegate to open address input prefilled with mUrl.
     * handleExternalIntent calls it with an empty string.
     */
    @Override
    public void openUrlInTab(String mUrl, boolean startParse) {
        if (listener != null) {
            listener.requestAddressInput(mUrl, startParse);
        }
    }


    /**
     * Writes only the bookmark state, through BrowserStore.updateBookmark; no history entry is
     * made here.
     */
    @Override
    public void addHistory(String url, boolean startParse) {
        BrowserStore.getInstance(this.appContext).updateBookmark(url, startParse);


    }


    /**
     * loadInTab treats the boolean as the current tab's bookmarked flag and skips an empty url;
     * nothing is loaded.
     */
    @Override
    public void updateTab(String url, boolean title) {
        if (tabController != null) {
            tabController.loadInTab(url, title);
        }
    }

    /**
     * Request codes route the results. 1048832 with RESULT_OK (-1) re-queries the current tab's
     * bookmark state. 1048833 takes a voice query, logs it and sends it through navigateTo, so
     * plain words become a search. 4374 and 4375 pass single and multiple file-chooser results to
     * the UploadHandler made by the latest chooser call. Results are dropped when there is no
     * handler, as after onDestroy released it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int i;
        BrowserWebController browserWebController;
        switch (requestCode) {
            case 1048832:
                if (resultCode == -1) {
                    browserWebController = tabController.getCurrentTab();
                    String url = null;
                    if (browserWebController != null) {
                        url = browserWebController.getUrl();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        BrowserStore.getInstance(this.appContext).queryBookmark(url, this);
                        return;
                    }
                    return;
                }
                return;
            case 1048833:
                String query = SearchEngineUtil.getVoiceResult(resultCode, intent);
                if (!TextUtils.isEmpty(query)) {
                    StatsReporter2.logSearchEvent(query, "voice", "input");
                    navigateTo(query);
                    return;
                }
                return;
            case 4374:
                if (this.uploadHelper != null) {
                    i = resultCode;
                    this.uploadHelper.onResult(i, intent);
                    return;
                }
                return;
            case 4375:
                if (this.uploadHelper != null) {
                    i = resultCode;
                    this.uploadHelper.onMultiResult(i, intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Duplicate-download filter: lastDownloadId holds the previous content length, not an id, and
     * lastDownloadTime holds when that call arrived.
     */
    private long lastDownloadTime = 0;
    private long lastDownloadId = 0;
    private boolean downloadPending = false;

    /**
     * The fields are updated on every call, even a dropped one, so the 2-second window counts from
     * the previous call. Example: length 5000 at 0, 1500 and 3000 ms shows one dialog, while the
     * same length at 0 and 2500 ms shows two.
     */
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        long currTime;
        boolean samefile;
        currTime = System.currentTimeMillis();
        // the same content length within 2 seconds is taken as a repeated request for the same file
        samefile = contentLength == lastDownloadId && currTime - lastDownloadTime < 2000;
        lastDownloadId = contentLength;
        lastDownloadTime = currTime;
        if (samefile == false)
            confirmDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    /**
     * The first dialog calls setDownloadsPaused(false) and every later one passes true, since
     * downloadPending is set here and not cleared in this class.
     */
    private void confirmDownload(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        setDownloadsPaused(downloadPending);
        downloadPending = true;
        if (filename == null)
            filename = url.substring(url.lastIndexOf("/") + 1);
        String msg = "";
        boolean unknownFileInfo = true;
        // A positive length becomes readable size text. Zero or a negative length leaves msg empty
        // and unknownFileInfo true.
        if (contentLength > 0) {
            msg = FormatUtils.formatFileSize(contentLength);
            unknownFileInfo = false;
        }
        // Only the right button acts: it starts the download and logs the event, while cancel and
        // dismissal do nothing.
        DialogUtils.showTwoRowDialog(activity, unknownFileInfo, activity.getResources().getString(R.string.download_dialog_title),
                appContext.getString(R.string.download_file_dialog_msg), filename, appContext.getString(R.string.download_size_dialog_msg),
                msg, R.string.cancel, R.string.download_dialog_title, new DialogCallback() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                        StatsReporter2.logStringEvent(67262581, "name_s", "download_start");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Needs DownloadService.getInstance() to be non-null, which depends on the service created by
     * the constructor's bindService.
     */
    public void setDownloadsPaused(boolean pause) {
        DownloadService.getInstance().reloadDownloads(pause);
    }

    /**
     * The local activity reads the static field, and that activity is handed to the service with
     * the request.
     */
    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Activity activity = this.activity;
        DownloadService.getInstance().startDownloadFromUrl(url, userAgent, contentDisposition, mimetype, contentLength, activity);
    }

    /**
     * Dialogs are titled with the page's host, and true reports the dialog as handled here, with
     * the JsResult handed to DialogUtils.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DialogUtils.showJsAlert(activity, UrlUtils.extractHost(url), message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        DialogUtils.showJsConfirm(activity, UrlUtils.extractHost(url), message, result);
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        DialogUtils.showJsPrompt(activity, UrlUtils.extractHost(url), message, defaultValue, result);
        return true;
    }

    /**
     * The leave-page prompt reuses the alert form, with the same JsResult handling.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        DialogUtils.showJsAlert(activity, UrlUtils.extractHost(url), message, result);
        return true;
    }

    /**
     * Only one custom view is shown at a time. While one shows, a new request is refused at once
     * through callback.onCustomViewHidden.
     */
    @Override
    public void onShowCustomView(BrowserWebController controller, View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if(listener.customViewShowing()){
            callback.onCustomViewHidden();
        }else{
            listener.showCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void hideCustomView() {
        if(listener.customViewShowing()){
            listener.exitCustomView();
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return listener.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingView() {
        return listener.getVideoLoadingView();
    }

    /**
     * Each chooser call replaces uploadHelper. Its result arrives later through onActivityResult,
     * which reaches only the most recent helper.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.uploadHelper = new UploadHandler(activity);
        this.uploadHelper.openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadHelper = new UploadHandler(activity);
        this.uploadHelper.showFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public void showUrl(String url) {
        if (!TextUtils.isEmpty(url) && listener != null) {
            listener.onUrlUpdated(url);
        }
    }

    private void notifyPageStart() {
        if (listener != null) {
            listener.hideSecurityIcon();
        }
    }

    /**
     * Levels that reach the delegate: -1 for a result about another URL, 0 for a failed check, and
     * otherwise the checker's own value.
     */
    private void notifyProgress(int totalProgress) {
        if (listener != null) {
            listener.setSecurityLevel(totalProgress);
        }
    }

    @Override
    public boolean onLongPress(View v, WebView.HitTestResult result) {
        return listener != null && listener.onWebViewLongClick(v, result);
    }

    @Override
    public void onSearchQuery(String baseUrl) {
        if (listener != null) {
            listener.onAddressTextChanged(baseUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    @Override
    public void onShowHome() {
        if (listener != null) {
            listener.showHomePage();
        }
    }

    public void onShowBookmarks() {
        if (listener != null) {
            listener.onShowBookmarks();
        }
    }

    /**
     * Search records are cleared only when the search-record setting is off; history, cookies and
     * cache are cleared on each call. The synchronous broadcast then clears the current WebView's
     * form data through clearCacheReceiver. The first exception stops the remaining steps and is
     * only printed.
     */
    public void clearBrowserData() {
        try {
            if (!AppSettings.getInstance(activity).isSearchRecord()) {
                BrowserStore.getInstance(this.appContext).clearSearchRecords();
            }
            BrowserStore.getInstance(this.appContext).clearHistory();
            BrowserStore.getInstance(this.appContext).clearCookies();
            BrowserStore.getInstance(this.appContext).clearCache();
            LocalBroadcastManager.getInstance(this.appContext).sendBroadcastSync(new Intent("org.solrirel.litebrowser.action.CLEAR_FORM_DATA"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The touch icon URL is stored against the tab's current URL.
     */
    @Override
    public void onTouchIconUrlReceived(BrowserWebController controller, WebView view, String url) {
        BrowserStore.getInstance(this.appContext).saveTouchIconUrl(controller.getUrl(), url);
    }

    /** Account changes re-check the sign-in reward. */
    public void refreshAccountInfo() {
        if (listener != null) {
            listener.checkLoginReward();
        }
    }

    @Override
    public void onSuggestionBlankClicked() {
        if (listener != null) {
            listener.onSuggestionDismissed();
        }
    }

    @Override
    public void onCancelSearch() {
        if (listener != null) {
            listener.onSuggestionDismissed();
        }
    }

    @Override
    public void onAddressLongClick() {
        if (listener != null) {
            listener.showCopyPasteView();
        }
    }

    /** The input opens with the current page's address (empty on the home page). */
    @Override
    public void onAddressBarFocus() {
        BrowserWebController controller = tabController.getCurrentTab();
        String url = "";
        if (controller != null && !controller.isHomePage()) {
            url = TextUtils.isEmpty(controller.getResolvedUrl()) ? controller.getUrl() : controller.getResolvedUrl();
        }
        if (listener != null) {
            listener.onAddressBarFocused(url);
        }
    }

    @Override
    public void onInputTextChanged(String keyword) {
        if (listener != null) {
            listener.onAddressTextChanged(keyword);
        }
    }

    /** The address bar's refresh button: reload when true, else stop the loading page. */
    @Override
    public void onRefreshClick(boolean reload) {
        BrowserWebController controller = tabController.getCurrentTab();
        if (controller != null) {
            if (reload) {
                controller.reload();
            } else {
                controller.stopLoading();
            }
        }
    }

    @Override
    public void onSearchEngineClick() {
        if (listener != null) {
            listener.toggleSearchEnginePopup();
        }
    }

    @Override
    public void showMessage(String message, int type) {
        if (listener != null) {
            listener.showCommonGuide(message, type);
        }
    }

    @Override
    public void shareUrl(String url) {
        if (listener != null) {
            listener.shareUrl(url);
        }
    }

    @Override
    public void onAdBlocked(String mDomain, int count) {
        if (listener != null) {
            listener.onAdBlocked(mDomain, count);
        }
    }
}
