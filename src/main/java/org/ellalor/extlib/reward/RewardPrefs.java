/*
 * Reads rewarded-ad settings from the reward_ad.prop property config, held as one process-wide
 * instance. It names the full keys for the home, credit and goods placements and the key suffixes
 * for H5 games, which buildKey prefixes with the game category and an optional subId. Each getter
 * falls back to a default when the key is missing, or for text when the value is empty, or for the
 * timeout when the value is not positive. Timeouts are returned in milliseconds, while intervals
 * stay in seconds.
 */
package org.ellalor.extlib.reward;

import android.content.Context;
import android.text.TextUtils;

import unnamed.PropConfig;

public class RewardPrefs extends PropConfig {
    private static RewardPrefs instance;
    private RewardPrefs(Context context) {
        super(context, "reward_ad.prop");
    }

    public static RewardPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (RewardPrefs.class) {
                if (instance == null) {
                    // Built from the application context, so the shared instance keeps no activity
                    // reference.
                    instance = new RewardPrefs(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    //prop使用的key
    public static final String KEY_REWARD_HOME_ENABLE = "reward.home.enable";
    public static final String KEY_REWARD_HOME_TIMEOUT = "reward.home.timeout.second";
    public static final String KEY_REWARD_HOME_SOURCES_STRATEGY = "reward.home.sources.strategy";
    public static final String KEY_REWARD_HOME_EXPIRED_STR = "reward.home.expired.str";
    //在展示广告的时间和展示下一个广告之间强制间隔的时间，默认值：-1表示不做强制间隔
    public static final String KEY_REWARD_HOME_INTERVAL = "reward.home.interval.s";
    public static final String KEY_REWARD_HOME_MAX_COUNT = "reward.home.max.count";

    /**
     * These credit keys are the ones TaskRewardLoader reads.
     */
    public static final String KEY_REWARD_CREDIT_ENABLE = "reward.credit.enable";
    public static final String KEY_REWARD_CREDIT_TIMEOUT = "reward.credit.timeout.second";
    public static final String KEY_REWARD_CREDIT_SOURCES_STRATEGY = "reward.credit.sources.strategy";
    public static final String KEY_REWARD_CREDIT_EXPIRED_STR = "reward.credit.expired.str";
    public static final String KEY_REWARD_CREDIT_INTERVAL = "reward.credit.interval.s";
    public static final String KEY_REWARD_CREDIT_MAX_COUNT = "reward.credit.max.count";

    //商品广告位
    //prop使用的key
    public static final String KEY_REWARD_GOODS_ENABLE = "reward.goods.enable";
    public static final String KEY_REWARD_GOODS_TIMEOUT = "reward.goods.timeout.second";
    public static final String KEY_REWARD_GOODS_SOURCES_STRATEGY = "reward.goods.sources.strategy";
    public static final String KEY_REWARD_GOODS_EXPIRED_STR = "reward.goods.expired.str";
    //在展示广告的时间和展示下一个广告之间强制间隔的时间，默认值：-1表示不做强制间隔
    public static final String KEY_REWARD_GOODS_INTERVAL = "reward.goods.interval.s";
    public static final String KEY_REWARD_GOODS_MAX_COUNT = "reward.goods.max.count";

    //h5游戏位
    public static final String KEY_REWARD_ENABLE = "enable";
    public static final String KEY_REWARD_TIMEOUT = "timeout.second";
    public static final String KEY_REWARD_SOURCES_STRATEGY = "sources.strategy";
    public static final String KEY_REWARD_EXPIRED_STR = "expired.str";
    //在展示广告的时间和展示下一个广告之间强制间隔的时间，默认值：-1表示不做强制间隔
    public static final String KEY_REWARD_INTERVAL = "interval.s";
    public static final String KEY_REWARD_MAX_COUNT = "max.count";

    /**
     * An unset enable key reads as 1, so every placement is on unless it is turned off.
     */
    private static final int DEFAULT_ENABLE = 1;
    private static final long DEFAULT_TIMEOUT = 20;
    private static final String DEFAULT_SOURCES_STRATEGY = "anr:YOUR_PLACEMENT_ID";
    private static final String DEFAULT_EXPIRED_STR = "";
    private static final long DEFAULT_INTERVAL = -1L;
    /**
     * A -1 interval means no spacing between ads, and a -1 cap makes the loaders' quota checks
     * fail.
     */
    private static final int DEFAULT_MAX_COUNT = -1;

    /**
     * Example: buildKey("max.count", 3, 2) gives reward.game.3.2.max.count, and with subId -1 or 0
     * it gives reward.game.3.max.count.
     */
    public static String buildKey(String key, int category, int subId) {
        StringBuilder builder = new StringBuilder();
        builder.append("reward.game.").append(category);
        if (subId > 0) {
            builder.append(".").append(subId);
        }

        builder.append(".").append(key);
        return builder.toString();
    }

    private String getStringOrDefault(String key, String def) {
        String s = get(key);
        return TextUtils.isEmpty(s) ? def : s;
    }

    public boolean isEnabled(String key) {
        // Any value other than 1, such as 0 or 2, counts as disabled.
        return getInt(key, DEFAULT_ENABLE) == 1;
    }

    public long getTimeoutMillis(String key) {
        long timeout = getLong(key, DEFAULT_TIMEOUT);
        // Values that are not positive fall back to 20 seconds: 0 or -5 gives 20000 ms, and 15
        // gives 15000 ms.
        return 1000 * (timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    public String getSourcesStrategy(String key) {
        return getStringOrDefault(key, DEFAULT_SOURCES_STRATEGY);
    }

    public String getExpiredText(String key) {
        return getStringOrDefault(key, DEFAULT_EXPIRED_STR);
    }

    public long getIntervalSeconds(String key) {
        // The value is returned in seconds, unchanged. A negative value makes the loaders skip the
        // spacing check.
        return getLong(key, DEFAULT_INTERVAL);
    }

    public int getMaxCount(String key) {
        // A negative value, which is the default, makes the loaders report no remaining quota.
        return getInt(key, DEFAULT_MAX_COUNT);
    }
}
