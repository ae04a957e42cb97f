package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Locks the privacy screens again after they have been out of sight for five minutes: the first
 * privacy screen created registers a lifecycle watcher on the application; when a privacy screen
 * comes back on screen after five idle minutes, the lock flag is set before its onStart reads it.
 * The open privacy screens are kept so that leaving the pattern screen can close them.
 */
public class LockManager {
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    public static final long IDLE_LOCK_MS = 5 * 60 * 1000L;

    private static Context appContext;
    /**
     * The elapsedRealtime at which the last started privacy screen stopped; 0 means the idle clock
     * is not running.
     */
    private static long leftAt = 0;
    /**
     * The number of privacy screens currently started; it never goes below zero.
     */
    private static int startedScreens = 0;
    private static final List<Activity> openScreens = new ArrayList<>();
    private static final Application.ActivityLifecycleCallbacks WATCHER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity instanceof PrivacyBaseActivity) {
                if (leftAt > 0 && SystemClock.elapsedRealtime() - leftAt >= IDLE_LOCK_MS) {
                    setLockState(true);
                }
                // Clearing leftAt means a later start by a sibling screen cannot trigger the lock
                // on its own.
                leftAt = 0;
                startedScreens++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof PrivacyBaseActivity) {
                if (startedScreens > 0) {
                    startedScreens--;
                }
                // The idle clock starts only once no privacy screen is started.
                if (startedScreens == 0) {
                    leftAt = SystemClock.elapsedRealtime();
                }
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
        openScreens.add(activity);
        // Only the first call registers the watcher, so its callbacks are never doubled.
        if (appContext == null) {
            appContext = activity.getApplicationContext();
            activity.getApplication().registerActivityLifecycleCallbacks(WATCHER);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        openScreens.remove(activity);
        // A finishing screen with no privacy screen started also starts the idle clock.
        if (activity.isFinishing() && startedScreens == 0) {
            leftAt = SystemClock.elapsedRealtime();
        }
    }

    /** The open privacy screens close, and they ask for the pattern on their next start. */
    public static void lockApp() {
        setLockState(true);
        // A copy is walked so that onActivityDestroyed removing entries cannot disturb the loop.
        for (Activity screen : new ArrayList<>(openScreens)) {
            screen.finish();
        }
    }

    /** The privacy screens open without the pattern until the next lock. */
    public static void unlockApp() {
        setLockState(false);
    }

    private static void setLockState(boolean locked) {
        // Before the first privacy screen is created, the flag is not written.
        if (appContext != null) {
            AppSettings.getInstance(appContext).setShouldLockState(locked);
        }
    }
}
