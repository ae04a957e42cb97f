package unnamed;

import android.os.Bundle;

/** Locker and weather screen events, sent through StatsSender like the other locker widgets. */
public class StatsLogger {
    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, String fromSource) {
        Bundle extras = new Bundle();
        extras.putString("name_s", name);
        // When the source is null its key is left out entirely rather than sent empty.
        if (fromSource != null) {
            extras.putString("from_source_s", fromSource);
        }
        StatsSender.sendEvent(67262581, extras);
    }
}
