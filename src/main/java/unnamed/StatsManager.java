package unnamed;

import org.alex.analytics.Analytics;

/**
 * Holds the credit module's analytics logger.
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();
    /**
     * Created once with the class, so every caller shares the "credit" logger.
     */
    private final AnalyticsLogger logger = Analytics.getLogger("credit");

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public AnalyticsLogger getLogger() {
        return logger;
    }
}
