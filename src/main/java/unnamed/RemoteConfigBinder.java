package unnamed;

import org.welmero.INeptuneRemoteConfig;
import org.welmero.extention.PlanetNeptune;

/**
 * The remote-config service of this process: answers from the values PlanetNeptune fetched, else
 * the caller's default. Null until Neptune is initialised.
 */
public class RemoteConfigBinder {
    private static INeptuneRemoteConfig service;

    public static synchronized INeptuneRemoteConfig getService() {
        // Stays null, and is retried on each call, until Neptune is initialised. After that the
        // one stub is kept.
        if (service == null && PlanetNeptune.isInitialized()) {
            service = new INeptuneRemoteConfig.INeptuneRemoteConfigStub() {
                @Override
                public String getRemoteString(String key, String defaultValue) {
                    String v = PlanetNeptune.getValue(key);
                    // The value is returned untrimmed; only a missing value falls back.
                    return v != null ? v : defaultValue;
                }

                @Override
                public long getRemoteLong(String key, long defaultValue) {
                    try {
                        // A missing key gives a NullPointerException, caught like a bad number, so
                        // both give the default. " 30 " parses as 30.
                        return Long.parseLong(PlanetNeptune.getValue(key).trim());
                    } catch (RuntimeException e) {
                        return defaultValue;
                    }
                }

                @Override
                public double getRemoteDouble(String key, double defaultValue) {
                    try {
                        return Double.parseDouble(PlanetNeptune.getValue(key).trim());
                    } catch (RuntimeException e) {
                        return defaultValue;
                    }
                }
            };
        }
        return service;
    }
}
