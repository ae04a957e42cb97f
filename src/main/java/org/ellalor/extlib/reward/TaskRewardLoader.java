/*
 * Rewarded-ad loader for the task list, kept as one shared instance that reads the reward.credit
 * keys in RewardPrefs. Its last-show time and show count are kept in RewardSettings under its own
 * keys. Unlike the other loaders, resetIfExpired sets the cached showCount to -1. A
 * recordImpression that follows it without a hasRemainingQuota in between therefore writes the
 * time but not the count.
 */
package org.ellalor.extlib.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardAdLoader;

public class TaskRewardLoader extends RewardLoader {
    private static TaskRewardLoader instance;

    private TaskRewardLoader(Context context) {
        super(context);
    }

    public static TaskRewardLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskRewardLoader.class) {
                if (instance == null) {
                    // Only the first caller's context builds the instance; contexts passed later
                    // are ignored.
                    instance = new TaskRewardLoader(context);
                }
            }
        }

        return instance;
    }

    @Override
    protected RewardAdLoader.Builder applyStrategy(RewardAdLoader.Builder builder) {
        long timeoutMillis = RewardPrefs.getInstance(context)
                .getTimeoutMillis(RewardPrefs.KEY_REWARD_CREDIT_TIMEOUT);
        String sourcesStrategy = RewardPrefs.getInstance(context)
                .getSourcesStrategy(RewardPrefs.KEY_REWARD_CREDIT_SOURCES_STRATEGY);
        String expiredStr = RewardPrefs.getInstance(context)
                .getExpiredText(RewardPrefs.KEY_REWARD_CREDIT_EXPIRED_STR);
        // With no positive timeout configured, the builder gets 20000 ms.
        return builder.forRewardAdStrategy(sourcesStrategy, timeoutMillis)
                .setAdSourceExpiredTimeStrategy(expiredStr);
    }

    @Override
    protected String getLoaderTag() {
        return "SL-Credit-Reward-Task";
    }

    @Override
    protected void onAdLoaded() {
    }

    @Override
    protected void onAdFailed() {
    }

    @Override
    protected boolean isIntervalReached() {
        long intervalSeconds = RewardPrefs.getInstance(context).getIntervalSeconds(RewardPrefs.KEY_REWARD_CREDIT_INTERVAL);
        // A negative interval, which is the default -1, skips the spacing check and passes.
        return intervalSeconds < 0 || isIntervalPassed(RewardSettings.getLong(context, "sp_k_reward_c_r_a_s_l_t", 0L), intervalSeconds);
    }

    @Override
    protected boolean hasRemainingQuota() {
        int resolved = RewardPrefs.getInstance(context).getMaxCount(RewardPrefs.KEY_REWARD_CREDIT_MAX_COUNT);
        // A negative cap, which is the default -1, makes this return false until the credit
        // max.count key is set.
        if (resolved < 0) return false;

        showCount = RewardSettings.getInt(context, "sp_k_reward_c_r_a_s_c", 0);
        return isBelowLimit(showCount, resolved);
    }

    @Override
    protected void recordImpression() {
        RewardSettings.putLong(context, "sp_k_reward_c_r_a_s_l_t", System.currentTimeMillis());
        if (showCount >= 0) {
            // A cached count of -1, as left by resetIfExpired, skips this write.
            RewardSettings.putInt(context, "sp_k_reward_c_r_a_s_c", ++showCount);
        }
    }

    @Override
    protected void resetIfExpired() {
        // The cached count is marked unknown, so it has to be read again by hasRemainingQuota
        // before recordImpression can save an increment.
        showCount = -1;
        long lastImpressionMillis = RewardSettings.getLong(context, "sp_k_reward_c_r_a_s_l_t", 0L);
        // When the stored time is not from today, the time and the count both go back to 0.
        if (!isToday(lastImpressionMillis)) {
            RewardSettings.putLong(context, "sp_k_reward_c_r_a_s_l_t", 0L);
            RewardSettings.putInt(context, "sp_k_reward_c_r_a_s_c", 0);
        }
    }

    @Override
    protected boolean isEnabled() {
        return RewardPrefs.getInstance(context).isEnabled(RewardPrefs.KEY_REWARD_CREDIT_ENABLE);
    }
}
