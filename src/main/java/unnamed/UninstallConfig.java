package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Uninstall-clean module settings: its counter and the remote config names updated for it. */
public class UninstallConfig {
    private static UninstallConfig instance;
    private UninstallCounter counter;
    private final List<String> updatedConfigs = new ArrayList<>();

    private UninstallConfig() {
    }

    /**
     * The context is never used, which is why build() can pass null.
     */
    public static synchronized UninstallConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UninstallConfig();
        }
        return instance;
    }

    public UninstallCounter getCounter() {
        return counter;
    }

    public synchronized void onConfigChanged(String configName) {
        // Duplicates are kept, so every change is recorded.
        updatedConfigs.add(configName);
    }

    public synchronized List<String> getUpdatedConfigs() {
        // Returns a copy so that callers can iterate while new names are being added.
        return new ArrayList<>(updatedConfigs);
    }

    public static class Builder {
        private UninstallCounter counter;

        public Builder setCounter(UninstallCounter counter) {
            this.counter = counter;
            return this;
        }

        public UninstallConfig build() {
            // Configures the one shared instance, so building again overwrites the counter it
            // holds.
            UninstallConfig config = getInstance(null);
            config.counter = counter;
            return config;
        }
    }
}
