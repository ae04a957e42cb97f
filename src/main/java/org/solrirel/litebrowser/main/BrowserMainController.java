/*
 * Builds the main browser screen and keeps its parts in step as page, focus, scroll and touch
 * events arrive from MainController and the current tab. The constructor inflates one layout into
 * the activity's content frame, looks up the address bar, suggestion overlay, home view, shortcut
 * menu, progress bar and tab container, and registers two receivers that onActivityDestroy
 * unregisters. Visibility is shared state: when the suggestion overlay is open, home-page and URL
 * updates leave the address text alone, and showing the home view hides the address bar panel.
 * Scrolling moves the address bar by changing normalPageView's translationY between 0 and minus
 * the bar height. A top banner ad is driven by timestamps, an impression counter and two
 * animators, which exist only once onPostCreate has run initTopAd.
 */
package org.solrirel.litebrowser.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.ellalor.account.ui.view.AccountHelper;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.extlib.account.LoginConfig;
import org.ellalor.extlib.reward.RewardLoadingActivity;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.AdLoader;
import org.solrirel.litebrowser.ad.WebTopAdTip;
import org.solrirel.litebrowser.ad.WebTopAdView;
import org.solrirel.litebrowser.adblock.AdBlockScripts;
import org.solrirel.litebrowser.addressbar.AddressSuggestionView;
import org.solrirel.litebrowser.addressbar.BrowserAddressBar;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.homepage.HomePageListener;
import org.solrirel.litebrowser.homepage.HomeView;
import org.solrirel.litebrowser.search.SearchSuggestionPopup;
import org.solrirel.litebrowser.snsshare.FileProvider7;
import org.solrirel.litebrowser.snsshare.SnsShareDialogActivity;
import org.solrirel.litebrowser.widgets.BrowserCommonGuidePopView;
import org.solrirel.litebrowser.widgets.BrowserProgressBar;
import org.solrirel.litebrowser.widgets.CopyPasteView;
import org.solrirel.litebrowser.widgets.NetworkLinkErrorView;
import org.solrirel.litebrowser.widgets.PopupViewManager;
import org.solrirel.litebrowser.widgets.ShortcutMenuBar;
import org.solrirel.searchconfig.SEConfig;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.AdConfig;
import unnamed.AppSettings;
import unnamed.DisplayUtils2;
import unnamed.FileUtil;
import unnamed.PermissionChecker;
import unnamed.RewardHelper;
import unnamed.StatsReporter2;
import unnamed.TaskExecutor;
import unnamed.ThemeManager;
import unnamed.TopAdConfig;
import unnamed.UiConstants;
import unnamed.ClipboardUtil;

/**
 * One instance plays several listener roles: it handles clicks on the shortcut mask, the black
 * foreground, the long-click menu items and the top ad tip, and touches on the attached WebView,
 * and it receives the home-page and activity-delegate callbacks.
 */
public class BrowserMainController implements View.OnClickListener,View.OnTouchListener, HomePageListener, ActivityDelegate {
    private Activity activity;
    /** WARNING: Don't use this Context as View Context! Must pass an Activity Context to Views. **/
    private Context appContext;
    private MainController mainController;
    private TabController tabManager;
    /**
     * X position of the last touch reported to onTouch, in view pixels; read by the edge-swipe
     * check and used as an offset in the ad-removal script.
     */
    private int touchX;

    private View rootView;
    private View shortcutMaskView;
    private FrameLayout normalPageView;
    private NetworkLinkErrorView networkErrorView;
    private View networkWhiteBackground;
    private View addressBarShadow;
    private FrameLayout suggestionLayout;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private HomeView homeView;
    private ShortcutMenuBar shortcutMenuBar;
    private View blackForeground;
    private AddressSuggestionView suggestionView;
    private View addressShadowView;
    private ViewStub guideStub;

    private FrameLayout.LayoutParams normalPageParams;
    private PopupWindow popupWindow;

    private FrameLayout tabContainer;
    private WebTopAdView webTopAdFullView;
    private WebTopAdTip webTopAdTip;
    private AdLoader topAdLoader;
    /**
     * Epoch milliseconds of the last top-ad request; maybeRequestTopAd only requests again once
     * adRequestIntervalMs has passed since this value.
     */
    private long lastAdRequestTime;
    /**
     * Counts page starts after a request: it is set to 1 when a request is made and incremented on
     * each later non-home page start. Once it exceeds adMaxImpressions it drops back to 0, and a
     * count of 0 lets the next eligible page request again. With a maximum of 3 the count goes 1,
     * 2, 3, 4, resets to 0, and the next page may request.
     */
    private long adImpressionCount;
    /**
     * Epoch milliseconds at which the current banner first animated in; 0 means no show window is
     * running, and updateTopAdLayout measures adShowIntervalMs from it.
     */
    private long topAdShownTime;
    /**
     * Recomputed by isSearchUrl on each non-home page start; both ad layout and ad requests do
     * nothing while it is false.
     */
    private boolean topAdEligible;
    /**
     * This field and the next two are read from TopAdConfig in initTopAd; if the top ad is
     * disabled they keep their default of 0.
     */
    private long adRequestIntervalMs;
    private int adMaxImpressions;
    private long adShowIntervalMs;
    /**
     * Set true by the animators' update listeners and false at their end; each path that starts an
     * animator checks it first, so a show and a hide do not run at once.
     */
    private boolean adAnimating;
    private boolean adShown;
    private boolean adClicked;
    /**
     * Tracks whether the address bar is on screen. onAdLoaded uses it to choose between animating
     * the banner in and parking it above the view with a negative margin.
     */
    private boolean addressBarVisible = true;
    private ValueAnimator adShowAnimator;
    private ValueAnimator adHideAnimator;
    private Animator shadowShowAnimator;
    private Animator shadowHideAnimator;
    private BrowserCommonGuidePopView guideView;
    private CopyPasteView copyPasteView;
    private Animator addressShadowAnimator;

    /**
     * Set on ACTION_DOWN when the touch lands within 30 px of the left or right screen edge, and
     * cleared when the gesture ends.
     */
    private boolean leftEdgeSwipe;
    private boolean rightEdgeSwipe;
    private float downX;
    private float downY;

    /**
     * Receives the link href that the WebView posts back as message 10 after an image long-click;
     * each new long-click clears it first.
     */
    private String pendingUrl;
    private Animator suggestionShowAnimator;
    private Animator shortcutMaskAnimator;
    private ViewStub copyPasteStub;
    private FrameLayout mainContent;
    /**
     * Set by bindLinkMenu or bindImageMenu before the long-click popup opens, and read by
     * whichever popup item onClick handles.
     */
    private String currentLinkUrl;
    /**
     * 0 for a link menu and 1 for an image menu; passed to the ad-removal script builder.
     */
    private int longClickType;

