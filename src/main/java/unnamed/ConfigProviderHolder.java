/*
 * Keeps one process-wide ConfigProvider in a static field. setProvider replaces it, and
 * getProvider returns it, or null until one has been set. ConfigProviderImpl reads every value
 * through it.
 */
package unnamed;

import android.content.Context;

public class ConfigProviderHolder {
    public interface ConfigProvider {
        String getString(Context context, String key, String def);

        long getLong(Context context, String key, long def);

        int getInt(Context context, String key, int def);

        double getDouble(Context context, String key, double def);
    }

    private static ConfigProvider provider;

    public static void setProvider(ConfigProvider provider2) {
        provider = provider2;
    }

    public static ConfigProvider getProvider() {
        return provider;
    }
}
