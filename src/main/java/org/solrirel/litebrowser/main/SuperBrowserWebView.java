/*
 * WebView subclass whose three constructors all apply one fixed browser configuration, and which
 * sorts scroll changes into events for one optional ScrollListener. configureSettings turns on
 * JavaScript, DOM storage, zoom and caching, and keeps file-URL access off. It also applies
 * per-API-level adjustments, many wrapped in try/catch so a failing call is skipped and
 * construction continues. Several overrides (goBack, onPause, onAttachedToWindow, loadUrl with
 * headers) swallow exceptions, and destroyWebView detaches the view before destroying it.
 */
package org.solrirel.litebrowser.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.uma.graphics.view.SafeWebView;

public class SuperBrowserWebView extends SafeWebView {

    private ScrollListener scrollListener;

    public SuperBrowserWebView(Context context) {
        super(context);
        configureSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureSettings(context);
    }

    /**
     * Builds an Android 4.0-style user agent from the device release and language, e.g. release
     * 4.0.3 and language en give "Mozilla/5.0 (Linux; U; Android 4.0.3; en; Build/Android_V01.01)
     * AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30".
     */
    private String getAndroid_4_0_DefaultUserAgent() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Mozilla/5.0");

        buffer.append(" (Linux; U; Android ").append(Build.VERSION.RELEASE).append("; ");
        buffer.append(Locale.getDefault().getLanguage());
        buffer.append("; ");
        buffer.append("Build/Android_V01.01");

        buffer.append(") AppleWebKit/534.30 (KHTML, like Gecko) ");

        buffer.append("Version/4.0 Mobile Safari/534.30");

