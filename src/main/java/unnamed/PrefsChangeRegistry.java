package unnamed;

import android.content.Context;

/** Watches the weather city file (CityStorage) for changes. */
public class PrefsChangeRegistry {
    public static void register(Context context, PreferenceObserver observer) {
        // One observer serves one file; registering it also through PrefsHelper overwrites
        // prefName.
        observer.prefName = CityStorage.PREF_NAME;
        CityStorage.prefs(context).registerOnSharedPreferenceChangeListener(observer);
    }

    public static void unregister(Context context, PreferenceObserver observer) {
        CityStorage.prefs(context).unregisterOnSharedPreferenceChangeListener(observer);
    }
}