    public BrowserMainController(Activity activity, MainController mainController) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mainController = mainController;
        this.tabManager = this.mainController.getTabController();
        // Search-engine settings and the top-site protocol are handed to TaskExecutor rather than
        // run inline. The boolean array switches on all three entries of dataModelArray.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SEConfig.getInstance().setClientId(AdConfig.getClientId(appContext)).setVersionCode((short) UiConstants.VERSION_CODE).setChannelId(AdConfig.getChannelId(appContext)).setPackageName("com.superweb.liteai.browser").apply(appContext);
                SearchProtocolInfo info = new SearchProtocolInfo();
                info.dataModelArray = new boolean[]{true, true, true};
                TopSiteManager.getInstance(appContext).setProtocolInfo(info);
            }
        });
        // Both receivers are registered on the application context before any view work, and
        // onActivityDestroy unregisters them from that same context.
        registerSearchReceiver();
        CreditDynamicReceiver.registerCreditReceiver(appContext, creditReceiver);
        FrameLayout rootContainer = (FrameLayout) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The layout id is given as a literal and is inflated straight into android.R.id.content.
        // Every later lookup searches rootContainer or normalPageView inside it.
        LayoutInflater.from(this.activity).inflate(-1324839032, rootContainer);

        rootView = rootContainer.findViewById(R.id.id_view_activity_lite_browser);

        shortcutMaskView = rootContainer.findViewById(R.id.id_view_activity_to_shortcut_menu_bg_shadow);
        shortcutMaskView.setOnClickListener(this);

        normalPageView = (FrameLayout) rootContainer.findViewById(R.id.normal_page_view);
        networkErrorView = (NetworkLinkErrorView) rootContainer.findViewById(R.id.network_error);
        networkErrorView.setRefreshBtnClickListener(new NetworkLinkErrorView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BrowserWebController webController = tabManager.getCurrentTab();
                if (null != webController) {
                    webController.reload();
                }
            }
        });
        networkWhiteBackground = rootContainer.findViewById(R.id.network_white_background);

        addressBarShadow = rootContainer.findViewById(R.id.bg_view_address_bar_statusbar_shadow);

        // The suggestion layout, address bar, progress bar and tab container are looked up inside
        // normalPageView, so they move with it when its translationY slides the address bar off
        // screen.
        suggestionLayout = (FrameLayout) normalPageView.findViewById(R.id.fl_normal_page_view_suggestion_layout);

        addressBar = (BrowserAddressBar) normalPageView.findViewById(R.id.id_address_bar);
        addressBar.setMainUiController(this.mainController);

        progressBar = (BrowserProgressBar) normalPageView.findViewById(R.id.browser_progress_bar);

        tabContainer = (FrameLayout) normalPageView.findViewById(R.id.tab_container);
        homeView = (HomeView) rootContainer.findViewById(R.id.homepage_view);
        homeView.setController(this.mainController);
        homeView.setMainUICallback(this);

        shortcutMenuBar = (ShortcutMenuBar) rootContainer.findViewById(R.id.shortcut_menu_bar);
        shortcutMenuBar.setControllers(this.mainController, this);
        shortcutMenuBar.updateButtonStates();

        blackForeground = rootContainer.findViewById(R.id.id_black_foreground);
        blackForeground.setOnClickListener(this);
        suggestionView = (AddressSuggestionView) rootContainer.findViewById(R.id.id_suggestion_view);
        suggestionView.setMainUiController(this.mainController);
        // A semi-opaque black backdrop is set in code on the overlay, behind the suggestion list.
        suggestionView.setBackgroundColor(Color.parseColor("#D9000000"));

        addressShadowView = rootContainer.findViewById(R.id.id_view_suggestion_shadow);

        guideStub = (ViewStub) rootContainer.findViewById(R.id.browser_common_guide_viewStub);

        // Paired with BrowserStore.release() in onActivityDestroy.
        BrowserStore.getInstance(appContext).init();

        if (DisplayUtils2.isImmersiveEnabled(this.activity)) {
            DisplayUtils2.setImmersive(this.activity, true);
        }

        setupGestureDetector();

        if (null != homeView) {
            homeView.startTopSites();
        }

        // On the first pre-draw the page view is made taller by the address_bar_height dimension.
        // When it is later translated up by the bar height, its content still reaches the bottom
        // of the screen. For example, 1800 px plus a 150 px dimension becomes 1950. layoutAdjusted
        // makes this run once, and returning true lets each draw proceed.
        normalPageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!layoutAdjusted) {
                    normalPageParams = (FrameLayout.LayoutParams) normalPageView.getLayoutParams();
                    normalPageParams.height = (int) (normalPageView.getHeight() + appContext.getResources().getDimension(R.dimen.address_bar_height));
                    normalPageView.setLayoutParams(normalPageParams);
                    layoutAdjusted = true;
                }
                return true;
            }
        });

        webTopAdTip = (WebTopAdTip) rootContainer.findViewById(R.id.web_top_ad_view);
        webTopAdTip.setExpanded(false);
        webTopAdTip.setOnClickListener(this);

        webTopAdFullView = (WebTopAdView) rootContainer.findViewById(R.id.web_top_ad_full_view);

        copyPasteStub = (ViewStub) rootContainer.findViewById(R.id.vs_copy_paste_view_stub);

        // The status bar height is read only on KitKat and later and stays 0 below that. For
        // example, a 72 px status bar and a 198 px address bar give the suggestion view a 270 px
        // top margin.
        int statusBarHeightA = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeightA = AppSettings.getInstance(this.activity).getStatusBarHeight();
        }

        mainContent = (FrameLayout) rootContainer.findViewById(R.id.main_content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContent.getLayoutParams();
        params.setMargins(0, statusBarHeightA, 0, 0);
        mainContent.setLayoutParams(params);

        // A fixed 66 dp converted to pixels, used for margins here and returned by
        // getAddressBarHeight. The scroll code uses the bar's measured height instead.
        addressBarHeight = DisplayUtils2.dip2px(this.activity, 66.0F);

        FrameLayout.LayoutParams suggestionParams = (FrameLayout.LayoutParams) suggestionView.getLayoutParams();
        suggestionParams.setMargins(0, addressBarHeight + statusBarHeightA, 0, 0);
        suggestionView.setLayoutParams(suggestionParams);

        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) addressBarShadow.getLayoutParams();
        shadowParams.height = addressBarHeight + statusBarHeightA;
        addressBarShadow.setLayoutParams(shadowParams);

        FrameLayout.LayoutParams fullAdParams = (FrameLayout.LayoutParams) webTopAdFullView.getLayoutParams();
        fullAdParams.setMargins(0, statusBarHeightA, 0, 0);
        webTopAdFullView.setLayoutParams(fullAdParams);

        FrameLayout.LayoutParams addressShadowParams = (FrameLayout.LayoutParams) addressShadowView.getLayoutParams();
        addressShadowParams.setMargins(0, addressBarHeight + statusBarHeightA, 0, 0);
        addressShadowView.setLayoutParams(addressShadowParams);

        FrameLayout.LayoutParams homeViewParams = (FrameLayout.LayoutParams) homeView.getLayoutParams();
        homeViewParams.setMargins(0, statusBarHeightA, 0, 0);
        homeView.setLayoutParams(homeViewParams);

        // Registers the root view so ThemeManager applies the common background colour to it.
        ThemeManager.getInstance().registerView(rootView, ThemeManager.ThemeKeys.themeBGCommonColor);

        // Screen size is cached once; the right-edge swipe test and the shortcut menu background
        // bitmap both use it.
        screenWidth = DisplayUtils2.getScreenWidth(this.activity);
        screenHeight = DisplayUtils2.getScreenHeight(this.activity);

    }

    /**
     * Listens for "search_local_broadcast" on the application context; onActivityDestroy must
     * unregister it from that same context.
     */
    private void registerSearchReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("search_local_broadcast");
        appContext.getApplicationContext().registerReceiver(searchReceiver, intentFilter);
    }

    @Override
    public void onActivityStart() {

    }

    /**
     * On resume the home view is reset and hot words are switched off; they return only when the
     * search receiver gets the hot-word broadcast.
     */
    @Override
    public void onActivityResume() {
        if (null != homeView) {
            homeView.resetHome();
            homeView.setHotWordsEnabled(false);
        }
        if (SafetyApplication.sExitNonBrowserActivities) {
        }
    }

    /**
     * On pause, full-screen video is left and the search-engine popup is closed. The address bar
     * then re-requests input focus with an empty keyword. The long-click popup, the top ad tip and
     * every PopupViewManager popup are also dismissed, so none of them survive in the background.
     */
    @Override
    public void onActivityPause() {
        if (customViewShowing()) {
            exitCustomView();
        }
        if (null != homeView) {
            homeView.stopTopSites();
        }
        if (null != searchPopup && searchPopup.isPopupShowing()) {
            searchPopup.dismissPopup();
            addressBar.requestInputFocus("", false);
        }
        if (null != popupWindow) {
            DisplayUtils2.dismissPopup(popupWindow);
        }
        if (null != webTopAdTip) {
            webTopAdTip.onAdHidden();
        }
        PopupViewManager.getInstance().dismissAll();
    }

    /**
     * Undoes the constructor's registrations. It also cancels both ad animators so their update
     * listeners stop writing the tip's layout params.
     */
    @Override
    public void onActivityDestroy() {
        BrowserStore.getInstance(appContext).release();
        CreditDynamicReceiver.unregisterCreditReceiver(appContext, creditReceiver);
        appContext.getApplicationContext().unregisterReceiver(searchReceiver);
        if (null != suggestionView) {
            suggestionView.cancelPendingMessages();
        }
        if (null != progressBar) {
            progressBar.stopProgressAnimation();
        }

        if (null != adShowAnimator) {
            adShowAnimator.cancel();
        }
        if (null != adHideAnimator) {
            adHideAnimator.cancel();
        }
    }

    /**
     * initTopAd runs here, after the constructor has found webTopAdTip, which setupTopAdAnimators
     * needs. Until it runs, topAdLoader is null and every top-ad path does nothing.
     */
    @Override
    public void onPostCreate() {
        if (DisplayUtils2.isImmersiveEnabled(activity)) {
            DisplayUtils2.setImmersive(activity, true);
        }
        initTopAd();
    }

    /**
     * The copy-paste view is inflated from its ViewStub on the first call only, because a ViewStub
     * can be inflated just once. Later calls only show and refresh it.
     */
    @Override
    public void showCopyPasteView() {
        if (copyPasteView == null) {
            copyPasteView = (CopyPasteView) copyPasteStub.inflate();
            copyPasteView.setBrowserAddressBar(addressBar);
            addressBar.setCopyPasteView(copyPasteView);
        }
        copyPasteView.setVisibility(View.VISIBLE);
        copyPasteView.updateView();
    }

    @Override
    public boolean onBackPressed() {
        //handle back button with this flow:
        //  1. if fullscreen video, then exit video
        //  2. if address edit or suggestion list, then hide suggestion list
        //  3. finally, enter web browser back navigation

        boolean handled = true;

        // Hiding the copy-paste view does not end the handling; the press still goes through the
        // branches below.
        if (copyPasteView != null && copyPasteView.getVisibility() == View.VISIBLE) {
            copyPasteView.setVisibility(View.GONE);
        }

        // While the full-screen top ad is visible, the press is reported as handled with no
        // further change.
        if (webTopAdFullView != null && webTopAdFullView.getVisibility() == View.VISIBLE) {

        } else if (null != customView) {
            mainController.hideCustomView();
        } else {
            if (suggestionView.getVisibility() == View.VISIBLE) {
                addressBar.clearFocusDelayed();
                showSuggestionOrHome(true);
            } else {
                BrowserWebController webController = tabManager.getCurrentTab();
                // The && chain short-circuits: goBack runs only when a tab exists and the refresh
                // flag is set. Otherwise false is returned so the activity handles the key.
                handled = null != webController && AppSettings.getInstance(appContext).isRefreshPerformed() && webController.goBack();
            }
        }
        return handled;
    }

    /**
     * Offers the key to the shortcut menu, then the home view, then MainController, stopping at
     * the first that handles it. If none does, the lock-state flag is set and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (null != shortcutMenuBar) {
            handled = shortcutMenuBar.handleBackKey(keyCode, event);
        }

        //then try the home view
        if (!handled && null != homeView) {
            handled = homeView.handleKeyEvent(keyCode, event);
        }

        if (!handled) {
            if (null != mainController && mainController.onKeyDown(keyCode, event)) {
                handled = true;
            } else {
                AppSettings appSettings = AppSettings.getInstance(appContext);
                appSettings.setShouldLockState(true);
                handled = false;
            }
        } else {
            handled = true;
        }

        return handled;
    }

    @Override
    public void onAddressTextChanged(final String keyword) {
        if (null != suggestionView) {
            // An empty keyword clears the overlay's state before the empty keyword itself is
            // passed on.
            if (TextUtils.isEmpty(keyword)) {
                suggestionView.clearState();
            }
            suggestionView.updateKeyword(keyword);
        }
    }

    @Override
    public void onUrlSubmitted(String newUrl) {
        // If the overlay is open it is closed and home search mode is left. The address bar is
        // hidden as on the home layout, and the progress bar is then shown for the new load.
        if (isSuggestionVisible()) {
            setSuggestionVisibility(View.GONE);
            suggestionView.clearState();
            homeView.onSearchModeChanged(false);
            setAddressBarVisibility(View.GONE);
        }
        if (null != progressBar) {
            progressBar.setProgressBarVisible(true);
        }
        if (null != addressBar) {
            addressBar.clearFocusDelayed();
        }

    }

    /**
     * The progress bar stays hidden while the home view is shown. Otherwise 100 or more hides it,
     * and any lower value, such as 42, shows it at that value.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
            progressBar.setProgressBarVisible(false);
        } else if (null != progressBar) {
            if (newProgress >= 100) {
                progressBar.setProgressBarVisible(false);
            } else {
                progressBar.setProgressBarVisible(true);
                progressBar.updateProgress(newProgress);
            }
        }
    }

    /**
     * Focusing opens the overlay, feeds the current text in as the keyword and refreshes the tips.
     * It then rewrites the address text with the edit flag set to true.
     */
    @Override
    public void onAddressBarFocused(String newUrl) {

        showSuggestionView();

        if (null != suggestionView) {
            suggestionView.updateKeyword(newUrl);
            suggestionView.refreshSuggestionTips();
        }

        if (null != addressBar) {
            BrowserWebController webController = tabManager.getCurrentTab();

            if (null != webController) {
                addressBar.setAddressText(newUrl, true, webController.isHomePage());
            }
        }
    }

    @Override
    public void onPageLoadStateChanged(boolean isBk, boolean isComplete, boolean isSame, int exception) {
        resetPageTranslation();
    }

    @Override
    public void onUrlUpdated(String newUrl) {
        // Skipped while the overlay is open, so the text being edited there is not replaced by
        // page URL updates.
        if (null != addressBar && !isSuggestionVisible()) {
            BrowserWebController webController = tabManager.getCurrentTab();

            if (null != webController) {
                // The home flag is passed only when the tab is on the home page and has no
                // resolved URL.
                addressBar.setAddressText(newUrl, false, webController.isHomePage()
                        && TextUtils.isEmpty(webController.getResolvedUrl()));
            }

            clearAddressFocus();
        }
    }

    @Override
    public void onSuggestionDismissed() {
        addressBar.clearFocusDelayed();

        // The overlay is closed through showSuggestionOrHome, run 200 ms later by uiHandler, after
        // the delayed focus clear has been requested.
        uiHandler.sendEmptyMessageDelayed(MSG_SUGGESTION_HOME_REFRESH, 200);
    }

    private void showSuggestionView() {
        if (!isSuggestionVisible()) {
            setSuggestionVisibility(View.VISIBLE);
            setAddressBarVisibility(View.VISIBLE);
        }
        // Whether or not the overlay was already open, the page is snapped back so the address bar
        // sits fully on screen.
        resetPageTranslation();
    }

    /**
     * Closes the overlay if it is open; on the home view it also hides the address bar and leaves
     * search mode. It then puts the tab's title back into the address bar. A home-page tab shows
     * the home view with the bar panel hidden; any other tab shows the panel and posts
     * MSG_ADDRESS_BAR_ANIMATION 3000 ms later.
     */
    private void showSuggestionOrHome(boolean focus) {
        if (isSuggestionVisible()) {
            setSuggestionVisibility(View.GONE);
            suggestionView.clearState();

            if (homeView.getVisibility() == View.VISIBLE) {
                setAddressBarVisibility(View.GONE);
                homeView.onSearchModeChanged(false);
            }
        }

        if (null != addressBar) {
            BrowserWebController webController = tabManager.getCurrentTab();

            if (null != webController) {
                // The address bar is given the tab's title here, not its URL.
                String url = webController.getTitle();
                addressBar.setAddressText(url, false, webController.isHomePage());
                if (webController.isHomePage()) {
                    homeView.setVisibility(View.VISIBLE);
                    setAddressBarPanelVisibility(View.GONE);
                    homeView.refreshTopSites();
                } else {
                    setAddressBarPanelVisibility(View.VISIBLE);
                    uiHandler.sendEmptyMessageDelayed(MSG_ADDRESS_BAR_ANIMATION, 3000);
                }
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        showNetworkError(false);

        if (null != addressBar) {
            addressBar.enableSecurityIcon();
        }

        // This asset URL marks the home page. Loading it shows the home view instead of a web
        // page, and any other URL hides the home view and resumes the tab.
        if ("file:///android_asset/blank.html".equals(url)) {
            if (null != progressBar) {
                progressBar.setProgressBarVisible(false);
            }
            showHomePage();
            setShadowVisibility(true);
        } else {

            resetToHomePage();

            clearAddressFocus();

            if (null != progressBar) {
                progressBar.setProgressBarVisible(true);
                progressBar.startProgress(true);
            }

            setShadowVisibility(false);
            if (null != topAdLoader) {
                // Eligibility is only recomputed once the ad loader exists, that is, after
                // initTopAd.
                topAdEligible = isSearchUrl(url);
            }
            // The counter only moves once a request cycle has begun; see adImpressionCount.
            if(adImpressionCount >0) {
                adImpressionCount ++;
            }
            // Layout is updated before a possible new request, so an expired banner is hidden
            // first.
            updateTopAdLayout();
            maybeRequestTopAd();
        }

        // Every page start resets suppressTopBar. The gesture detector's upward-scroll branch, or
        // the delayed address-bar message, clears it again.
        suppressTopBar = true;
        pageLoading = true;

        if (null != shortcutMenuBar) {
            shortcutMenuBar.updateButtonStates();
        }
    }

    @Override
    public void onPageFinished(BrowserWebController tab, WebView view, String url) {
        // A failed load shows the error view with a white background behind it; a good load hides
        // both.
        if (tab.isLoadFailed()) {
            showNetworkError(true);
            networkWhiteBackground.setVisibility(View.VISIBLE);
        } else {
            showNetworkError(false);
            networkWhiteBackground.setVisibility(View.GONE);
        }
        if (!addressBar.hasFocus()) {
            clearAddressFocus();
        }

        setShadowVisibility(true);
        // Loading ends here. From now on, closing the overlay also restores the shadow state.
        pageLoading = false;

        if (null != shortcutMenuBar) {
            shortcutMenuBar.updateButtonStates();
        }
    }

    /**
     * Does nothing while the overlay is open. Otherwise it shows the home view, empties the
     * address text and sets BrowserWebController.firstLoad. It then pauses the current tab's
     * WebView and sets SafetyApplication.sDefaultEnabled, which resetToHomePage clears again.
     */
    @Override
    public void showHomePage() {
        if (!isSuggestionVisible()) {
            if (homeView != null && homeView.getVisibility() != View.VISIBLE) {
                homeView.setVisibility(View.VISIBLE);
                homeView.refreshTopSites();
                setAddressBarPanelVisibility(View.GONE);
            }
            if (null != addressBar) {
                clearAddressFocus();
                addressBar.setAddressText("", false, true);
            }
            if (null != tabManager) {
                BrowserWebController webController = tabManager.getCurrentTab();
                if (null != webController) {
                    BrowserWebController.firstLoad = true;
                    webController.onPause();
                }
            }
            resetPageTranslation();
            SafetyApplication.sDefaultEnabled = true;
        }
    }

    @Override
    public void disableHotWords() {
        if (null != homeView) {
            homeView.setHotWordsEnabled(false);
        }
    }

    /**
     * The reverse of showHomePage: it dismisses popups, hides the home view, shows the address bar
     * panel and resumes the current tab's WebView.
     */
    public void resetToHomePage() {
        PopupViewManager.getInstance().dismissAll();
        if (homeView != null) {
            homeView.setVisibility(View.GONE);
            SafetyApplication.sDefaultEnabled = false;
            setAddressBarPanelVisibility(View.VISIBLE);
        }
        if (null != tabManager) {
            BrowserWebController webController = tabManager.getCurrentTab();
            if (null != webController) {
                webController.onResume();
            }
        }

        clearAddressFocus();
    }

    public void showNetworkError(boolean isFailed) {
        if (networkErrorView != null) {
            if (isFailed) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getAddressBarItemText(Context context, int itemType) {
        if (null != addressBar) {
            return addressBar.getSearchEngineName(context, itemType);
        } else {
            return "";
        }
    }

    /**
     * Translation 0 is the resting position with the address bar fully shown; minus the bar height
     * is fully hidden.
     */
    private void resetPageTranslation() {
        normalPageView.setTranslationY(0);
    }

    /**
     * The search-engine popup is created on first use with the application context. Toggling it
     * closed hands input focus back to the address bar with an empty keyword.
     */
    @Override
    public void toggleSearchEnginePopup() {
        if (null != addressBar) {
            if (null == searchPopup) {
                searchPopup = new SearchSuggestionPopup(appContext);
            }
            if (!searchPopup.isPopupShowing()) {
                searchPopup.showPopup(addressBar, appContext, addressBar.getSEInfoList());
            } else {
                searchPopup.dismissPopup();
                if (null != addressBar) {
                    addressBar.requestInputFocus("", false);
                }
            }
        }
    }

    /**
     * The tab container holds a single WebView: it is emptied before the current tab's view is
     * added, so a tab switch replaces the old one. The new view's touches come to onTouch.
     */
    @Override
    public void attachCurrentWebView() {
        resetToHomePage();
        SuperBrowserWebView newWebView = null;
        if (null != tabManager) {
            if (null != tabManager.getCurrentTab()) {
                newWebView = tabManager.getCurrentTab().getWebView();
            }
        }
        if (null != tabContainer && null != newWebView) {
            tabContainer.removeAllViews();
            tabContainer.addView(newWebView);
            newWebView.setOnTouchListener(this);
        }
    }

    @Override
    public void requestAddressInput(String keyword, boolean isAddMode) {
        if (null != addressBar)
            addressBar.requestInputFocus(keyword, isAddMode);
    }

    @Override
    public void dispatchWebViewTouch(MotionEvent event) {
        // Because && binds tighter than ||, hideClickableViews is only called when homeView
        // exists. The overlay and full-ad tests stand on their own, and any one of the three ends
        // touch handling.
        if (homeView != null && homeView.hideClickableViews(event) || suggestionView.getVisibility() == View.VISIBLE || (webTopAdFullView != null && webTopAdFullView.getVisibility() == View.VISIBLE)) {
            return;
        }
        handleEdgeTouch(event);
        BrowserWebController tab = tabManager.getCurrentTab();
        if (tab != null && tab.canGoForward()) {
        }
        // Scroll gestures and address bar snapping apply only when there is no tab or the tab is
        // not the home page.
        if (tab == null || !tab.isHomePage()) {
            if (null != gestureDetector) {
                gestureDetector.onTouchEvent(event);
            }

            // A move cancels the pending address-bar message and a lift posts it again, so it
            // fires 3000 ms after the last touch ends.
            if (event.getAction() == (MotionEvent.ACTION_MOVE)) {
                uiHandler.removeMessages(MSG_ADDRESS_BAR_ANIMATION);
            }

            if (event.getAction() == (MotionEvent.ACTION_UP)) {
                uiHandler.sendEmptyMessageDelayed(MSG_ADDRESS_BAR_ANIMATION, 3000);
                float headerHeight = -addressBar.getHeight();
                //手指抬起时执行判定是否隐藏或显示地址栏的条件
                float finalY = normalPageView.getY();
                // The page is left alone at either rest position. Between them it snaps by drag
                // direction: with a 198 px bar at translation -80, an upward drag animates to -198
                // and a downward drag to 0.
                if (finalY == 0 || finalY == headerHeight) {
                } else {
                    float curY = normalPageView.getTranslationY();
                    if (event.getY() - downY > 0) {
                        //手指向下移动，显示地址栏
                        if (curY != 0) {
                            normalPageView.animate().setDuration(200).translationY(0);
                        }
                    } else if (event.getY() - downY < 0) {
                        if (curY > headerHeight) {
                            //手指向上移动，隐藏地址栏
                            normalPageView.animate().setDuration(200).translationY(headerHeight);
                        }

                    }
                }
            }
        }
    }

    /**
     * Records touchX for the edge-swipe and ad-removal code. It returns true, consuming the touch
     * before the WebView sees it, when there is no tab or the page failed to load; otherwise it
     * returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        BrowserWebController tab = tabManager.getCurrentTab();

        if (tab == null) {
            return true;
        }

        touchX = (int) event.getX();

        if (tab.isLoadFailed()) {
            return true;
        }
        return false;
    }

    private final int scrollDirection = 0;
    private final int touchSlop = 30;
    private final int gestureThreshold = 200;
    /**
     * Starts true and is reset on each page start. An upward vertical scroll clears it and a
     * downward one sets it again, and each flip may start the banner's hide animation.
     */
    private boolean suppressTopBar = true;
    /**
     * Guards the one-time height change done in the constructor's pre-draw listener.
     */
    private boolean layoutAdjusted = false;
    /**
     * True between onPageStarted and onPageFinished; setSuggestionVisibility only restores the
     * shadow when it is false.
     */
    private boolean pageLoading = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private GestureDetector gestureDetector;

    /**
     * The detector turns vertical scrolls into address bar movement and banner hiding. distanceY
     * is the previous Y minus the current Y, so it is positive when the finger moves up.
     */
    private void setupGestureDetector() {
        GestureDetector.SimpleOnGestureListener topBottomOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //上一次移动后的位置
                float lastY = normalPageView.getY();
                //addressBar的高度
                float headerHeight = -addressBar.getHeight();
                if (e1 != null && e2 != null) {
                    int moveX = (int) (e2.getX() - e1.getX());
                    int moveY = (int) (e2.getY() - e1.getY());
                    float finalX = Math.abs(distanceX);
                    float finalY = Math.abs(distanceY);
                    // A drag counts as vertical only when the last step's |distanceY| exceeds
                    // |distanceX|. The direction of the whole gesture comes from e1 to e2.
                    if (moveY > 0 && finalY > finalX) {
                        //手指滑动方向向下
                        if (!suppressTopBar) {
                            suppressTopBar = true;
                            if (!addressBarVisible && !adAnimating && webTopAdTip != null && adHideAnimator != null
                                    && webTopAdTip.getVisibility() == View.VISIBLE
                                    && ((LinearLayout.LayoutParams) webTopAdTip.getLayoutParams()).topMargin != -getTopAdHeight()) {
                                adHideAnimator.start();
                            }
                        }

                    } else if (moveY < 0 && finalY > finalX && suppressTopBar) {
                        //手指滑动方向向上
                        WindowManager mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                        int[] location = new int[2];
                        location[0] = 0;
                        location[1] = 0;
                        if (location[1] < mWindowManager.getDefaultDisplay().getHeight()) {
                            suppressTopBar = false;
                            SuperBrowserWebView web = tabManager.getCurrentWebView();
                            // On an upward scroll the banner is hidden only after the page has
                            // scrolled past the banner's height.
                            if (web != null && web.getScrollY() > getTopAdHeight()) {
                                if (!adAnimating && webTopAdTip != null && adHideAnimator != null
                                        && webTopAdTip.getVisibility() == View.VISIBLE
                                        && ((LinearLayout.LayoutParams) webTopAdTip.getLayoutParams()).topMargin != -getTopAdHeight()) {
                                    adHideAnimator.start();
                                }
                            }

                        }
                    }
                    if (finalY > finalX) {
                        // The page moves half the finger distance and is clamped to the range from
                        // minus the bar height to 0. With a 198 px bar, lastY -50 and distanceY 40
                        // give -70, while lastY -190 would give -210, clamped to -198.
                        float finalYOnSlide = lastY - distanceY / 2;
                        if (distanceY > 0) {
                            //手指向上移动，且输入栏未隐藏，隐藏地址栏
                            if (lastY != headerHeight) {
                                if (finalYOnSlide > headerHeight) {
                                    normalPageView.setTranslationY(finalYOnSlide);
                                } else {
                                    normalPageView.setTranslationY(headerHeight);
                                }
                            }
                        } else if (distanceY < 0) {
                            //手指向下移动，且地址栏未显示，显示地址栏
                            if (lastY != 0) {
                                if (finalYOnSlide < 0) {
                                    normalPageView.setTranslationY(finalYOnSlide);
                                } else {
                                    normalPageView.setTranslationY(0);
                                }
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    return true;
                }
                return false;
            }
        };
        gestureDetector = new GestureDetector(activity, topBottomOnGestureListener);
    }

    /**
     * ACTION_DOWN records downX and downY, which the lift snapping in dispatchWebViewTouch also
     * reads, and flags a start within 30 px of either edge. UP or CANCEL then checks whether the
     * gesture was horizontal.
     */
    private void handleEdgeTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (downX <= 30.0F) {
                leftEdgeSwipe = true;
            } else {
                leftEdgeSwipe = false;
                if (downX >= screenWidth - 30) {
                    rightEdgeSwipe = true;
                } else {
                    rightEdgeSwipe = false;
                }
            }
        } else if (action != MotionEvent.ACTION_MOVE && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // horizontal swipe started at a screen edge
            if (Math.abs((int) (event.getX() - downX)) > Math.abs((int) (event.getY() - downY)) + 20) {
                if (leftEdgeSwipe && touchX >= 0) {
                    BrowserWebController tab = tabManager.getCurrentTab();
                    if (tab != null && tab.canGoBack()) {
                        // This early return leaves the edge flags set; the next ACTION_DOWN
                        // recomputes them.
                        return;
                    }
                } else if (rightEdgeSwipe && touchX <= screenWidth + 0) {
                    BrowserWebController tab = tabManager.getCurrentTab();
                    if (tab != null && tab.canGoForward()) {
                    }
                }
            }
            leftEdgeSwipe = false;
            rightEdgeSwipe = false;
        }
    }

    /**
     * Message codes for uiHandler; code 10 is the href reply requested in onWebViewLongClick.
     */
    private static final int MSG_SUGGESTION_HOME_REFRESH = 11;
    private static final int MSG_ADDRESS_BAR_ANIMATION = 14;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this controller, the same thread that inflates its views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUGGESTION_HOME_REFRESH:
                    showSuggestionOrHome(true);
                    break;
                case 10:
                    // The WebView puts the focused node's href under the "url" key of the message
                    // data.
                    pendingUrl = msg.getData().getString("url");
                    break;

                // Fires 3000 ms after a touch lift or after a non-home page is shown. It clears
                // suppressTopBar so the next upward scroll can hide the banner.
                case MSG_ADDRESS_BAR_ANIMATION: {
                    WindowManager mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                    int[] a = new int[2];
                    a[0] = 0;
                    a[1] = 0;

                    if (a[1] < mWindowManager.getDefaultDisplay().getHeight()) {
                        suppressTopBar = false;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Hands off to addressBar.updateViews(); callers use it after page, URL and broadcast changes.
     */
    public void clearAddressFocus() {
        if (addressBar != null) {
            addressBar.updateViews();
        }
    }


    @Override
    public void onDesktopModeChanged(boolean desktopUA) {
        resetPageTranslation();
    }

    /**
     * Three cases are built in order of priority. An explicit URL is shared first. Otherwise a
     * home-page tab shares a fixed message with the home thumbnail, turned into a content URI by
     * FileProvider7. Any other tab shares its own URL. extra_from is 1 for URL shares and 0 for
     * the home page.
     */
    @Override
    public void shareUrl(String recommendUrl) {
        BrowserWebController tab = tabManager.getCurrentTab();
        if (tab == null) {
            return;
        }
        Intent intent = new Intent(activity, SnsShareDialogActivity.class);
        intent.putExtra("extra_sns_subject", activity.getString(R.string.share_title));
        String message;
        Uri uri = null;
        if (null != recommendUrl && !recommendUrl.isEmpty()) {
            intent.putExtra("extra_from", 1);
            message = activity.getString(R.string.share_longclick_url, recommendUrl);
            intent.putExtra("extra_sns_message", message);
            intent.putExtra("extra_web_url", recommendUrl);
        } else if (tab.isHomePage()) {
            intent.putExtra("extra_from", 0);
            message = activity.getString(R.string.share_content_homepage);
            intent.putExtra("extra_sns_message", message);
            if (null != homeView && null != homeView.getThumbnail()) {
                uri = FileProvider7.getUriForBitmap(appContext, homeView.getThumbnail());
            }
        } else {
            intent.putExtra("extra_from", 1);
            message = activity.getString(R.string.share_longclick_url, tab.getUrl());
            intent.putExtra("extra_sns_message", message);
            intent.putExtra("extra_web_url", tab.getUrl());
        }
        startShareActivity(intent, uri);
    }

    @Override
    public void onWebViewScrollChanged(int x, int y, int oldX, int oldY) {
        // Any vertical scroll, up or down, marks the address bar as not visible; an unchanged y
        // leaves the flag as it is.
        if (y < oldY) {
            //up
            if (addressBarVisible) {
                addressBarVisible = false;
            }
        } else if (y > oldY) {
            if (addressBarVisible) {
                addressBarVisible = false;
            }
        }
    }

    /**
     * Marks the bar visible and, if the banner is visible, not animating and not already at its
     * shown margin, starts the show animation. The first show stamps topAdShownTime, which opens
     * the show window.
     */
    @Override
    public void onTopBarShown() {
        addressBarVisible = true;
        if (!adAnimating && null != webTopAdTip && null != adShowAnimator && webTopAdTip.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) webTopAdTip.getLayoutParams()).topMargin != -addressBar.getHeight()) {
            adShowAnimator.start();
            if (!adShown) {
                adShown = true;
            }
            if (topAdShownTime == 0) {
                topAdShownTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The ad hides only when the page is scrolling down and has scrolled past the ad's height.
     */
    @Override
    public void onTopBarHidden(int y, boolean scrollingDown) {
        addressBarVisible = false;
        // With a 144 px banner, y 100 keeps it and y 200 starts the hide animation.
        if (scrollingDown && !adAnimating && null != webTopAdTip && null != adHideAnimator && webTopAdTip.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) webTopAdTip.getLayoutParams()).topMargin != -getTopAdHeight() && y > getTopAdHeight()) {
            adHideAnimator.start();
        }
    }

    @Override
    public void onScrollStopped(int y) {

    }

    /**
     * Does nothing without an intent or an activity. The optional image URI travels as a string
     * extra.
     */
    private void startShareActivity(Intent data, Uri uri) {
        if (null == data)
            return;
        if (null == activity)
            return;
        if (null != uri) {
            data.putExtra("extra_uri", uri.toString());
        }
        activity.startActivity(data);
    }

    /**
     * Dispatches on the clicked view's id. Each popup item first dismisses the long-click popup,
     * then acts on currentLinkUrl and logs a stats event.
     */
    @Override
    public void onClick(View v) {
        if (null != v) {
            int id = v.getId();

            if (id == R.id.id_view_activity_to_shortcut_menu_bg_shadow) {
                if (null != shortcutMenuBar) {
                    shortcutMenuBar.hideOptionMenu();
                }
            } else if (id == R.id.cope_address) {
                DisplayUtils2.dismissPopup(popupWindow);
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is copied as plain text with the label "url". The app's own toast is
                // shown only when ClipboardUtil reports that the system does not show a copy
                // toast.
                ClipData mClipData = ClipData.newPlainText("url", currentLinkUrl);
                clip.setPrimaryClip(mClipData);
                if (!ClipboardUtil.showsSystemCopyToast(activity)) {
                    DialogUtils.showToast(activity, activity.getResources().getText(R.string.has_copy), Toast.LENGTH_SHORT);
                }
                StatsReporter2.logStringEvent(67262581, "name_s", "copy_link_from_long_click");
            } else if (id == R.id.share_webpage) {
                DisplayUtils2.dismissPopup(popupWindow);
                shareUrl(currentLinkUrl);
                StatsReporter2.logStringEvent(67262581, "name_s", "share_link_from_long_click");
            } else if (id == R.id.open_in_current) {
                DisplayUtils2.dismissPopup(popupWindow);
                mainController.navigateTo(currentLinkUrl);
                StatsReporter2.logStringEvent(67262581, "name_s", "show_image_from_long_click");
            } else if (id == R.id.save_image) {
                DisplayUtils2.dismissPopup(popupWindow);
                // Nothing is saved unless PermissionChecker confirms that storage is available
                // with the given byte amount free.
                if (PermissionChecker.checkSdcardAvailable(activity, true, 10485760L)) {
                    // For a data URL, the MIME type is the text between "data:" and the first ';'.
                    // The payload is read after the first ',' that follows that ';'.
                    if (currentLinkUrl.startsWith("data:") && currentLinkUrl.length() > "data:image/jpg;base64,".length() && currentLinkUrl.indexOf(";") > 0) {
                        // For "data:image/png;base64,iVBO" the ';' sits at index 14, so imageType
                        // is "image/png". The payload starts at index 22, after the comma. The
                        // file is named by the current epoch milliseconds plus the extension in
                        // the download folder, and a failed write shows a toast.
                        int index = currentLinkUrl.indexOf(";");
                        String imageType = currentLinkUrl.substring("data:".length(), index);
                        String ext = FileUtil.getExtensionFromMimeType(imageType);
                        String name = System.currentTimeMillis() + "." + ext;
                        String path = FileUtil.getDownloadDir() + File.separator + name;
                        byte[] data = FileUtil.decodeBase64(currentLinkUrl.substring(currentLinkUrl.indexOf(",", index) + 1));
                        boolean success = FileUtil.writeFile(data, path);
                        if (!success) {
                            DialogUtils.showToast(activity, activity.getResources().getText(R.string.cannot_download), Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Other URLs go to the download manager. The MIME type comes from the
                        // guessed file name when it is an image name and falls back to image/jpeg.
                        String guessedName = URLUtil.guessFileName(currentLinkUrl, "", "");
                        String mimeType = guessedName != null && FileUtil.isImage(guessedName) ? FileUtil.getMimeType(guessedName) : null;
                        if (mimeType == null) {
                            mimeType = "image/jpeg";
                        }
                        mainController.startDownload(currentLinkUrl, null, null, mimeType, 0L);
                    }
                }
                StatsReporter2.logStringEvent(67262581, "name_s", "save_image_from_long_click");
            } else if (id == R.id.share_image) {
                DisplayUtils2.dismissPopup(popupWindow);
                shareUrl(currentLinkUrl);
                StatsReporter2.logStringEvent(67262581, "name_s", "share_image_from_long_click");
            } else if (id == R.id.mark_ad) {

                DisplayUtils2.dismissPopup(popupWindow);
                SuperBrowserWebView web = tabManager.getCurrentWebView();

                if (web != null) {
                    // The script gets the target URL, the menu type and a position of touchX plus
                    // the page's scrollY; touchX 300 with scrollY 1200 gives 1500. loadUrl then
                    // runs the script in the page.
                    String script = AdBlockScripts.getInstance(appContext).buildRemoveAdScript(currentLinkUrl, longClickType, touchX + web.getScrollY());
                    web.loadUrl(script);
                }
                StatsReporter2.logStringEvent(67262581, "name_s", "ad_block_from_long_click");
            } else if (id == R.id.web_top_ad_view) {
                // Tapping the banner opens the full-screen ad view with the same ad; adClicked is
                // only ever set to true here.
                if (null != webTopAdFullView) {
                    webTopAdFullView.showFullAd();
                    if (!adClicked) {
                        adClicked = true;
                    }
                }
            }
        }
    }

    /**
     * Shared layout params that fill both directions; used for the video view inside its container
     * and for the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;
    private View loadingView;
    @Override
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null) return;

        // While one custom view is showing, a second request gets its callback told it was hidden
        // at once, and the current view stays.
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The current orientation is saved so exitCustomView can restore it after the page's
        // requested orientation has been applied.
        savedOrientation = activity.getRequestedOrientation();
        final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

        // The video container is added straight to the decor view, above the whole browser layout,
        // and consumes every touch that reaches it.
        customViewContainer = new VideoContainerLayout(activity);

        customView = view;

        customViewContainer.addView(customView, FULL_SCREEN_PARAMS);
        decor.addView(customViewContainer, FULL_SCREEN_PARAMS);

        DisplayUtils2.setFullScreen(activity.getWindow(), true);

        customViewCallback = callback;

        activity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean customViewShowing() {
        return customView != null;
    }

    /**
     * Needs both the view and the callback. It leaves full screen, removes the container, notifies
     * the callback, clears the view references and then restores the saved orientation.
     */
    @Override
    public void exitCustomView() {
        if (customView == null || customViewCallback == null) {
            // No custom view or callback, so nothing to hide
            return;
        }

        DisplayUtils2.setFullScreen(activity.getWindow(), false);

        final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(customViewContainer);
        }

        customViewCallback.onCustomViewHidden();

        customViewContainer = null;
        customView = null;

        activity.setRequestedOrientation(savedOrientation);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /**
     * The loading view is inflated on first request and the same instance is returned afterwards.
     */
    @Override
    public View getVideoLoadingView() {
        if (null == loadingView) {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.lite_video_loading_progress, null);
        }
        return loadingView;
    }

    private boolean isSuggestionVisible() {
        return suggestionView != null && suggestionView.getVisibility() == View.VISIBLE;
    }

    public AddressSuggestionView getSuggestionView() {
        return suggestionView;
    }

    public TabController getTabController() {
        return tabManager;
    }

    /**
     * A black full-screen frame for video. Its onTouchEvent returns true, so touches that reach it
     * go no further.
     */
    static class VideoContainerLayout extends FrameLayout {

        public VideoContainerLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return true;
        }
    }

    private SearchSuggestionPopup searchPopup = null;

    /**
     * Handles three broadcast types: search-engine change refreshes the address bar, hot words
     * turn the home view's hot words on, and top sites restart the home view's top sites.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "search_local_broadcast")) {
                String type = intent.getStringExtra("search_local_broadcast");
                if (TextUtils.equals(type, "search_broadcast_type_se")) {
                    clearAddressFocus();
                } else if (TextUtils.equals(type, "search_broadcast_action_hw")) {
                    if (null != homeView) {
                        homeView.setHotWordsEnabled(true);
                    }
                }  else if (TextUtils.equals(type, "search_broadcast_type_topsite")) {
                    if (null != homeView) {
                        homeView.startTopSites();
                    }
                }
            }
        }
    };

    /**
     * Credit increases show a reward through RewardHelper. Task types 1 and 2 each open
     * RewardLoadingActivity with a fixed argument of their own, and other types do nothing.
     */
    private CreditDynamicReceiver creditReceiver = new CreditDynamicReceiver() {
        @Override
        protected void onCreditScoreUpdated(long credit) {
            super.onCreditScoreUpdated(credit);
        }

        @Override
        protected void onCreditRaised(long credit) {
            super.onCreditRaised(credit);
            RewardHelper.showCreditReward(appContext, credit);
        }

        @Override
        protected void onTaskClicked(int type) {
            super.onTaskClicked(type);
            Context context = activity;
            switch (type) {
                case 1:
                    RewardLoadingActivity.start(context, 19);
                    break;
                case 2:
                    RewardLoadingActivity.start(context, 20);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void hideSecurityIcon() {
        if (null != addressBar) {
            addressBar.hideSecurityIcon();
        }
    }

    @Override
    public void setSecurityLevel(int securityLevel) {
        if (null != this.addressBar) {
            this.addressBar.setSecurityLevel(securityLevel);
        }
    }

    /**
     * Stores the target and type 0, then routes the link menu's copy, share and mark-ad items to
     * onClick.
     */
    private void bindLinkMenu(View anchor, String url) {
        currentLinkUrl = url;
        longClickType = 0;
        anchor.findViewById(R.id.cope_address).setOnClickListener(this);
        anchor.findViewById(R.id.share_webpage).setOnClickListener(this);
        anchor.findViewById(R.id.mark_ad).setOnClickListener(this);

    }

    /**
     * Stores the target and type 1, then routes the image menu's open, save, share and mark-ad
     * items to onClick.
     */
    private void bindImageMenu(View anchor, String url) {
        currentLinkUrl = url;
        longClickType = 1;
        anchor.findViewById(R.id.open_in_current).setOnClickListener(this);
        anchor.findViewById(R.id.save_image).setOnClickListener(this);
        anchor.findViewById(R.id.share_image).setOnClickListener(this);
        anchor.findViewById(R.id.mark_ad).setOnClickListener(this);
    }

    /**
     * Builds a fresh popup for each long-click on an image or a link and shows it centred with the
     * black foreground behind it. Any other hit type returns false and leaves the event to the
     * caller.
     */
    @Override
    public boolean onWebViewLongClick(View view, WebView.HitTestResult result) {


        int type = result.getType();
        String url = result.getExtra();
        pendingUrl = null;
        ColorStateList iconColors;
        int iconColor = appContext.getResources().getColor(R.color.lite_blue);
        // Menu text turns the blue colour when pressed or selected and is dark grey otherwise; the
        // empty state set at the end matches all remaining states.
        iconColors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        iconColor,
                        iconColor,
                        Color.DKGRAY
                }
        );

        View anchor = activity.getLayoutInflater().inflate(R.layout.lite_popupwindow_src_anchor, null);
        TextView copeAddressBtn = (TextView) anchor.findViewById(R.id.cope_address);
        TextView shareWebpageBtn = (TextView) anchor.findViewById(R.id.share_webpage);
        TextView openInCurrentBtn = (TextView) anchor.findViewById(R.id.open_in_current);
        TextView saveImageBtn = (TextView) anchor.findViewById(R.id.save_image);
        TextView shareImageBtn = (TextView) anchor.findViewById(R.id.share_image);
        TextView markAdBtn = (TextView) anchor.findViewById(R.id.mark_ad);
        anchor.findViewById(R.id.root_view).setBackgroundColor(Color.WHITE);


        copeAddressBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        shareWebpageBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        openInCurrentBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        saveImageBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        shareImageBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        markAdBtn.setBackgroundResource(R.drawable.lite_selector_bg);
        copeAddressBtn.setTextColor(iconColors);
        shareWebpageBtn.setTextColor(iconColors);
        openInCurrentBtn.setTextColor(iconColors);
        saveImageBtn.setTextColor(iconColors);
        shareImageBtn.setTextColor(iconColors);
        markAdBtn.setTextColor(iconColors);
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // For images the WebView is also asked for the enclosing link's href, which comes
                // back through uiHandler as message 10.
                if (null != uiHandler) {
                    Message hrefMessage = uiHandler.obtainMessage();
                    hrefMessage.what = 10;
                    ((WebView) view).requestFocusNodeHref(hrefMessage);
                }
                bindImageMenu(anchor, url);
                openInCurrentBtn.setVisibility(View.VISIBLE);
                saveImageBtn.setVisibility(View.VISIBLE);
                shareImageBtn.setVisibility(View.VISIBLE);
                // The mark-ad item appears in both menus only while ad blocking is enabled in
                // AppSettings.
                if (AppSettings.getInstance(appContext).isAdBlockEnabled()) {
                    markAdBtn.setVisibility(View.VISIBLE);
                } else {
                    markAdBtn.setVisibility(View.GONE);
                }
                copeAddressBtn.setVisibility(View.GONE);
                shareWebpageBtn.setVisibility(View.GONE);
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                bindLinkMenu(anchor, url);
                openInCurrentBtn.setVisibility(View.GONE);
                saveImageBtn.setVisibility(View.GONE);
                shareImageBtn.setVisibility(View.GONE);
                copeAddressBtn.setVisibility(View.VISIBLE);
                shareWebpageBtn.setVisibility(View.VISIBLE);
                if (AppSettings.getInstance(appContext).isAdBlockEnabled()) {
                    markAdBtn.setVisibility(View.VISIBLE);
                } else {
                    markAdBtn.setVisibility(View.GONE);
                }
                break;
            default:
                return false;
        }

        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        int mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        // The popup is the screen width minus 60 px wide and is later placed at x = 30, leaving 30
        // px on each side. Its dismiss listener hides the black foreground again.
        popupWindow = new PopupWindow(anchor, mScreenWidth - 60, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.lite_dialog_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != blackForeground) {
                    blackForeground.setVisibility(View.GONE);
                }
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            // measure(0, 0) measures with unspecified bounds so the popup's height is known before
            // it is shown. With a 1920 px screen and a 600 px popup, y is 660.
            popupWindow.getContentView().measure(0, 0);
            int anchorHeight = popupWindow.getContentView().getMeasuredHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mScreenHeight = metrics.heightPixels;
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            int y = (mScreenHeight - anchorHeight) / 2;
            try {
                // The popup and black foreground are only shown when DisplayUtils2 allows a
                // window. An exception while showing is caught, and the method still returns true.
                if (DisplayUtils2.canShowWindow(appContext)) {
                    popupWindow.showAtLocation(tabContainer, Gravity.NO_GRAVITY, 30, y);
                    showBlackForeground();
                }
            } catch (Exception e) {
            }
        }
        StatsReporter2.logStringEvent(67262581, "name_s", "long_click_from_webpage");
        return true;
    }


    public void showBlackForeground() {
        if (blackForeground != null) {
            blackForeground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The address bar and the suggestion layout under it are always shown or hidden together.
     */
    private void setAddressBarPanelVisibility(int visibility) {
        setAddressBarVisibility(visibility);
        suggestionLayout.setVisibility(visibility);
    }


    /**
     * Shows a toast unless the overlay is open, stops the current page and clears its history. It
     * then loads the home asset URL, which onPageStarted turns into the home view.
     */
    public void goHomeAndClearHistory() {
        if (null != suggestionView && suggestionView.getVisibility() != View.VISIBLE) {
            DialogUtils.showToast(MainController.getActivity(), MainController.getActivity().getText(R.string.toast_circle_image_go_homepage), Toast.LENGTH_SHORT);
        }
        if (null != addressBar) {
            addressBar.dismissSecurityPopup();
        }
        if (null != tabManager) {
            SuperBrowserWebView web = tabManager.getCurrentWebView();
            if (web != null) {
                web.stopLoading();
                web.clearHistory();
            }
            tabManager.getCurrentTab().loadUrl("file:///android_asset/blank.html");
        }
        if (null != mainController) {
            mainController.onLoadStateChanged();
        }

        showSuggestionOrHome(false);
        SafetyApplication.sDefaultEnabled = true;


    }

    /**
     * Hiding the bar also hides its shadow, but showing the bar leaves the shadow as it is.
     */
    private void setAddressBarVisibility(int visibility) {
        addressBar.setVisibility(visibility);
        if (visibility == View.GONE) {
            addressBarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter means hide. Outside light mode the shadow is always gone. A hide request is
     * ignored while the overlay is open, and a show request fades the shadow's alpha from 0 to 0.4
     * over 200 ms with a cached animator.
     */
    private void setShadowVisibility(boolean hide) {
        if (!ThemeManager.isLightMode(AppSettings.getInstance(appContext).getThemeType())) {
            addressBarShadow.setVisibility(View.GONE);
        } else if (hide) {
            if (suggestionView.getVisibility() != View.VISIBLE) {
                addressBarShadow.setVisibility(View.GONE);
            }
        } else {
            addressBarShadow.setVisibility(View.VISIBLE);
            if (null == addressShadowAnimator) {
                addressShadowAnimator = ObjectAnimator.ofFloat(addressBarShadow, "alpha", 0.0f, 0.4f);
                addressShadowAnimator.setDuration(200);
            }
            addressShadowAnimator.start();
        }
    }

    /**
     * Opening the overlay shows the shadow. Over the home view it also shows the tips and fades in
     * over 150 ms; elsewhere the tips are hidden. Closing hides the shadow only once no page is
     * loading.
     */
    private void setSuggestionVisibility(int visibility) {
        suggestionView.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            setShadowVisibility(false);

            if (homeView.getVisibility() == View.VISIBLE) {
                suggestionView.setSuggestionTips(View.VISIBLE);
                if (null == suggestionShowAnimator) {
                    suggestionShowAnimator = ObjectAnimator.ofFloat(suggestionView, "alpha", 0.0f, 1.0f);
                    suggestionShowAnimator.setDuration(150);
                }
                suggestionShowAnimator.start();
            } else {
                suggestionView.setSuggestionTips(View.GONE);
            }
        }
        if (visibility == View.GONE) {
            if (!pageLoading) {
                setShadowVisibility(true);
            }
        }
    }

    /**
     * The banner is kept only on an eligible page while no show window is running or the window is
     * still open. With a 60000 ms interval, a banner shown 30000 ms ago stays and one shown 90000
     * ms ago is hidden. Hiding also resets topAdShownTime to 0, and a negative delta counts as
     * expired.
     */
    private void updateTopAdLayout() {
        if (null != topAdLoader) {
            // the top ad stays only on an eligible page within its show interval
            boolean shouldHide = true;
            if (topAdEligible) {
                long now = System.currentTimeMillis();
                if (null != topAdLoader) {
                    long delta = now - topAdShownTime;
                    if (topAdShownTime == 0 || (delta >= 0 && delta < adShowIntervalMs)) {
                        shouldHide = false;
                    }
                }
            }
            if (shouldHide && null != topAdLoader && null != webTopAdTip && webTopAdTip.getVisibility() == View.VISIBLE) {
                webTopAdTip.onAdHidden();
                webTopAdTip.setVisibility(View.GONE);
                topAdShownTime = 0;
            }
        }
    }

    /**
     * Requests only on eligible pages while the counter is 0 and the request interval has passed;
     * a negative delta also counts as passed. A non-zero counter above adMaxImpressions is reset
     * to 0, so the request waits for the next page start.
     */
    private void maybeRequestTopAd() {
        if (null != topAdLoader) {
            if (topAdEligible) {
                if (adImpressionCount != 0) {
                    if (adImpressionCount > adMaxImpressions) {
                        adImpressionCount = 0;
                    }
                } else {

                    long delta = System.currentTimeMillis() - lastAdRequestTime;
                    if (delta < 0 || delta >= adRequestIntervalMs) {
                        topAdLoader.load(buildTopAdRequestParams());
                        adImpressionCount = 1;
                        lastAdRequestTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    private AdLoader.AdLoadListener topAdListener = new AdLoader.AdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd nativeAd, boolean fromCache) {
            // The same NativeAd is bound to the banner and to the full view. If the bar is visible
            // the banner animates in and stamps the show time. Otherwise it is parked one banner
            // height above its place, where onTopBarShown can animate it in later.
            if (null != webTopAdTip) {
                adAnimating = false;
                adClicked = false;
                webTopAdTip.bindAd(nativeAd);
                webTopAdFullView.bindAd(nativeAd);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webTopAdTip.getLayoutParams();
                if (addressBarVisible) {
                    if (!adAnimating && null != adShowAnimator) {
                        adShowAnimator.start();
                        if (!adShown) {
                            adShown = true;
                        }
                        if (topAdShownTime == 0) {
                            topAdShownTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    params.topMargin = -getTopAdHeight();
                }
                webTopAdTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdImpressed(View view, CustomEventType eventType) {
        }
        // A click hides the banner, logs the click and hides the full ad view.
        @Override
        public void onAdClicked(View view, CustomEventType eventType) {
            if (null != webTopAdTip) {
                webTopAdTip.onAdHidden();
                webTopAdTip.setVisibility(View.GONE);

                StatsReporter2.logStringEvent(67262581, "name_s", "click_ad_web_top");
            }
            if (null != webTopAdFullView) {
                webTopAdFullView.setVisibility(View.GONE);
            }
        }
        @Override
        public void onAdFailed(Object result) {

        }
        @Override
        public void onAdClosed() {
        }
        @Override
        public long getLastLoadTime(){
            return 0;
        }
        @Override
        public void setLastLoadTime(long limit){

        }

        @Override
        public void onAdRequest() {
        }
        @Override
        public long getLastShowTime(){
            return 0;
        }
    };

    /**
     * False for an empty or null URL and for any URL containing either of the two listed host
     * substrings; true otherwise.
     */
    private boolean isSearchUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                !url.contains("google.com") &&
                !url.contains("youtube.com");
    }

    /**
     * Every request setting comes from TopAdConfig, and the preload flag reuses the top-ad enabled
     * switch; the placement id is fixed.
     */
    private AdLoader.AdRequestParams buildTopAdRequestParams() {
        boolean preload = TopAdConfig.getInstance(appContext).isTopAdEnabled();
        long interval = TopAdConfig.getInstance(appContext).getLoadInterval();
        long outdate = TopAdConfig.getInstance(appContext).getOutdateTime();
        boolean autoLoadImage = TopAdConfig.getInstance(appContext).isAutoLoadImage();
        boolean forceRequest = TopAdConfig.getInstance(appContext).isForceRequest();
        String backupPlacementId = TopAdConfig.getInstance(appContext).getBackupPlacementId();
        AdLoader.AdRequestParams params = new AdLoader.AdRequestParams("SBrowser-Webview-Top-0003", preload, backupPlacementId);
        params.setInterval(interval);
        params.setAutoLoadImage(autoLoadImage);
        params.setForceRequest(forceRequest);
        params.setOutdate(outdate);
        return params;
    }

    /**
     * Only when TopAdConfig enables the top ad are the intervals and limit read, the loader
     * created with topAdListener and the animators built. Otherwise topAdLoader stays null and all
     * ad paths do nothing.
     */
    private void initTopAd() {
        boolean configTopAd = TopAdConfig.getInstance(appContext).isTopAdEnabled();
        if (configTopAd) {
            adRequestIntervalMs = TopAdConfig.getInstance(appContext).getRequestInterval();
            adMaxImpressions = TopAdConfig.getInstance(appContext).getMaxImpressions();
            adShowIntervalMs = TopAdConfig.getInstance(appContext).getShowInterval();
            topAdLoader = new AdLoader(appContext);
            topAdLoader.setListener(topAdListener);
            setupTopAdAnimators();
        }
    }

    /**
     * Both animators map a value to a margin of value times minus the banner height. Showing runs
     * from 1 to 0, from fully above to in place, and hiding runs from 0 to 1. With a 144 px
     * banner, 0.5 gives -72. Each end listener sets the exact resting margin, clears adAnimating
     * and tells the tip it was shown or hidden.
     */
    private void setupTopAdAnimators() {
        if (webTopAdTip != null) {
            adShowAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            adShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    adAnimating = true;
                    float progress = (Float) animation.getAnimatedValue();
                    int topMargin = (int) (progress * -getTopAdHeight());
                    setTopAdMargin(topMargin);
                }
            });
            adShowAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setTopAdMargin(0);
                    adAnimating = false;
                    if (null != webTopAdTip) {
                        webTopAdTip.onAdShown();
                    }
                }
            });
            adShowAnimator.setInterpolator(new DecelerateInterpolator());
            adShowAnimator.setDuration(200);

            adHideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            adHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    adAnimating = true;
                    float progress = (Float) animation.getAnimatedValue();
                    int topMargin = (int) (progress * -getTopAdHeight());
                    setTopAdMargin(topMargin);
                }
            });
            adHideAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setTopAdMargin(-getTopAdHeight());
                    adAnimating = false;
                    if (null != webTopAdTip) {
                        webTopAdTip.onAdHidden();
                    }
                }
            });
            adHideAnimator.setInterpolator(new DecelerateInterpolator());
            adHideAnimator.setDuration(200);
        }
    }

    /**
     * The cast requires the banner's parent to be a LinearLayout. Setting the params again makes
     * the new margin take effect in layout.
     */
    private void setTopAdMargin(int topMargin) {
        if (null != webTopAdTip) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webTopAdTip.getLayoutParams();
            params.topMargin = topMargin;
            webTopAdTip.setLayoutParams(params);
        }
    }

    /**
     * Uses the banner's laid-out height, falling back to 48 dp when it has not been laid out or is
     * missing; at density 3 that is 144 px.
     */
    private int getTopAdHeight() {
        int height = 0;
        if (null != webTopAdTip) {
            height = webTopAdTip.getHeight();
        }
        if (height <= 0) {
            height = DisplayUtils2.dip2px(appContext, 48.0F);
        }
        return height;
    }

    /**
     * The guide view is inflated from its ViewStub on first use and reused after that.
     */
    @Override
    public void showCommonGuide(String urlKey, int ruleId) {
        if (null == guideView) {
            guideView = (BrowserCommonGuidePopView) guideStub.inflate();
        }
        guideView.show(1, urlKey, ruleId);

    }

    @Override
    public void checkLoginReward() {
        // The login reward is reported only when AccountHelper finds a logged-in account.
        if (!AccountHelper.isLoggedIn(appContext, LoginConfig.fallbackIds)) {
        } else {
            RewardHelper.report(133);
        }
    }

    /**
     * Renders the root background at the cached screen size into a bitmap and hands it to the
     * shortcut menu.
     */
    @Override
    public void updateShortcutMenuBackground() {
        if (null != shortcutMenuBar && null != rootView) {
            Drawable d = rootView.getBackground();
            Bitmap cachedBitmap = DisplayUtils2.drawableToBitmap(d, screenWidth, screenHeight);
            shortcutMenuBar.setBackgroundBitmap(cachedBitmap);
        }
    }

    /**
     * Showing fades the overlay shadow's alpha from 0 to 0.8 over 200 ms. Hiding starts the
     * reverse fade and sets the view GONE in the same call. Both animators are created once and
     * reused.
     */
    @Override
    public void showSuggestionShadow(boolean show) {
        if (show) {
            addressShadowView.setVisibility(View.VISIBLE);
            if (null == shadowShowAnimator) {
                shadowShowAnimator = ObjectAnimator.ofFloat(addressShadowView, "alpha", 0.0f, 0.8f);
                shadowShowAnimator.setDuration(200);
            }
            shadowShowAnimator.start();
        } else {
            if (null == shadowHideAnimator) {
                shadowHideAnimator = ObjectAnimator.ofFloat(addressShadowView, "alpha", 0.8f, 0.0f);
                shadowHideAnimator.setDuration(200);
            }
            shadowHideAnimator.start();
            addressShadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Set once in the constructor to 66 dp in pixels.
     */
    private int addressBarHeight = 0;

    @Override
    public int getAddressBarHeight() {
        return addressBarHeight;
    }

    /** Opens the bookmark screen as the shortcut menu's bookmark item does. */
    @Override
    public void onShowBookmarks() {
        if (null != shortcutMenuBar) {
            shortcutMenuBar.onClick(shortcutMenuBar.findViewById(R.id.shortcut_menu_bar_bookmark));
        }
    }

    /**
     * Logs one stats event for each call; the domain and count are not recorded.
     */
    @Override
    public void onAdBlocked(String domain, int count) {
        StatsReporter2.logStringEvent(67262581, "name_s", "ad_blocked_in_page");
    }

    /**
     * Showing makes the mask visible and fades it in over 150 ms with a cached animator. Hiding
     * removes it at once.
     */
    public void showShortcutMask(boolean show) {
        if (show) {
            if (null == shortcutMaskAnimator) {
                shortcutMaskAnimator = ObjectAnimator.ofFloat(shortcutMaskView, "alpha", 0.0f, 1.0f);
                shortcutMaskAnimator.setDuration(150);
            }
            shortcutMaskView.setVisibility(View.VISIBLE);
            shortcutMaskAnimator.start();
        } else {
            shortcutMaskView.setVisibility(View.GONE);
        }
    }

}
