/*
 * Home screen container. A RecyclerView is filled by HomePageAdapter, which also supplies the
 * search bar, top sites and ad views; the clean panel, clean guide and theme tip are overlays.
 * setController and setMainUICallback connect it to the browser UI, and the callback must be set
 * before resetHome or onSearchModeChanged runs, because the theme code casts it. Opening search
 * slides the list up so the search bar sits under the address bar, and closing slides it back.
 * Every touch goes to the clean panel first, and a tap or back press outside the expanded panel
 * collapses it.
 */
package org.solrirel.litebrowser.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.HomeAdPageView;
import org.solrirel.litebrowser.addressbar.AddressSuggestionView;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.main.BrowserMainController;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.litebrowser.widgets.HomeSearchBar;

import unnamed.AppSettings;
import unnamed.DisplayUtils;
import unnamed.PrefsUtils2;
import unnamed.ThemeManager;

public class HomeView extends FrameLayout implements HomePageCallback {

    private Context context;

    private HomeSearchBar searchBar;

    /**
     * Read once at construction and passed to the search bar.
     */
    private boolean voiceSupported;
    private RelativeLayout cleanGuideLayout;
    private HomePageAdapter adapter;
    private FrameLayout randomTipLayout, rootLayout;
    private HomeTopSitesView topSitesView;
    private HomeAdPageView adPageView;
    private RecyclerView recyclerView;

    private HomeCleanView cleanView;
    private Bitmap thumbnail = null;
    private HomePageListener mainUICallback;

    /**
     * -1 means not measured yet. It is computed on the first search open and reused afterwards,
     * even if the layout changes later.
     */
    private float scrollOffset = -1;

    private final boolean enabled = false;

