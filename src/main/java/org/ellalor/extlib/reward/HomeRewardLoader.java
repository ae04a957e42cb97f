/*
 * Provides the home rewarded-ad placement as a shared instance. Its ad settings come from the
 * reward.home keys in RewardPrefs, and its last-show time and show count are kept under its own
 * RewardSettings keys. Its constructor is protected rather than private, so code in this package
 * or a subclass can create instances besides the shared one.
 */
package org.ellalor.extlib.reward;

import org.galvalor.stark.reward.RewardAdLoader;

/**
 * Loader for the home placement.
 */
public class HomeRewardLoader extends RewardLoader {
    private static HomeRewardLoader instance;

    public static HomeRewardLoader getInstance(android.content.Context context) {
        if (instance == null) {
            synchronized (HomeRewardLoader.class) {
                if (instance == null) {
                    // Only the first caller's context builds the instance; contexts passed later
                    // are ignored.
                    instance = new HomeRewardLoader(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected RewardAdLoader.Builder applyStrategy(RewardAdLoader.Builder builder) {
        long timeoutMillis = RewardPrefs.getInstance(context)
                .getTimeoutMillis(RewardPrefs.KEY_REWARD_HOME_TIMEOUT);
        String sourcesStrategy = RewardPrefs.getInstance(context)
                .getSourcesStrategy(RewardPrefs.KEY_REWARD_HOME_SOURCES_STRATEGY);
        String expiredStr = RewardPrefs.getInstance(context)
                .getExpiredText(RewardPrefs.KEY_REWARD_HOME_EXPIRED_STR);
        // With no positive timeout configured, the builder gets 20000 ms.
        return builder.forRewardAdStrategy(sourcesStrategy, timeoutMillis)
                .setAdSourceExpiredTimeStrategy(expiredStr);
    }

    @Override
    protected String getLoaderTag() {
        return "SL-Credit-Reward-Home";
    }

    @Override
    protected void onAdLoaded() {
    }

    @Override
    protected void onAdFailed() {
    }

    @Override
    protected boolean isIntervalReached() {
        long intervalSeconds = RewardPrefs.getInstance(context)
                .getIntervalSeconds(RewardPrefs.KEY_REWARD_HOME_INTERVAL);
        // A negative interval, which is the default -1, skips the spacing check and passes.
        return intervalSeconds < 0 || isIntervalPassed(RewardSettings.getLong(context, "sp_k_reward_h_r_a_s_l_t", 0L), intervalSeconds);
    }

    @Override
    protected boolean hasRemainingQuota() {
        int resolved = RewardPrefs.getInstance(context)
                .getMaxCount(RewardPrefs.KEY_REWARD_HOME_MAX_COUNT);
        // A negative cap, which is the default -1, makes this return false until the home
        // max.count key is set.
        if (resolved < 0) return false;

        showCount = RewardSettings.getInt(context, "sp_k_reward_h_r_a_s_c", 0);
        return isBelowLimit(showCount, resolved);
    }

    @Override
    protected void recordImpression() {
        RewardSettings.putLong(context, "sp_k_reward_h_r_a_s_l_t", System.currentTimeMillis());
        // The saved count is the value that hasRemainingQuota last read, plus one. A negative
        // cached value skips the write.
        if (showCount >= 0) {
            RewardSettings.putInt(context, "sp_k_reward_h_r_a_s_c", ++showCount);
        }
    }

    @Override
    protected void resetIfExpired() {
        long lastImpressionMillis = RewardSettings.getLong(context, "sp_k_reward_h_r_a_s_l_t", 0L);
        // When isToday reports that the stored time is not from today, both keys go back to 0.
        if (!isToday(lastImpressionMillis)) {
            RewardSettings.putLong(context, "sp_k_reward_h_r_a_s_l_t", 0L);
            RewardSettings.putInt(context, "sp_k_reward_h_r_a_s_c", 0);
        }
    }

    @Override
    protected boolean isEnabled() {
        return RewardPrefs.getInstance(context).isEnabled(RewardPrefs.KEY_REWARD_HOME_ENABLE);
    }

    protected HomeRewardLoader(android.content.Context context) {
        super(context);
    }
}
