package unnamed;

import android.content.SharedPreferences;

/** Listens to one preference file and reports the file name and key that changed. */
public abstract class PreferenceObserver implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set by the register call before listening starts; null if registered some other way.
     */
    String prefName;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the file name and key are passed on, not the preferences object.
        onPreferenceChanged(prefName, key);
    }

    protected abstract void onPreferenceChanged(String prefName, String key);
}