    //主动移动
    private AnimatorSet showAnimatorSet,hideAnimatorSet;
    /**
     * Each animator is created on first use, so its start and end values are fixed by the values
     * at that moment.
     */
    private Animator translateUpAnimator, translateDownAnimator, searchAlphaOutAnimator, searchAlphaInAnimator, titleAlphaOutAnimator, titleAlphaInAnimator;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.lite_home_view, this, true);

        rootLayout = (FrameLayout) findViewById(R.id.id_framelayout_lite_home_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_home_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // The adapter must exist before the next lines, because the search bar, top sites and ad
        // views come from it rather than from this layout.
        adapter = new HomePageAdapter(this.context, this);
        recyclerView.setAdapter(adapter);

        voiceSupported = SearchEngineUtil.isVoiceSearchSupported(this.context);

        searchBar = adapter.getSearchBar();
        searchBar.setVoiceSupport(voiceSupported);

        topSitesView = adapter.getTopSitesView();
        adPageView = adapter.getAdPageView();

        cleanView = (HomeCleanView) findViewById(R.id.home_clean_view);
        cleanGuideLayout = (RelativeLayout) findViewById(R.id.home_clean_guide);
        randomTipLayout = (FrameLayout) findViewById(R.id.theme_random_tip);
        // The tip is shown only when the stored switch equals 1. Any other value hides it.
        if (1 == AppSettings.getInstance(HomeView.this.context).getThemeRandomSwitched()) {
            randomTipLayout.setVisibility(View.VISIBLE);
        } else {
            randomTipLayout.setVisibility(View.GONE);
        }

        ThemeManager.getInstance().applyViewTheme(rootLayout, ThemeManager.ThemeKeys.themeBGPicColorOrTransparent);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after initViews, so topSitesView is already set when setFullscreenMode uses
        // it.
        setFullscreenMode(PrefsUtils2.getBoolean(context, "sp_key_fullscreen_mode", false));
    }

    /**
     * Passes the same controller to each child that exists, and to the default browser guide
     * singleton when one is returned.
     */
    public void setController(MainUiController mainController) {
        if (adPageView != null) {
            adPageView.setIUiControllerListener(mainController);
        }
        if (topSitesView != null) {
            topSitesView.setController(mainController);
        }
        if (searchBar != null) {
            searchBar.setController(mainController);
        }
        if (adapter != null)
            this.adapter.setMainUiController(mainController);

        if (context != null) {
            DefaultBrowserGuide guide = DefaultBrowserGuide.getInstance(context);
            if (guide != null) {
                guide.setMainUiController(mainController);
            }
        }
    }

    public void setMainUICallback(HomePageListener callback) {
        mainUICallback = callback;
    }

    public void refreshTopSites() {
        if (topSitesView != null) {
            topSitesView.notifyDataChanged();
        }
    }

    /**
     * The minimum height is 63dp in every branch; only the grid column mode depends on the aspect
     * ratio. For 1080x1920, 1920 > 1296 gives the tall layout, while 1920x1080 gives the short
     * one.
     */
    public void setFullscreenMode(boolean isFullScreen) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int fixedHeight = DisplayUtils.dpToPx(context, 63f);
        if (height > 1.2 * width) {
            //长屏幕
            if (isFullScreen) {
                topSitesView.setMinimumHeight(fixedHeight);
            } else {
                topSitesView.setMinimumHeight(fixedHeight);
            }
            topSitesView.updateGridColumns(true);
        } else {
            //短屏幕
            if (isFullScreen) {
                topSitesView.setMinimumHeight(fixedHeight);
            } else {
                topSitesView.setMinimumHeight(fixedHeight);
            }
            topSitesView.updateGridColumns(false);
        }
    }
    public void stopTopSites(){
        if (topSitesView != null){
            topSitesView.refresh();
        }
    }

    /**
     * Restores the closed-search theme and then re-requests the top sites so the grid is rebuilt.
     */
    public void resetHome() {
        updateSearchBarTheme(false);
        if (topSitesView != null) {
            topSitesView.notifyDataChanged();
            // Back from the display settings: tiles and trends follow the switches again.
            topSitesView.requestTopSites();
        }
    }

    public Bitmap getThumbnail(){
        return thumbnail;
    }

    /**
     * Only requests data when the top sites view exists.
     */
    public void startTopSites() {
        if (topSitesView != null) {
            topSitesView.requestTopSites();
        }
    }


    /**
     * Picks backgrounds for the suggestion view and the title shadow. An open search and non-home
     * tabs use the same colour rules, while the home tab with the search closed always uses a
     * drawable and adds a shadow only for image themes. mainUICallback must be a
     * BrowserMainController with a current tab, since it is cast and dereferenced before the null
     * check.
     */
    private void updateSearchBarTheme(boolean searchOpen) {
        int themeType = AppSettings.getInstance(context).getThemeType();
        int themeColor = AppSettings.getInstance(context).getThemeColor();
        int themeViceColor = AppSettings.getInstance(context).getThemeViceColor();

        boolean isHome = ((BrowserMainController) mainUICallback).getTabController().getCurrentTab().isHomePage();
        if (mainUICallback != null) {
            AddressSuggestionView suggestionView = ((BrowserMainController) mainUICallback).getSuggestionView();
            if (searchOpen) {
                if (ThemeManager.isNightMode(themeType)) {
                    if (ThemeManager.isDefaultMode(themeType)) {
                        suggestionView.getMainView(true).setBackgroundColor(context.getResources().getColor(themeViceColor));
                    } else if (ThemeManager.isLightMode(themeType)) {
                        suggestionView.getMainView(true).setBackgroundDrawable(context.getResources().getDrawable(themeColor));
                    } else {
                        suggestionView.getMainView(true).setBackgroundColor(context.getResources().getColor(themeColor));
                    }
                } else
                    suggestionView.getMainView(false).setBackgroundColor(context.getResources().getColor(R.color.theme_coverd_color_white));
            } else {
                if (isHome) {
                    if (ThemeManager.isNightMode(themeType)) {
                        if (ThemeManager.isDefaultMode(themeType)) {
                            adapter.getTopView().getTopTitle().setShadowLayer(15.0f, 0, 0, Color.BLACK);
                        } else {
                            adapter.getTopView().getTopTitle().setShadowLayer(0.0f, 0, 0, Color.BLACK);
                        }
                        suggestionView.getMainView(true).setBackgroundDrawable(context.getResources().getDrawable(themeColor));
                    } else {
                        suggestionView.getMainView(false).setBackgroundColor(context.getResources().getColor(R.color.white));
                        adapter.getTopView().getTopTitle().setShadowLayer(0.0f, 0, 0, Color.BLACK);
                    }
                } else {
                    if (ThemeManager.isNightMode(themeType)) {
                        if (ThemeManager.isDefaultMode(themeType)) {
                            suggestionView.getMainView(true).setBackgroundColor(context.getResources().getColor(themeViceColor));
                        } else if (ThemeManager.isLightMode(themeType)) {
                            suggestionView.getMainView(true).setBackgroundDrawable(context.getResources().getDrawable(themeColor));
                        } else {
                            suggestionView.getMainView(true).setBackgroundColor(context.getResources().getColor(themeColor));
                        }
                    } else
                        suggestionView.getMainView(false).setBackgroundColor(context.getResources().getColor(R.color.theme_coverd_color_white));
                }
            }
        }
    }

    @Override
    public void onSearchModeChanged(boolean isOpenInsert) {
        // While the show or hide animation runs, the change is dropped rather than queued, so the
        // theme and shadow are not updated either.
        if (isScrolling) return;
        if (mainUICallback!=null) mainUICallback.showSuggestionShadow(isOpenInsert);
        updateSearchBarTheme(isOpenInsert);
        if (isOpenInsert){
            // Measured only once, after the search bar has been laid out.
            if (scrollOffset == -1) {
                // The list rises by the search bar's bottom edge minus the address bar's height. For
                // example y=300, height=120 and an address bar of 48px give 372px.
                scrollOffset = searchBar.getY() + searchBar.getHeight() - mainUICallback.getAddressBarHeight();
            }
            if (translateUpAnimator == null) {
                // The end value is captured here, so later changes to scrollOffset do not affect
                // this animator.
                translateUpAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -scrollOffset);
                translateUpAnimator.setInterpolator(new DecelerateInterpolator());
            }
            if (searchAlphaOutAnimator == null) {
                // Animates the alpha from 0 to 0, so the search bar and the title disappear at
                // once for the whole slide instead of fading.
                searchAlphaOutAnimator = ObjectAnimator.ofFloat(adapter.getSearchBar().getSearchBar(), "alpha", 0f, 0f);
            }
            if (titleAlphaOutAnimator == null) {
                titleAlphaOutAnimator = ObjectAnimator.ofFloat(adapter.getTopView().getTopTitle(), "alpha", 0, 0);
            }
            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
                showAnimatorSet.setDuration(200);
                // All three run together for 200ms.
                showAnimatorSet.playTogether(translateUpAnimator, searchAlphaOutAnimator, titleAlphaOutAnimator);
                showAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isScrolling = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isScrolling = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            showAnimatorSet.start();
        } else {
            // Nothing is restored when the list is not shifted. By this point the theme has
            // already been switched back.
            float offset = recyclerView.getTranslationY();
            if (offset == 0) return;
            if (translateDownAnimator == null) {
                // The start value is the offset seen on the first close, which is normally
                // -scrollOffset, and the animator keeps it afterwards.
                translateDownAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", offset, 0);
            }
            if (searchAlphaInAnimator == null) {
                // Fades the search bar and title back in as the list slides down.
                searchAlphaInAnimator = ObjectAnimator.ofFloat(adapter.getSearchBar().getSearchBar(), "alpha", 0f, 1f);
            }
            if (titleAlphaInAnimator == null) {
                titleAlphaInAnimator = ObjectAnimator.ofFloat(adapter.getTopView().getTopTitle(), "alpha", 0, 1f);
            }
            if (hideAnimatorSet == null) {
                hideAnimatorSet = new AnimatorSet();
                hideAnimatorSet.setDuration(200);
                hideAnimatorSet.playTogether(translateDownAnimator, searchAlphaInAnimator, titleAlphaInAnimator);
                hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isScrolling = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isScrolling = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            hideAnimatorSet.start();
        }
    }

    /**
     * True from the start to the end of either animation set, which blocks onSearchModeChanged in
     * the meantime.
     */
    private boolean isScrolling = false;

    /**
     * The clean panel sees every event first so it can detect swipes. After that, only an
     * ACTION_DOWN outside an expanded panel is diverted: the panel collapses and the event is
     * consumed, so the children never receive the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (cleanView != null)
            cleanView.handleTouchEvent(event);
        // isExpanded is read after handleTouchEvent, but it changes only when an animation ends,
        // so an expand started by this same event is not yet visible here.
        if (cleanView != null && cleanView.isExpanded) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isTouchOutsideView(cleanView, event)) {
                    cleanView.setExpanded(false);
                    cleanView.setmIsFocus(true);
                    return true;
                } else {
                    return super.dispatchTouchEvent(event);
                }
            } else {
                return super.dispatchTouchEvent(event);
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Returns true when the back key collapsed the panel. Otherwise it returns false so the caller
     * handles the key.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cleanView != null && cleanView.isExpanded) {
            cleanView.setExpanded(false);
            cleanView.setmIsFocus(true);
            return true;
        }
        return false;
    }

    /**
     * Hides the theme tip and the clean guide, and always returns false so the event is not
     * consumed. The event itself is not read.
     */
    public boolean hideClickableViews(MotionEvent event) {
        if (randomTipLayout.getVisibility() == View.VISIBLE) {
            randomTipLayout.setVisibility(View.GONE);
        }
        if (cleanGuideLayout.getVisibility() == View.VISIBLE) {
            cleanGuideLayout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Compares the panel's on-screen bounds with the event's raw screen coordinates. Returns false
     * whenever the panel's top lies within 100px of the display bottom, meaning it is collapsed or
     * mostly off screen. The cast requires context to be an Activity.
     */
    private boolean isTouchOutsideView(View view, MotionEvent event) {
        if (view != null) {
            int location[] = {0, 0};
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];

            int y1 = viewY;
            int y2 = viewY + view.getHeight();
            int x1 = viewX;
            int x2 = viewX + view.getWidth();
            // On a 1920px display, a panel top at 1850 is not below 1820, so the method returns
            // false and the touch is not treated as outside.
            if (y1 < ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - 100) {
                // The comparisons are strict, so a touch exactly on the panel edge counts as
                // outside.
                if (!((event.getRawX() > x1) && (event.getRawX() < x2) && (event.getRawY() > y1) && (event.getRawY() < y2))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    public void setHotWordsEnabled(boolean isHotWordsEnabled){
        // Only applied when the search bar was obtained from the adapter.
        if (searchBar!=null)searchBar.setHotWords(isHotWordsEnabled);
    }

}
