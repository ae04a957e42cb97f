package unnamed;

import android.content.Context;

/** Lock-screen feature switches. */
public class FeatureSettings {
    private static FeatureSettings instance;
    private final Context context;

    private FeatureSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FeatureSettings getInstance(Context context) {
        // Rebuilt when called with a different application context, so the kept context always
        // matches the latest caller's.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FeatureSettings(context);
        }
        return instance;
    }

    /** The battery card on the charging screen; on unless turned off. */
    public boolean isChargingCardEnabled() {
        return context.getSharedPreferences("locker_settings", Context.MODE_PRIVATE).getBoolean("charging_card_enabled", true);
    }
}
