/*
 * Forwards each event to StatsDelegate, which drops it when no listener is set.
 */
package unnamed;

import android.os.Bundle;

public class StatsSender {
    public static void sendEvent(int id, Bundle params) {
        StatsDelegate.dispatchEvent(id, params);
    }
}
