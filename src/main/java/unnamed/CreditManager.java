package unnamed;

import android.os.Bundle;

/**
 * The host app's hooks into the credit screens: stats, page records and config values (a value
 * of -1 leaves the screen's own behaviour in place).
 */
public class CreditManager {
    private static final CreditManager INSTANCE = new CreditManager();

    public interface StatHandler {
        void onEvent(int eventId);
    }

    public interface PageRecorder {
        void record(int pageId);
    }

    public interface ConfigProvider {
        int getConfigValue(int key);
    }

    private ConfigProvider configProvider;

    private final StatHandler statHandler = new StatHandler() {
        @Override
        public void onEvent(int eventId) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "credit_stat");
            bundle.putString("id_s", String.valueOf(eventId));
            // Every credit stat is one logger event tagged credit_stat, with the event id as text.
            getEventLogger().logEvent(67240565, bundle);
        }
    };

    private final PageRecorder pageRecorder = new PageRecorder() {
        @Override
        public void record(int pageId) {
            // Page records go out as ordinary stat events, with the page id in place of an event
            // id.
            statHandler.onEvent(pageId);
        }
    };

    public static CreditManager getInstance() {
        return INSTANCE;
    }

    public StatHandler getStatHandler() {
        return statHandler;
    }

    public PageRecorder getPageRecorder() {
        return pageRecorder;
    }

    public AnalyticsLogger getEventLogger() {
        return StatsManager.getInstance().getLogger();
    }


    public int getConfigValue(int key) {
        // -1 when no provider is set, leaving every screen on its own behaviour.
        return configProvider == null ? -1 : configProvider.getConfigValue(key);
    }
}
