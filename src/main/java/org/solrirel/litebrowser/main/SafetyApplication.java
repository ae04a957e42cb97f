/*
 * Application subclass that starts the app's libraries in a fixed order and tracks whether any
 * activity is visible. attachBaseContext stores the static context and runs multidex and early SDK
 * setup before onCreate. onCreate then migrates theme settings and stops early in the
 * crash-handler process. Otherwise it sets up crash reporting, scene, ads SDK, remote config and
 * lifecycle tracking, then adds native ads, locker, uninstall cleaning and event reporters only in
 * the main process, and push plus the service bridge in any non-crash process. The lifecycle
 * callbacks keep a started-activity count that arms a five-minute timer when it drops to zero; the
 * timer's task sets the stored lock-state flag.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rommel.rx.Rx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.alex.analytics.Analytics;
import org.welberia.callshow.CallShowManager;
import org.lausanne.Lausanne;
import org.lormetor.notify.NotifyAdManager;
import org.welmero.RemoteConfig;
import org.galvalor.stark.bodensee.StarkEventsReporter;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.locker.LockerActionsImpl;
import org.solrirel.litebrowser.ad.locker.LockerCardLauncher;
import org.solrirel.litebrowser.ad.locker.SettingMoreActivity;
import org.solrirel.litebrowser.theme.ThemeList;

import com.lormetor.uninstall.UninstallCleanSettings;

import unnamed.AppExitCounter;
import unnamed.CallShowCounter;
import unnamed.AppInitializer;
import unnamed.AppSettings;
import unnamed.ChannelUtils;
import unnamed.ConfigProviderHolder;
import unnamed.CreditGameCallback;
import unnamed.CounterProvider;
import unnamed.DeviceInfoUtils;
import unnamed.EventCallback;
import unnamed.GameCallbackHolder;
import unnamed.PrefsHelper;
import unnamed.PrefsUtils2;
import unnamed.PushMessageHandler;
import unnamed.ServiceBridge;
import unnamed.UiConstants;
import unnamed.ProcessUtils;
import unnamed.ProductIdRegistry;
import unnamed.AdsSdkConfig;
import unnamed.AdsSdk;
import unnamed.LockerEntry;
import unnamed.LockerConfig;
import unnamed.LockerSdk;
import unnamed.LockerCounter;
import unnamed.AdEventLogger;
import unnamed.SceneFeature;
import unnamed.UninstallConfig;
import unnamed.UninstallCounter;

public class SafetyApplication extends Application {

    public static boolean sDefaultEnabled = true;
    /**
     * Static switch read in onActivityResumed: while true, each resumed activity that is not a
     * LiteBrowserActivity is finished at once; onTrimMemory clears it when the UI is hidden.
     */
    public static boolean sExitNonBrowserActivities = false;
    private static String TAG = "SafetyApplication";
    /**
     * SDK_INT above 21 (API 22 and later) uses the dedicated notification icon; API 21 and below
     * fall back to the launcher icon.
     */
    private final int iconResId = Build.VERSION.SDK_INT > 21 ? R.mipmap.icon_notification : R.mipmap.ic_launcher;
    private NotificationManager notificationManager;

    /**
     * Assigned in attachBaseContext, so getAppContext returns null to any caller that runs before
     * the application has been attached.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Activities between onActivityStarted and onActivityStopped; reaching zero means no activity
     * of this process is visible, which arms the idle timer.
     */
    private int startedActivityCount = 0;
    /**
     * Set by onTrimMemory when the UI is hidden and consumed by the next onActivityResumed, which
     * clears it and cancels notification 1001.
     */
    private boolean notificationShown = false;
    /**
     * Timer armed when the last activity stops; any activity start cancels it, so the idle task
     * only runs after five uninterrupted minutes with nothing visible.
     */
    private Timer idleTimer;

    /**
     * Registers the crash handler with the app name, a fixed version string and a product tag;
     * channel, client ID and channel ID are looked up through overrides each time the handler
     * asks, and crash events go to the Analytics logger named by the event.
     */
    private static void initCrashReporter(final Application context) {
        org.hera.crash.CrashHandler.init(context, new org.hera.crash.CrashConfig(context, context.getString(R.string.app_name), "1.0.7.1017", "LiteAIBrowser", true) {
            @Override
            protected String getChannel() {
                return ChannelUtils.getChannel(context);
            }

            @Override
            public String getClientId() {
                return DeviceInfoUtils.getClientId(context);
            }

            @Override
            public String getChannelId() {
                return DeviceInfoUtils.getChannelId(context);
            }

            @Override
            protected org.hera.crash.CrashEventLogger getEventLogger() {
                return new org.hera.crash.CrashEventLogger() {
                    @Override
                    public void logEvent(int i, String eventName, Bundle bundle) {
                        Analytics.getLogger(eventName).logEvent(i, bundle);
                    }
                };
            }
        });
    }

    /**
     * Runs before onCreate: the static context is stored first so SDK setup started here can call
     * getAppContext, and MultiDex is installed before Rx and AppInitializer so classes kept in
     * secondary dex files can be loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        android.support.multidex.MultiDex.install(base);
        Rx.init(this);
        AppInitializer.initSdks(this);
    }

    /**
     * One-time theme migration guarded by the compatible-version marker 7: the stored position
     * indexes ThemeList, and that theme's index, type, background and colour are written to
     * AppSettings before 7 is stored so later launches skip it. Example: stored position 2 stores
     * themes.get(2).getIndex() as the new position. A position outside the list throws
     * IndexOutOfBoundsException here.
     */
    public void applyDefaultTheme() {
        if (7 != AppSettings.getInstance(this).getCompatibleVersion()) {
            int position = AppSettings.getInstance(this).getThemePosition();
            AppSettings.getInstance(this).setThemePosition(ThemeList.getInstance().getThemes().get(position).getIndex());
            AppSettings.getInstance(this).setThemeType(ThemeList.getInstance().getThemes().get(position).getType());
            AppSettings.getInstance(this).setThemeColor(ThemeList.getInstance().getThemes().get(position).getBackgroundRes());
            AppSettings.getInstance(this).setThemeViceColor(ThemeList.getInstance().getThemes().get(position).getColorRes());
            AppSettings.getInstance(this).setCompatibleVersion(7);
        }
    }

    public void onCreate() {
        super.onCreate();
        // Forces AsyncTask's class to load and run its static initialisation on the thread running
        // onCreate; any failure is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        // Placed before the crash-process check, so the theme migration also runs in the crash
        // handler's process.
        applyDefaultTheme();

        // The crash handler's own process gets nothing further, not even push or the service
        // bridge.
        if (org.hera.crash.CrashHandler.isCrashProcess()) {
            return;
        }
        initCrashReporter(this);
        AppInitializer.initAll();
        initUserScene();
        initAdsSdk();
        initNeptuneConfig();
        registerLifecycleCallbacks();
        // Setup inside the following branch runs only when the current process name equals the
        // main process name; other processes continue straight to push.
        String processName = ProcessUtils.getCurrentProcessName();
        if (processName != null && "com.superweb.liteai.browser".equals(processName)) {
            initNativeAds(processName);
            initLocker();
            ProductIdRegistry.register(new String[]{String.valueOf(UiConstants.PRODUCT_ID)});
            LockerCardLauncher.showLocker(this);
            // Uninstall cleaning is configured with a counter that always reports 0 and discards
            // writes.
            UninstallCleanSettings.init(getApplicationContext(), new UninstallConfig.Builder().setCounter(new UninstallCounter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public void setCount(Context context, int i) {
                }
            }).build());
            // Native and interstitial ad events both go to AdEventLogger through
            // initEventReporters.
            initEventReporters();
            // H5 games report their credits to the credit store and screens.
            GameCallbackHolder.getInstance().setCallback(new CreditGameCallback(this));
        }
        // Push is set up in every non-crash process, with the same fixed version string as the
        // crash reporter and the product ID and key from UiConstants; the handler is registered
        // for that product ID before push is switched on.
        com.wasp.sdk.push.PushManager pushManager = com.wasp.sdk.push.PushManager.getInstance();
        pushManager.init(this, new com.wasp.sdk.push.PushConfig() {
            @Override
            public String getVersionName() {
                return "1.0.7.1017";
            }

            @Override
            public String getClientId() {
                return DeviceInfoUtils.getClientId(getAppContext());
            }

            @Override
            public String getProductId() {
                return UiConstants.PRODUCT_ID;
            }

            @Override
            public String getChannelId() {
                return DeviceInfoUtils.getChannelId(getAppContext());
            }

            @Override
            public String getProductKey() {
                return UiConstants.PRODUCT_KEY;
            }
        });
        pushManager.registerHandler(UiConstants.PRODUCT_ID, new PushMessageHandler());
        pushManager.setEnabled(true);

        // The event callback is installed before start() so the bridge has somewhere to send
        // events from its first run; each event goes to the default Analytics logger.
        ServiceBridge.setEventCallback(new EventCallback() {
            @Override
            public void onEvent(int eventId, Bundle bundle) {
                Analytics.getDefaultLogger().logEvent(eventId, bundle);
            }
        });
        ServiceBridge.getInstance(appContext).start();

    }

    /**
     * Routes every ConfigProviderHolder lookup to RemoteConfig by value type, ignoring the Context
     * argument and passing the caller's default through unchanged.
     */
    private void initNeptuneConfig() {
        ConfigProviderHolder.setProvider(new ConfigProviderHolder.ConfigProvider() {
            @Override
            public String getString(Context context, String key, String defaultValue) {
                return RemoteConfig.getRemoteString(key, defaultValue);
            }

            @Override
            public long getLong(Context context, String key, long defaultValue) {
                return RemoteConfig.getRemoteLong(key, defaultValue);
            }

            @Override
            public int getInt(Context context, String key, int defaultValue) {
                return RemoteConfig.getRemoteInt(key, defaultValue);
            }

            @Override
            public double getDouble(Context context, String key, double defaultValue) {
                return RemoteConfig.getRemoteDouble(key, defaultValue);
            }
        });
    }

    /**
     * Initialises the user-scene library with its service class, turns off the installed-app-list,
     * app-usage and base-info reports, then disables the library as a whole.
     */
    private void initUserScene() {
        com.libscene.userscene.UserScene.init(this, com.libscene.userscene.UserSceneService.class);
        com.libscene.userscene.UserScene.setFeatureEnabled(this, SceneFeature.FEATURE_INSTALLED_APP_LIST_REPORT, false);
        com.libscene.userscene.UserScene.setFeatureEnabled(this, SceneFeature.FEATURE_APP_USAGE_INFO_REPORT, false);
        com.libscene.userscene.UserScene.setFeatureEnabled(this, SceneFeature.FEATURE_BASE_INFO_REPORT, false);
        com.libscene.userscene.UserScene.setEnabled(this, false);
    }

    /**
     * Both ad reporters forward to the same AdEventLogger and drop the Context; the flush variant
     * maps to logEventThenFlush.
     */
    private void initEventReporters() {
        StarkEventsReporter.init(new StarkEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context context, int eventCode, Bundle bundle) {
                AdEventLogger.logEvent(eventCode, bundle);
            }

            @Override
            public void logEventThenFlush(Context context, int eventCode, Bundle bundle) {
                AdEventLogger.logEventThenFlush(eventCode, bundle);
            }
        });
        InterstitialEventsReporter.init(new InterstitialEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context context, int eventCode, Bundle bundle) {
                AdEventLogger.logEvent(eventCode, bundle);
            }

            @Override
            public void logEventThenFlush(Context context, int eventCode, Bundle bundle) {
                AdEventLogger.logEventThenFlush(eventCode, bundle);
            }
        });
    }

    /**
     * Runs in every non-crash process, with the ads SDK's debug mode off.
     */
    private void initAdsSdk() {
        Context applicationContext = getApplicationContext();
        AdsSdkConfig config = new AdsSdkConfig.Builder().setDebug(false).build();
        AdsSdk.init(applicationContext, config);
    }

    /**
     * Configures and starts the ship SDK for the main process: the two process flags are true when
     * the name equals the main process name, which always holds at the single call site. Notify,
     * locker, app-exit and call-show features are enabled. Their counters return the fixed values
     * 0, 1 and 2 and ignore setCount, and the notify-ad callbacks do nothing.
     */
    private void initNativeAds(String processName) {
        org.galvalor.ship.ShipSdk.with(this)
                .setProcessInfo(processName, TextUtils.equals("com.superweb.liteai.browser", processName), TextUtils.equals("com.superweb.liteai.browser", processName))
                .enableNotify(true)
                .setNotifyAdCallback(new NotifyAdManager.NotifyAdCallback() {
                    @Override
                    public void onFallback() {

                    }

                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {

                    }

                    @Override
                    public void onAdFailed(NativeErrorCode nativeErrorCode) {

                    }

                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdClicked(NativeAd nativeAd) {

                    }

                    @Override
                    public void onAdClosed(NativeAd nativeAd) {

                    }
                })
                .enableLocker(true).setLockerActions(new LockerActionsImpl(this))
                .setCounterProvider(new CounterProvider() {
                    @Override
                    public int getCount() {
                        return 0;
                    }

                    @Override
                    public void setCount(Context context, int i) {

                    }
                })
                .enableAppExit(true)
                .setAppExitCounter(new AppExitCounter() {
                    @Override
                    public int getCount() {
                        return 1;
                    }

                    @Override
                    public void setCount(Context context, int i) {

                    }
                })
                .enableCallShow(true)
                .setCallShowCounter(new CallShowCounter() {
                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public void setCount(Context context, int i) {

                    }
                })
                .start();
        // Call-show screens are routed to SettingMoreActivity once the SDK has started.
        CallShowManager.setCallShowClass(SettingMoreActivity.class);
    }

    /**
     * PrefsHelper is initialised before LockerSdk. The locker config reads tags, channel ID,
     * Android ID and client ID from DeviceInfoUtils when asked. It reports no extra info and debug
     * off, and takes the signature hash from Lausanne.
     */
    private void initLocker() {
        final Context context = getAppContext();
        PrefsHelper.init(this);
        LockerSdk.init(new LockerConfig() {
            @Override
            public List<String> getTags() {
                return DeviceInfoUtils.getTags(context);
            }

            @Override
            public String getChannelId() {
                return DeviceInfoUtils.getChannelId(context);
            }

            @Override
            public String getAndroidId() {
                return DeviceInfoUtils.getAndroidId(context);
            }

            @Override
            public byte[] getSignatureHash() {
                return Lausanne.getInstance().getSignatureHash();
            }

            @Override
            public String getClientId() {
                return DeviceInfoUtils.getClientId(context);
            }

            @Override
            public String getExtraInfo() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        }, new LockerEntry() {
            // Opens AppEnterActivity while the first-open preference is absent or true, otherwise
            // LiteBrowserActivity. FLAG_ACTIVITY_NEW_TASK is required because startActivity is
            // called on the application, not on an activity.
            @Override
            public void onOpenApp() {
                Intent mainActivityIntent;
                if (PrefsUtils2.getBoolean(context, "sp_key_is_first_open_app", true)) {
                    mainActivityIntent = new Intent(SafetyApplication.this.getApplicationContext(), AppEnterActivity.class);
                } else {
                    mainActivityIntent = new Intent(getApplicationContext(), LiteBrowserActivity.class);
                }

                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActivityIntent);
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public boolean isEntryEnabled() {
                return true;
            }
        }, new LockerCounter() {
            // Locker counter always reports 0 and discards writes.
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void setCount(Context context, int i) {

            }
        });
    }

    /**
     * Builds one callbacks object, stored in lifecycleCallbacks, and registers it; it shares
     * startedActivityCount, idleTimer and notificationShown with the rest of the class.
     */
    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Cancelling the pending timer means a return within five minutes skips
                // resetSessionFlag; a cancelled Timer is discarded and a new one is created on the
                // next stop.
                if (idleTimer != null) {
                    idleTimer.cancel();
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The first resume after the UI was hidden clears the flag and cancels
                // notification 1001, but only when a NotificationManager is set.
                if (notificationShown) {
                    notificationShown = false;
                    if (notificationManager != null) {
                        notificationManager.cancel(1001);
                    }
                }
                if (sExitNonBrowserActivities && !(activity instanceof LiteBrowserActivity)) {
                    activity.finish();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: two started activities both stop, so the count goes 2 → 1 → 0 and only
                // the second stop creates a Timer; 300000 ms is five minutes.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    idleTimer = new Timer();
                    SafetyApplication.IdleShutdownTask task = new SafetyApplication.IdleShutdownTask();
                    idleTimer.schedule(task, 300000L);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying the browser activity cancels notification 1001 when a
                // NotificationManager is set.
                if (activity instanceof LiteBrowserActivity) {
                    if (notificationManager != null) {
                        notificationManager.cancel(1001);
                    }
                }
            }
        };
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Runs on the Timer's background thread and stores true as the lock state in AppSettings.
     */
    private void resetSessionFlag() {
        AppSettings.getInstance(this).setShouldLockState(true);
    }

    /**
     * At TRIM_MEMORY_UI_HIDDEN, which the platform sends when all of the app's UI is hidden,
     * widgets are released, the exit switch is cleared and notificationShown is set for the next
     * resume.
     */
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            org.solrirel.litebrowser.widgets.WidgetManager.getInstance().release();
            sExitNonBrowserActivities = false;
            notificationShown = true;
        }
    }


    /**
     * Inner, non-static task so run() can call resetSessionFlag on this application; each instance
     * is scheduled once from onActivityStopped.
     */
    public class IdleShutdownTask extends TimerTask {
        @Override
        public void run() {
            resetSessionFlag();
        }
    }

    private Set<String> pendingKeys = new HashSet<>();
}
