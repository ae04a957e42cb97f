/*
 * Renders a two-state browser shortcut bar: a collapsed row of back, forward-or-cancel, menu,
 * add-bookmark and clean-to-homepage buttons, and an expanded panel of app shortcuts that animates
 * in and out. Every click arrives at onClick, and tab actions read the current tab from tabHost
 * through MainUiController each time. setControllers has to run before updateButtonStates or any
 * tab click. setBackgroundBitmap sets blackTheme, which later picks the forward icon. The shared
 * animating flag blocks show and hide while an animation runs, and the panel's bookmark, download
 * and settings entries close the menu first, then open their screen through handler messages.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarkUtils;
import org.solrirel.litebrowser.cleananimation.battery.BatteryOptimizationActivity;
import org.solrirel.litebrowser.cleananimation.turbine.CleanTurbineResultActivity;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.main.ActivityDelegate;
import org.solrirel.litebrowser.main.BrowserHost;
import org.solrirel.litebrowser.main.BrowserMainController;
import org.solrirel.litebrowser.main.BrowserWebController;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.settings.SettingActivity;

import unnamed.AppSettings;
import unnamed.DisplayUtils2;
import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class ShortcutMenuBar extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for resources, settings and launching screens; the handler casts it to Activity for
     * startActivityForResult, so this view must be inflated with an Activity context.
     */
    private Context context;
    /**
     * Re-read from the tab controller before each use rather than trusted between calls.
     */
    private BrowserWebController currentTab;
    private BrowserHost tabHost;
    /**
     * Cast to BrowserMainController wherever it is used: to show or hide the shortcut mask and to
     * go home and clear history.
     */
    private ActivityDelegate mainMenuController;

    /**
     * Collapsed row; hidden while the expanded panel is open and restored by closeMenu and
     * hideOptionMenu.
     */
    private LinearLayout preClickMenu;
    private View preClickMenuBg;
    private View preClickMenuBgShadow;
    private ImageView goBackButton;
    private ImageView goForwardButton;
    private ImageView mainMenuButton;
    private ImageView addBookmarkButton;
    private ImageView cleanToHomepageButton;

    /**
     * Strip that hosts the expanded panel; shown with the panel and hidden at once on any close,
     * even before the out-animation ends.
     */
    private FrameLayout afterClickMenuBar;
    private FrameLayout afterClickMenu;
    private TextImageView romCleanItem;
    private TextImageView batteryCleanItem;
    private ImageTextView bookmarkItem;
    private ImageTextView shareItem;
    private ImageTextView downloadItem;
    private ImageTextView settingsItem;
    private ImageView backToPreButton;

    /**
     * Both animators are created lazily on first use and reused, so each listener is attached
     * exactly once.
     */
    private Animator menuInAnimator;
    private Animator menuOutAnimator;

    /**
     * Last non-null bitmap from setBackgroundBitmap; the light theme crops it for the collapsed
     * row's background.
     */
    private Bitmap menuBackgroundBitmap;
    /**
     * Set true in each animator's start callback and false in its end callback; while true,
     * showOptionMenu and hideOptionMenu return without doing anything.
     */
    private boolean animating = false;

    private int menuWidth;

    /**
     * Computed in refreshBackground and false until a non-null bitmap has been set;
     * updateButtonStates uses it to pick the forward or cancel icon.
     */
    private boolean blackTheme;
    /**
     * Set by updateButtonStates when the current page is loading after a refresh; it makes the
     * forward button stop loading instead of navigating.
     */
    private boolean forwardIsCancel;

    public ShortcutMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this FrameLayout and routes every button and item to this class's
     * onClick; only the two clean items get their icon and label in code.
     */
    private void initViews(Context context){
        this.context = context;
        menuWidth = DisplayUtils2.dip2px(this.context, 156.5f);
        LayoutInflater.from(context).inflate(R.layout.view_shotcut_menu_bar, this);

        preClickMenu = (LinearLayout) findViewById(R.id.pre_click_shortcut_menu);
        preClickMenuBg = findViewById(R.id.pre_click_menu_bg);
        preClickMenuBgShadow = findViewById(R.id.pre_click_menu_bg_shadow);
        goBackButton = (ImageView) findViewById(R.id.shortcut_menu_bar_go_back);
        goBackButton.setOnClickListener(this);
        goForwardButton = (ImageView) findViewById(R.id.shortcut_menu_bar_go_forward);
        goForwardButton.setOnClickListener(this);
        mainMenuButton = (ImageView) findViewById(R.id.shortcut_menu_bar_main_menu);
        mainMenuButton.setOnClickListener(this);
        addBookmarkButton = (ImageView) findViewById(R.id.shortcut_menu_bar_add_bookmark);
        addBookmarkButton.setOnClickListener(this);
        cleanToHomepageButton = (ImageView) findViewById(R.id.shortcut_menu_bar_clean_to_homepage);
        cleanToHomepageButton.setOnClickListener(this);

        afterClickMenuBar = (FrameLayout) findViewById(R.id.after_click_shortcut_menu_bar);
        afterClickMenu = (FrameLayout) findViewById(R.id.after_click_shortcut_menu);
        romCleanItem = (TextImageView) findViewById(R.id.shortcut_menu_bar_rom_clean);
        romCleanItem.getImageView().setImageResource(R.drawable.rom_clean_icon);
        romCleanItem.getTextView().setText(context.getResources().getString(R.string.home_rom_clean_text));
        romCleanItem.setOnClickListener(this);
        batteryCleanItem = (TextImageView) findViewById(R.id.shortcut_menu_bar_battery_clean);
        batteryCleanItem.getImageView().setImageResource(R.drawable.battery_clran_icon);
        batteryCleanItem.getTextView().setText(context.getResources().getString(R.string.home_battery_clean_text));
        batteryCleanItem.setOnClickListener(this);
        bookmarkItem = (ImageTextView) findViewById(R.id.shortcut_menu_bar_bookmark);
        bookmarkItem.setOnClickListener(this);
        shareItem = (ImageTextView) findViewById(R.id.shortcut_menu_bar_share);
        shareItem.setOnClickListener(this);
        downloadItem = (ImageTextView) findViewById(R.id.shortcut_menu_bar_download);
        downloadItem.setOnClickListener(this);
        settingsItem = (ImageTextView) findViewById(R.id.shortcut_menu_bar_settings);
        settingsItem.setOnClickListener(this);
        backToPreButton = (ImageView) findViewById(R.id.shortcut_menu_back_to_pre);
        backToPreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        if(v == null){
            return;
        }
        int id = v.getId();
        if(id == R.id.shortcut_menu_bar_go_back){
            // The tab shown now is looked up on each click: a cached tab goes stale after newTab.
            // This assumes tabHost is a MainUiController and not null; otherwise the cast throws.
            currentTab = ((MainUiController) tabHost).getTabController().getCurrentTab();
            if(currentTab == null){
                return;
            }
            currentTab.goBack();
            updateButtonStates();
        } else if(id == R.id.shortcut_menu_bar_go_forward) {
            StatsReporter2.logStringEvent(67262581, "name_s", "go_forward");
            currentTab = ((MainUiController) tabHost).getTabController().getCurrentTab();
            if(currentTab == null){
                return;
            }
            // Stopping the load does not call updateButtonStates, so the button keeps its cancel
            // look until the next call.
            if(forwardIsCancel){
                currentTab.stopLoading();
            } else {
                currentTab.goForward();
                updateButtonStates();
            }
        } else if(id == R.id.shortcut_menu_bar_main_menu){
            showOptionMenu();
        } else if(id == R.id.shortcut_menu_bar_add_bookmark){
            StatsReporter2.logStringEvent(67262581, "name_s", "add_bookmarks_click");
            // The page is read from the tab shown now: a cached tab goes stale after newTab.
            currentTab = ((MainUiController) tabHost).getTabController().getCurrentTab();
            if(currentTab == null){
                return;
            }
            // An already-bookmarked URL only shows a toast. Otherwise the URL goes to addHistory
            // with true and the add is logged.
            if(BookmarkUtils.isBookmarked(context, currentTab.getUrl())){
                DialogUtils.showToast(context, context.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
            } else {
                ((MainUiController) tabHost).addHistory(currentTab.getUrl(), true);
                StatsReporter2.logStringEvent(67262581, "name_s", "add_bookmarks_true");
            }
        } else if(id == R.id.shortcut_menu_bar_clean_to_homepage){
            StatsReporter2.logStringEvent(67262581, "name_s", "clean_button");
            ((BrowserMainController) mainMenuController).goHomeAndClearHistory();
            AppSettings.getInstance(context).setRefreshPerformed(false);
            updateButtonStates();
        } else if(id == R.id.shortcut_menu_bar_rom_clean){
            if(getContext() != null){
                StatsReporter2.logStringEvent(67262581, "name_s", "home_boost_phone");
                Intent intent = new Intent(getContext(), CleanTurbineResultActivity.class);
                getContext().startActivity(intent);
            }
            // closeMenu snaps back to the collapsed row with no animation, unlike the back-to-pre
            // button.
            closeMenu();
        } else if (id == R.id.shortcut_menu_bar_battery_clean) {
            if (getContext() != null) {
                StatsReporter2.logStringEvent(67262581, "name_s", "home_battery_clean");
                Intent intent = new Intent(getContext(), BatteryOptimizationActivity.class);
                getContext().startActivity(intent);
            }
            closeMenu();
        } else if(id == R.id.shortcut_menu_bar_bookmark){
            closeMenu();
            // The menu is closed first. The launch happens when the handler processes the queued
            // message, not inside this click.
            handler.sendEmptyMessage(MSG_BOOKMARKS);
        } else if(id == R.id.shortcut_menu_bar_share){
            // With no tabHost the share is skipped, but the log and close still run; with no
            // current tab the branch returns before both.
            if(tabHost != null){
                BrowserWebController tab = ((MainUiController)tabHost).getTabController().getCurrentTab();
                if(tab == null){
                    return;
                }
                ((MainUiController)tabHost).shareUrl(tab.getUrl());
            }
            StatsReporter2.logStringEvent(67262581, "name_s", "share");
            closeMenu();
        } else if(id == R.id.shortcut_menu_bar_download){
            closeMenu();
            handler.sendEmptyMessage(MSG_DOWNLOADS);
        } else if(id == R.id.shortcut_menu_bar_settings){
            closeMenu();
            handler.sendEmptyMessage(MSG_SETTINGS);
        } else if(id == R.id.shortcut_menu_back_to_pre){
            hideOptionMenu();
        }
    }

    /**
     * Stores both controllers. tabHost is later cast to MainUiController and mainMenuController to
     * BrowserMainController, so they must be those types.
     */
    public void setControllers(BrowserHost tabHost, ActivityDelegate mainMenuController){
        this.tabHost = tabHost;
        this.mainMenuController = mainMenuController;
        if(tabHost != null){
            currentTab = ((MainUiController) this.tabHost).getTabController().getCurrentTab();
        }
    }

    /**
     * Reads the current tab and sets each button's look and enabled state, with alpha 0.3 meaning
     * disabled. Example: loading after a refresh gives an enabled cancel; a finished page with
     * forward history gives an enabled forward arrow; neither gives a dimmed arrow. A null tab
     * leaves every button as it was.
     */
    public void updateButtonStates(){
        currentTab = ((MainUiController) this.tabHost).getTabController().getCurrentTab();
        if(currentTab == null){
            return;
        }
        boolean canGoBack = currentTab.canGoBack();
        // The back button stays disabled on the home page even when the tab has history.
        if(canGoBack && !currentTab.isHomePage()){
            goBackButton.setAlpha(1.0f);
            goBackButton.setEnabled(true);
        } else {
            goBackButton.setAlpha(0.3f);
            goBackButton.setEnabled(false);
        }
        if(currentTab.isPageLoading()
                && AppSettings.getInstance(context).isRefreshPerformed()){
            goForwardButton.setAlpha(1.0f);
            goForwardButton.setEnabled(true);
            forwardIsCancel = true;
        } else if(currentTab.canGoForward()){
            goForwardButton.setAlpha(1.0f);
            goForwardButton.setEnabled(true);
            forwardIsCancel = false;
        } else {
            goForwardButton.setAlpha(0.3f);
            goForwardButton.setEnabled(false);
            forwardIsCancel = false;
        }

        // The icon is chosen after forwardIsCancel is settled, and blackTheme picks the dark or
        // light variant.
        if(forwardIsCancel){
            if(blackTheme){
                goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_cancel_black);
            } else {
                goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_cancel_white);
            }
        } else {
            if(blackTheme){
                goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_go_forward_black);
            } else {
                goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_go_forward);
            }
        }
        if(currentTab.isHomePage()){
            addBookmarkButton.setAlpha(0.3f);
            addBookmarkButton.setEnabled(false);
        } else {
            addBookmarkButton.setAlpha(1.0f);
            addBookmarkButton.setEnabled(true);
        }
        if(AppSettings.getInstance(context).isRefreshPerformed()){
            cleanToHomepageButton.setAlpha(1.0f);
            cleanToHomepageButton.setEnabled(true);
        } else {
            cleanToHomepageButton.setAlpha(0.3f);
            cleanToHomepageButton.setEnabled(false);
        }
    }

    /**
     * Consumes the back key only while the expanded panel is visible, returning true so the caller
     * stops its own back handling; otherwise it returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK && afterClickMenu.getVisibility() == VISIBLE) {
            hideOptionMenu();
            return true;
        }
        return false;
    }

    /**
     * Shows the panel before starting the in-animation so the animator has a visible target. The
     * start callback then hides the collapsed row and asks the controller to show the mask.
     */
    public void showOptionMenu(){
        if(animating){
            return;
        }
        afterClickMenu.setVisibility(View.VISIBLE);
        afterClickMenuBar.setVisibility(VISIBLE);
        if(menuInAnimator == null) {
            menuInAnimator = AnimatorInflater.loadAnimator(context, R.animator.option_menu_in);
            menuInAnimator.setTarget(afterClickMenu);
            menuInAnimator.setInterpolator(new DecelerateInterpolator());
            menuInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(mainMenuController != null){
                        ((BrowserMainController)mainMenuController).showShortcutMask(true);
                    }
                    preClickMenu.setVisibility(View.GONE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        }

        menuInAnimator.start();
    }

    /**
     * Immediate close with no animation. It resets translationY so a later in-animation does not
     * start from a leftover offset.
     */
    private void closeMenu(){
        preClickMenu.setVisibility(VISIBLE);
        afterClickMenuBar.setVisibility(View.GONE);
        afterClickMenu.setVisibility(View.GONE);
        afterClickMenu.setTranslationY(0);
        if(mainMenuController != null){
            ((BrowserMainController)mainMenuController).showShortcutMask(false);
        }
    }

    /**
     * Restores the collapsed row and hides the bar at once. The panel stays visible until the
     * out-animation ends, while the mask is removed right after the animation starts.
     */
    public void hideOptionMenu(){
        if(animating){
            return;
        }
        preClickMenu.setVisibility(VISIBLE);
        afterClickMenuBar.setVisibility(View.GONE);
        if(menuOutAnimator == null) {
            menuOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.option_menu_out);
            menuOutAnimator.setTarget(afterClickMenu);
            menuOutAnimator.setInterpolator(new LinearInterpolator());
            menuOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    afterClickMenu.setVisibility(View.GONE);
                    afterClickMenu.setTranslationY(0);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        }
        menuOutAnimator.start();

        if(mainMenuController != null){
            ((BrowserMainController)mainMenuController).showShortcutMask(false);
        }
    }

    /**
     * A null bitmap is ignored, which keeps the previous background, theme flag and icons.
     */
    public void setBackgroundBitmap(Bitmap bitmap){
        if(bitmap != null){
            menuBackgroundBitmap = bitmap;
            refreshBackground();
        }
    }

    /**
     * Example: if 48dp is 144px on a 2400px-high screen, the ratio is 0.06, and that ratio and the
     * stored bitmap are passed to cropBitmap for the light background.
     */
    private void refreshBackground(){
        blackTheme = !(ThemeManager.isDefaultMode(AppSettings.getInstance(context).getThemeType()));
        if(blackTheme){
            preClickMenuBg.setBackgroundColor(context.getResources().getColor(R.color.shortcut_menu_open_bg));
            preClickMenuBgShadow.setVisibility(GONE);
        } else {
            float ratio = (float)DisplayUtils2.dip2px(context, 48.0f) *1.0f / DisplayUtils2.getScreenHeight(context);
            Bitmap bitmap = DisplayUtils2.cropBitmap(menuBackgroundBitmap, ratio);
            preClickMenuBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
            preClickMenuBgShadow.setVisibility(VISIBLE);
        }
        refreshIcons();
    }

    /**
     * Sets the forward icon to the plain arrow whatever forwardIsCancel is; only
     * updateButtonStates switches it to cancel.
     */
    private void refreshIcons(){
        if(blackTheme){
            goBackButton.setImageResource(R.drawable.shortcut_menu_bar_go_back_black);
            goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_go_forward_black);
            mainMenuButton.setImageResource(R.drawable.shortcut_menu_bar_main_menu_black);
            addBookmarkButton.setImageResource(R.drawable.shortcut_menu_bar_add_bookmark_black);
            cleanToHomepageButton.setImageResource(R.drawable.shortcut_menu_bar_clean_to_homepage_black);
            backToPreButton.setImageResource(R.drawable.shortcut_menu_bar_go_back_black);
        } else {
            goBackButton.setImageResource(R.drawable.shortcut_menu_bar_go_back);
            goForwardButton.setImageResource(R.drawable.shortcut_menu_bar_go_forward);
            mainMenuButton.setImageResource(R.drawable.shortcut_menu_bar_main_menu);
            addBookmarkButton.setImageResource(R.drawable.shortcut_menu_bar_add_bookmark);
            cleanToHomepageButton.setImageResource(R.drawable.shortcut_menu_bar_clean_to_homepage);
            backToPreButton.setImageResource(R.drawable.shortcut_menu_bar_go_back);
        }
    }

    /**
     * Handles the messages queued by the panel clicks. It is built without an explicit Looper, so
     * it runs on the looper of the thread that constructs the view. It returns true for every
     * message, including unknown ones.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BOOKMARKS:
                if (context != null) {
                    Intent intent = new Intent(context, BookMarkAndHistoryActivity.class);
                    intent.putExtra("pageIndex", 0);
                    if (AppSettings.getInstance(context).isFirstOpenPrivacy()) {
                        intent.putExtra(PrivacyBaseActivity.EXTRA_FROM_POPUP, true);
                    }
                    ((Activity)context).startActivityForResult(intent, 1048832);
                    StatsReporter2.logStringEvent(67262581, "name_s", "bookmarks");
                }
                break;
            case MSG_DOWNLOADS:
                if (context != null) {
                    Intent intent = new Intent(context, DownloadListActivity.class);
                    if (AppSettings.getInstance(context).isFirstOpenPrivacy()) {
                        intent.putExtra(PrivacyBaseActivity.EXTRA_FROM_POPUP, true);
                    }
                    context.startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "downloads");
                }
                break;
            case MSG_SETTINGS:
                if (context != null) {
                    Intent intent = new Intent(context, SettingActivity.class);
                    intent.putExtra("key_from_source", "from_source");
                    context.startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "settings");
                }
                break;
            default:
                break;
            }
            return true;
        }
    });

    /**
     * These are constant variables (final with constant initializers), so the switch above can use
     * them as case labels even though they are declared after the handler.
     */
    private final int MSG_BOOKMARKS = 1;
    private final int MSG_DOWNLOADS = 2;
    private final int MSG_SETTINGS  = 3;
}
