package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Identity the locker module reports with; the one handed to LockerSdk.init is what
 * getInstance returns.
 */
public interface LockerConfig {
    List<String> getTags();

    String getChannelId();

    String getAndroidId();

    byte[] getSignatureHash();

    String getClientId();

    String getExtraInfo();

    boolean isDebug();

    /** Lock-screen search queries are reported unless remote config key "locker_query_report" is 0. */
    default boolean isQueryReportEnabled() {
        // 1 is the default passed with the key; only a value of exactly 0 turns reporting off.
        return new ConfigProviderImpl().getInt(null, "locker_query_report", 1) != 0;
    }

    /**
     * The context is not used; this returns null until LockerSdk.init has run.
     */
    static LockerConfig getInstance(Context context) {
        return LockerSdk.getConfig();
    }
}
