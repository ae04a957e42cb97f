package unnamed;

import android.content.Context;

/** Keeps the device id handed out by the id service. */
public class IdStore {
    private static final String PREFS = "id_store";

    /**
     * Null until saveDeviceId has stored an id.
     */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_id", null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // apply updates the in-memory value at once and writes the file in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }
}
