/*
 * Implements ConfigProvider by passing each typed lookup to whatever provider ConfigProviderHolder
 * holds at that moment, and returns the caller's default when none is set. getStringFallback adds
 * a two-key string lookup that is active only while NeptuneFlags.enabled is true.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.welmero.NeptuneFlags;

public class ConfigProviderImpl implements ConfigProviderHolder.ConfigProvider {
    /**
     * When NeptuneFlags.enabled is true and inKey is non-empty, inKey is read first with an empty
     * default. An empty or null result falls back to key with def. Otherwise only key is read.
     * Example: inKey "a" holds "" and key "b" holds "x", so the result is "x".
     */
    public String getStringFallback(Context context, String key, String inKey, String def) {
        String res = def;
        if (NeptuneFlags.enabled && !TextUtils.isEmpty(inKey)) {
            res = getString(context, inKey, "");
            if (TextUtils.isEmpty(res)) {
                res = getString(context, key, def);
            }
        } else {
            res = getString(context, key, def);
        }
        return res;
    }

    public String getString(Context context, String key, String def) {
        String value = def;
        // The holder is read on each call, so a provider set later takes effect at once.
        // Registering a ConfigProviderImpl itself as the holder's provider would make each lookup
        // call itself again, so the holder must hold a different implementation.
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.getProvider();
        if (provider != null) {
            return provider.getString(context, key, def);
        }
        return value;
    }

    public long getLong(Context context, String key, long def) {
        long value = def;
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.getProvider();
        if (provider != null) {
            return provider.getLong(context, key, def);
        }
        return value;
    }

    public int getInt(Context context, String key, int def) {
        int value = def;
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.getProvider();
        if (provider != null) {
            return provider.getInt(context, key, def);
        }
        return value;
    }

    public double getDouble(Context context, String key, double def) {
        double value = def;
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.getProvider();
        if (provider != null) {
            return provider.getDouble(context, key, def);
        }
        return value;
    }
}
