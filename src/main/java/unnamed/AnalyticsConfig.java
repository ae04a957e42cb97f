package unnamed;

import java.util.List;

/** What the analytics client reports about the app and where it sends events. */
public interface AnalyticsConfig {
    int getProductId();

    List<String> getHostList();

    String getChannelId();

    String getClientId();

    int getVersionCode();

    String getVersionName();

    String getServerUrl();

    boolean isDebug();

    String getAppKey();

    String getFlavor();
}
