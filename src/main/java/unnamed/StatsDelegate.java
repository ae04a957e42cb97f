/*
 * Holds one static listener and forwards each event to it. Events sent while no listener is set
 * are silently dropped.
 */
package unnamed;

import android.os.Bundle;

import org.solrirel.searchconfig.StatsListener;

public class StatsDelegate {

    private static StatsListener listener;

    public static void dispatchEvent(int id, Bundle params) {
        if (listener != null) {
            listener.onEvent(id, params);
        }
    }

    /**
     * Each call replaces the previous listener, and passing null turns forwarding off.
     */
    public static void setListener(StatsListener listener) {
        StatsDelegate.listener = listener;
    }
}
