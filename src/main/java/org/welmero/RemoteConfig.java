/*
 * Static helpers that fetch typed config values by key from the binder service that
 * RemoteConfigBinder supplies, looking the service up again on every call.
 */
package org.welmero;

import android.os.RemoteException;

import unnamed.RemoteConfigBinder;

/**
 * Reads remote config values; the given default is returned when the service is unavailable.
 */
public class RemoteConfig {

    public static String getRemoteString(String key, String defaultValue) {
        String result = defaultValue;
        // Only RemoteException is caught, so a runtime exception that the service side sends back
        // still reaches the caller.
        try {
            INeptuneRemoteConfig config = RemoteConfigBinder.getService();
            if (config != null) {
                result = config.getRemoteString(key, defaultValue);
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    public static int getRemoteInt(String key, int defaultValue) {
        // The int default is widened to long, and the result is narrowed by keeping its low 32
        // bits. For example, a stored 4294967297 comes back as 1.
        return (int) getRemoteLong(key, defaultValue);
    }

    public static long getRemoteLong(String key, long defaultValue) {
        long result = defaultValue;
        try {
            INeptuneRemoteConfig config = RemoteConfigBinder.getService();
            if (config != null) {
                result = config.getRemoteLong(key, defaultValue);
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    public static double getRemoteDouble(String key, double defaultValue) {
        double result = defaultValue;
        try {
            INeptuneRemoteConfig config = RemoteConfigBinder.getService();
            if (config != null) {
                result = config.getRemoteDouble(key, defaultValue);
            }
        } catch (RemoteException e) {
        }
        return result;
    }
}
