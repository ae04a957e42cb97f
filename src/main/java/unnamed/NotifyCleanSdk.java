package unnamed;

import android.content.Context;

/**
 * Entry of the clean-notification module. init keeps the application context and reports whether
 * the remote switch lets the clean notification run.
 */
public class NotifyCleanSdk {
    private static NotifyCleanSdk instance;
    private final Context context;
    private boolean initialized;

    private NotifyCleanSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized NotifyCleanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyCleanSdk(context);
        }
        return instance;
    }

    /**
     * The switch is re-read on every call, so a later init can turn initialized off again.
     */
    public boolean init() {
        initialized = ConfigHolder.getInstance(context).isNotificationCleanEnabled();
        return initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
