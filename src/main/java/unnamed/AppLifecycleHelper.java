package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taldario.battery.fview.LockerActivity;

/**
 * Runs the lock screen: keeps the card list handed over by LockerCardLauncher, and while the
 * locker is enabled opens LockerActivity each time the screen turns off.
 */
public class AppLifecycleHelper {
    /** What the lock screen asks of the app. */
    public abstract static class Callback {
        /** "Launch app" on the lock screen. */
        public abstract void onLaunchApp();

        /** A lock-screen page (e.g. weather detail) was closed. */
        public void onEvent() {
        }
    }

    private static final String PREFS = "locker_settings";
    private static final String KEY_ENABLED = "locker_enabled";

    private static CardListBuilder cardList;
    private static Activity editingActivity;
    private static BroadcastReceiver screenReceiver;
    private static Context receiverContext;

    /**
     * May be called again: the card list is replaced each time, but a receiver is registered only
     * for a new application context.
     */
    public static void init(Context context, CardListBuilder cards) {
        cardList = cards;
        final Context app = context.getApplicationContext();
        if (screenReceiver == null || receiverContext != app) {
            receiverContext = app;
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The enabled flag is read at each screen-off, so switching the locker off
                    // needs no re-registering.
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && isLockerEnabled(c)) {
                        showLocker(c);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // RECEIVER_EXPORTED exists from API 33; older releases register without a flag.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(screenReceiver, filter);
            }
        }
    }

    static void showLocker(Context context) {
        // Repeated screen-offs must not stack a second lock screen over the first.
        if (LockerActivity.isShowing) {
            return;
        }
        Intent intent = new Intent(context, LockerActivity.class);
        intent.putExtra("extra_from", 1);
        // A new task because the context is the application's; excluded from recents so the lock
        // screen stays out of the task list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static CardListBuilder getCardList() {
        return cardList;
    }

    public static Callback getCallback() {
        // Null before init.
        return cardList == null ? null : cardList.getCallback();
    }

    /** Closes the lock screen, if it is showing. */
    public static void dismiss(Context context) {
        // The context is not used.
        LockerActivity.closeLocker();
    }

    /** Closes the lock screen and opens the app. */
    public static void launchApp(Context context) {
        dismiss(context);
        Callback callback = getCallback();
        if (callback != null) {
            callback.onLaunchApp();
        }
    }

    public static boolean isLockerEnabled(Context context) {
        // Enabled by default, until setLockerEnabled(false).
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public static void setLockerEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * There is no separate smart-locker setting; it follows the locker flag.
     */
    public static boolean isSmartLockerEnabled(Context context) {
        return isLockerEnabled(context);
    }

    /** The lock-screen settings screen while it is in front; the app picker stays closed then. */
    public static Activity getEditingActivity() {
        return editingActivity;
    }

    public static void setEditingActivity(Activity activity) {
        editingActivity = activity;
    }

    /** The browser's screens do not change what the lock screen does; nothing to track. */
    public static void onActivityCreated(Context context) {
    }

    public static void onActivityResumed(Context context, int page) {
    }

    public static void onActivityDestroyed(Context context) {
    }

    /** The locker has no remotely configured values yet. */
    public static void onConfigChanged(Context context, String configName) {
    }
}
