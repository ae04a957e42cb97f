package unnamed;

import android.os.Bundle;

/**
 * A named analytics logger; events go to the app's stats listener.
 */
public class AnalyticsLogger {
    private final String name;

    public AnalyticsLogger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void logEvent(int eventId, Bundle params) {
        // The logger's name is not sent, so events from every logger reach the stats listener
        // alike.
        StatsDelegate.dispatchEvent(eventId, params);
    }

    /**
     * Records a two-way choice (a switch moved from one label to the other) as a bundle event;
     * choice events have no numeric id of their own, so they go out as id 0.
     */
    public void logChoice(String category, String from, String to) {
        Bundle params = new Bundle();
        params.putString("name_s", category);
        params.putString("from_s", from);
        params.putString("to_s", to);
        StatsDelegate.dispatchEvent(0, params);
    }
}
