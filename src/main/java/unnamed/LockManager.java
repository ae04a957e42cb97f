package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

/**
 * Locks the privacy screens again after they have been out of sight for five minutes: the first
 * privacy screen created registers a lifecycle watcher on the application; when a privacy screen
 * comes back on screen after five idle minutes, the lock flag is set before its onStart reads it.
 */
public class LockManager {
    public static final long IDLE_LOCK_MS = 5 * 60 * 1000L;

    private static Context appContext;
    private static long leftAt = 0;
    private static final Application.ActivityLifecycleCallbacks WATCHER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity instanceof PrivacyBaseActivity) {
                if (leftAt > 0 && SystemClock.elapsedRealtime() - leftAt >= IDLE_LOCK_MS) {
                    lockApp();
                }
                leftAt = 0;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof PrivacyBaseActivity) {
                leftAt = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void onActivityCreated(Activity activity) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
            activity.getApplication().registerActivityLifecycleCallbacks(WATCHER);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (activity.isFinishing()) {
            leftAt = SystemClock.elapsedRealtime();
        }
    }

    /** The privacy screens ask for the pattern on their next start. */
    public static void lockApp() {
        if (appContext != null) {
            AppSettings.getInstance(appContext).setShouldLockState(true);
        }
    }

    /** The privacy screens open without the pattern until the next lock. */
    public static void unlockApp() {
        if (appContext != null) {
            AppSettings.getInstance(appContext).setShouldLockState(false);
        }
    }
}