        return buffer.toString();
    }

    /**
     * Only general file access follows the argument; on API 16 and later, file-URL access to other
     * files and to any origin is always switched off, whatever the argument.
     */
    public void setWebViewFileAccess(boolean b) {
        WebSettings settings = this.getSettings();
        settings.setAllowFileAccess(b);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureSettings(Context context) {
        WebSettings settings = getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);

        settings.setSaveFormData(true);

        settings.setDatabaseEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(true);
        // flag is true when either multitouch feature exists; on-screen zoom buttons are then
        // hidden and shown only on devices with neither.
        PackageManager manager = context.getPackageManager();
        try {
            boolean flag = false;
            if (!manager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                    && !manager.hasSystemFeature("android.hardware.faketouch.multitouch.distinct")) {
                flag = false;
            } else {
                flag = true;
            }
            settings.setDisplayZoomControls(!flag);
            this.setVerticalScrollBarEnabled(true);
            this.setVerticalScrollbarOverlay(true);
            this.setHorizontalScrollBarEnabled(false);
            this.setHorizontalScrollbarOverlay(false);
            this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);


            // On API below 19 the AppCacheManager is initialised with the cache directory, and its
            // max size is applied only below 18. Any Exception or Error here, such as app-cache
            // methods missing on newer platforms, is swallowed so the remaining settings still
            // run.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            try {
                String cachePath = context.getCacheDir().toString();
                if (Build.VERSION.SDK_INT < 19) {
                    AppCacheManager.init(context, cachePath);
                }
                if (Build.VERSION.SDK_INT < 18) {
                    settings.setAppCacheMaxSize(AppCacheManager.getInstance(context,
                            cachePath).getMaxSize());
                }
                settings.setAppCachePath(cachePath);
                if (Build.VERSION.SDK_INT < 17) {
                    settings.setEnableSmoothTransition(true);
                }
                if (Build.VERSION.SDK_INT < 19) {
                    settings.setDatabasePath(context.getCacheDir() + "/databases");
                }
            } catch (Exception | Error e) {
            }
            try {
                // SDK_INT above 16 means API 17 and later, where
                // setMediaPlaybackRequiresUserGesture exists; media then needs a user gesture to
                // start.
                if (Build.VERSION.SDK_INT > 16)
                    settings.setMediaPlaybackRequiresUserGesture(true);
            } catch (Exception e) {
            } catch (Throwable e) {
            }

            try {
                settings.setAppCacheEnabled(true);
            } catch (Exception | Error e) {
            }

            settings.setGeolocationDatabasePath(context.getFilesDir().toString());

            settings.setSupportZoom(true);

            settings.setAllowContentAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setDefaultTextEncodingName("utf-8");

            // Called after the other settings, so general file access ends up off for every
            // instance.
            setWebViewFileAccess(false);

            settings.setSupportMultipleWindows(false);

            if (Build.MODEL.contains("HUAWEI") && Build.VERSION.SDK_INT == 15) {
                // HUAWEI devices on API 15 get a fixed user agent
                settings.setUserAgentString(getAndroid_4_0_DefaultUserAgent());
            }

            // Calls setPageCacheCapacity with 5 by reflection through ReflectUtils, since it is
            // not part of the public WebSettings API.
            ReflectUtils.invokeMethod(settings, "setPageCacheCapacity", 5);

            // On API 17 with accessibility on, the manager's private setState(int) is found by
            // reflection and invoked with 0; any failure is ignored.
            if (Build.VERSION.SDK_INT == 17) {
                try {
                    AccessibilityManager mAccessibilityManager = (AccessibilityManager) context.getSystemService(
                            Context.ACCESSIBILITY_SERVICE
                    );
                    if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
                        Method setStateMethod = mAccessibilityManager.getClass().getDeclaredMethod(
                                "setState", Integer.TYPE
                        );
                        setStateMethod.setAccessible(true);
                        setStateMethod.invoke(mAccessibilityManager, 0x00000000);
                    }
                } catch (Exception | Error e) {
                }
            }
        } catch (Exception | Error e) {
        }
        // On API 16 the JavaScript interfaces named accessibility and accessibilityTraversal are
        // removed from this view; failures are ignored.
        if (Build.VERSION.SDK_INT == 16) {
            try {
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, mixed content follows the compatibility mode instead of the
            // platform default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies are accepted for this view on API 21 and later.
                cookieManager.setAcceptThirdPartyCookies(this, true);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Removes the view from its parent first, then stops loading, clears child views and destroys
     * it; any Throwable is swallowed, so callers get no signal of failure.
     */
    public void destroyWebView() {
        try {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
        } catch (Throwable e) {
        }
    }

    /**
     * Null or empty URLs are ignored instead of being passed to the WebView.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    /**
     * If loading with the extra headers throws, the same URL is loaded again through the
     * superclass without them.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {

        }
    }

    /**
     * Content height times scale is compared with the viewport bottom (height plus scrollY);
     * within 3 px counts as the end and only the direction is reported. Otherwise scrollY 0 gives
     * onScrollToTop. Any other position gives onScrolled, plus onNearBottom when scrolling down
     * with the viewport bottom at 80% of content or more. Example: content 1000 × 1.5 = 1500,
     * height 800, scrollY 450 gives 1250, which is at least 1200 and not within 3, so onScrolled
     * then onNearBottom(450).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        float webContent = getContentHeight() * getScale();
        float webVisibleSize = getHeight() + getScrollY();
        if (Math.abs(webContent - webVisibleSize) < 3) {
            if (scrollListener != null) {
                scrollListener.onScrollDirectionChanged(getScrollY(), t > oldt);
            }
            return;
        } else if (getScrollY() == 0) {
            if (scrollListener != null) {
                scrollListener.onScrollToTop();
            }
        } else {
            if (scrollListener != null) {
                scrollListener.onScrolled(l, t, oldl, oldt);
            }
            if (t > oldt && webVisibleSize >= webContent * 0.8f) {
                if (scrollListener != null) {
                    scrollListener.onNearBottom(getScrollY());
                }
            }
        }
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Receives the events sorted by onScrollChanged; scrollingDown is t > oldt, and while no
     * listener is set the events are dropped.
     */
    public interface ScrollListener {
        void onScrollToTop();

        void onNearBottom(int scrollY);

        void onScrolled(int l, int t, int oldl, int oldt);

        void onScrollDirectionChanged(int scrollY, boolean scrollingDown);
    }

}
