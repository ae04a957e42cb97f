/*
 * Hosts the main browser screen and forwards its lifecycle, key, touch, menu and result callbacks
 * to a MainController and a BrowserMainController delegate created in onCreate. onCreate also sets
 * up the status bar, theme, security channel and account receiver; onStart refreshes the ad-block
 * hosts file when it is stale. The first window focus records the first-run time, finishes
 * delegate setup and reports the launch. Two timers are kept: homePageStartTime measures each
 * visible stretch and is logged on pause or stop, while onStartTime persists a start time in
 * settings that is logged as a duration on destroy. onDestroy drops both controllers, so the null
 * checks guard callbacks arriving after it.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.guardian.security.ChannelProvider;
import com.guardian.security.GuardianSecurity;
import com.rommel.rx.Rx;

import java.lang.reflect.Field;

import org.welmero.Neptune;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.solrirel.litebrowser.adblock.AdBlockConfig;
import org.solrirel.litebrowser.adblock.AdBlockHostsManager;
import org.solrirel.litebrowser.adblock.AdBlockStore;
import org.solrirel.litebrowser.bookmark.BrowserCallback;
import org.solrirel.litebrowser.search.SearchManager;
import org.solrirel.litebrowser.theme.ViewCache;

import unnamed.AdConfig;
import unnamed.AppLifecycleHelper;
import unnamed.AppSettings;
import unnamed.PrefsUtils2;
import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class LiteBrowserActivity extends Activity implements BrowserCallback {

    /**
     * Set to this activity in onCreate; used for settings, stats and receiver registration.
     */
    private Context appContext;
    private ActivityDelegate activityDelegate;
    private MainController mainController;
    /**
     * True until the first window focus, so the one-time work in onWindowFocusChanged runs once
     * per activity instance.
     */
    private boolean firstFocus = true;
    /**
     * Start of the current visible stretch, or 0 when none is being timed.
     */
    private long homePageStartTime;
    /**
     * Static, so it survives across activity instances in the same process: 0 until the first
     * onStop, after which later creations skip setShouldLockState.
     */
    private static int launchCount;
    /**
     * Zero until markResumeTime first stores a start time; reset only by recordOnStartUsage.
     */
    private long onStartTime;
    private ViewCache themeConfig = new ViewCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.updateRandomTheme();
        // On API 24 and up the status bar is made fully transparent; the reflective write clears
        // the DecorView's semi-transparent overlay color, and any failure, such as the field being
        // absent, is ignored so the screen still opens.
        if (Build.VERSION.SDK_INT >= 24) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
        // API 19 to 23 only support a translucent status bar, so the flag is added instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < 24) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        appContext = LiteBrowserActivity.this;

        Rx.init(SafetyApplication.getAppContext());
        if (launchCount == 0) {
            AppSettings.getInstance(appContext).setShouldLockState(true);
        }

        mainController = new MainController(this);
        ThemeManager.getInstance().registerActivity(this);

        // The delegate takes the controller, so the controller is built first; setListener must
        // precede handleIntent so the launch intent's handling can reach the delegate.
        activityDelegate = new BrowserMainController(this, mainController);

        mainController.setListener(activityDelegate);
        mainController.handleIntent(getIntent());

        GuardianSecurity.init(getApplicationContext(), new ChannelProvider() {
            @Override
            public String getChannel() {
                return AdConfig.getAdChannel(SafetyApplication.getAppContext());
            }
        });
        AppLifecycleHelper.onActivityCreated(appContext);

        // Starts both timers for this instance; onResume calls it again, and it only fills timers
        // that are still zero.
        markResumeTime();

        EllalorAccountReceiver.register(appContext, accountReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Neptune.release();
        if (activityDelegate != null) {
            activityDelegate.onActivityStart();
        }

        refreshAdBlock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance().onActivityResume(this);

        if (activityDelegate != null) {
            activityDelegate.onActivityResume();

            // Cleared once the delegate has resumed; onDestroy sets it back to true.
            AppSettings.getInstance(appContext).setRefreshRequested(false);
        }
        if (mainController != null) {
            mainController.onResume();
        }
        AppLifecycleHelper.onActivityResumed(appContext, 1);

        markResumeTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainController != null) {
            mainController.onPause();
        }
        recordHomePageUsage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mainController != null) {
            mainController.onStop();
        }
        // Marks that the main screen has been stopped at least once in this process.
        launchCount = 1;
        // onPause has normally already logged and reset the timer, so this call only reports when
        // onPause did not.
        recordHomePageUsage();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mainController != null) {
            mainController.onDestroy();
        }

        activityDelegate = null;
        mainController = null;

        EllalorAccountReceiver.unregister(appContext, accountReceiver);

        ThemeManager.getInstance().onActivityDestroy(this);
        AppLifecycleHelper.onActivityDestroyed(appContext);

        // Reads the start time from settings rather than the field, then logs the time from the
        // first markResumeTime of this instance to destroy.
        recordOnStartUsage();

        AppSettings.getInstance(appContext).setRefreshRequested(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mainController != null)
            mainController.handleExternalIntent(intent);
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets first refusal; the default handling runs only when it returns false.
        return activityDelegate.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the delegate before normal dispatch, and its result does not affect
        // whether the event is consumed.
        activityDelegate.dispatchWebViewTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (mainController == null) {
            return super.onMenuOpened(featureId, menu);
        } else {
            // Once the controller exists, it alone decides whether the menu opens; the default is
            // used only when it is null.
            return mainController.canShowMenu(featureId, menu);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mainController != null) {
            mainController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openUrl(String url) {
        if (mainController != null) {
            mainController.openUrl(url);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onUrlSelected(String url) {

    }

    @Override
    public void onEditModeChanged(boolean isShow) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes false and portrait passes true to onDesktopModeChanged; other
        // orientations leave the mode unchanged.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (activityDelegate != null) {
                activityDelegate.onDesktopModeChanged(false);
            }
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            if (activityDelegate != null) {
                activityDelegate.onDesktopModeChanged(true);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
            final String KEY_LAST_UPDATE_TIME ="sp_key_last_update_time";
            long lastUpdateTime = PrefsUtils2.getLong(getApplicationContext(), KEY_LAST_UPDATE_TIME, 0L);
            // The first-run time is written only when no value is stored yet, so later launches
            // keep the original time.
            if (lastUpdateTime == 0L) {
                long curTimeMillis = System.currentTimeMillis();
                PrefsUtils2.putLong(getApplicationContext(), KEY_LAST_UPDATE_TIME, curTimeMillis);
            }

            if (activityDelegate != null) {
                activityDelegate.onPostCreate();
            }

            if (mainController != null) {
                mainController.reportLaunch();
            }

            SearchManager.prepare(appContext);
        }
    }

    /**
     * Runs on every onStart. With cloud config and the user setting both enabled, the hosts file
     * is refreshed when it is stale; with cloud config disabled, the block store, hosts file and
     * stored version are wiped.
     */
    private void refreshAdBlock() {
        AdBlockConfig adBlockConfig = AdBlockConfig.getInstance(appContext);
        if (adBlockConfig.isCloudEnabled() && AppSettings.getInstance(appContext).isAdBlockEnabled()) {

            long lastUpdateTime = AppSettings.getInstance(appContext).getHostFileTime();
            long nowTime = System.currentTimeMillis();

            // refresh the hosts when the clock went back or more than three days have passed
            if (nowTime - lastUpdateTime < 0L || nowTime - lastUpdateTime > 259200000L) {
                AdBlockHostsManager hostsManager = AdBlockHostsManager.getInstance(appContext);
                if (hostsManager.needsUpdate()) {
                    hostsManager.updateHosts();
                }
            }
        }
        if (!adBlockConfig.isCloudEnabled()) {
            AdBlockStore.getInstance(appContext).clear();
            AdBlockHostsManager.getInstance(appContext).deleteHostsFile();
            // Resetting the version to 0 pairs with deleting the file, so the stored version
            // matches a hosts file that no longer exists.
            AppSettings.getInstance(appContext).setHostFileVersion(0);
        }
    }

    /**
     * Example: resumed at 1000 and paused at 6000 logs 5000 ms and resets the timer, so the
     * following onStop sees 0 and logs nothing. Gaps that are negative or longer than a week are
     * dropped, but the timer is still reset.
     */
    public void recordHomePageUsage() {
        long endTime = System.currentTimeMillis();
        if (homePageStartTime > 0L) {
            long duration = endTime - homePageStartTime;
            // only durations of up to seven days are reported
            if (duration >= 0L && duration <= DateUtils.WEEK_IN_MILLIS) {
                StatsReporter2.logDurationEvent("home_page", duration, 0L, null);
            }
            homePageStartTime = 0L;
        }
    }

    /**
     * The persisted start time is written only when the field is zero, so it stays at the first
     * resume until recordOnStartUsage clears the field.
     */
    private void markResumeTime() {
        if (homePageStartTime == 0L) {
            homePageStartTime = System.currentTimeMillis();
        }
        if (onStartTime == 0L) {
            onStartTime = System.currentTimeMillis();
            AppSettings.getInstance(appContext).setMainActivityLastHideTime(onStartTime);
        }
    }

    /**
     * Example: a stored time of 100000 and a destroy at 160000 logs 60000 ms; a stored 0 logs
     * nothing.
     */
    public void recordOnStartUsage() {
        long now = System.currentTimeMillis();
        onStartTime = AppSettings.getInstance(appContext).getMainActivityLastHideTime();
        if (onStartTime > 0L) {
            long duration = now - onStartTime;
            if (duration >= 0L && duration <= DateUtils.WEEK_IN_MILLIS) {
                StatsReporter2.logDurationEvent("onstart", duration, 0L, null);
            }
            onStartTime = 0L;
        }
    }

    /**
     * Login, account update and logout each refresh the account display through the controller if
     * it still exists; a failed login only runs the base handling.
     */
    private EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        @Override
        protected void onLogin() {
            super.onLogin();

            if (mainController != null) {
                mainController.refreshAccountInfo();
            }
        }

        @Override
        protected void onAccountUpdated() {
            super.onAccountUpdated();
            if (mainController != null) {
                mainController.refreshAccountInfo();
            }
        }

        @Override
        protected void onLogout() {
            super.onLogout();
            if (mainController != null) {
                mainController.refreshAccountInfo();
            }
        }

        @Override
        protected void onLoginFailed() {
            super.onLoginFailed();
        }
    };
}
