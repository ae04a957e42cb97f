/*
 * Rewarded-ad loader for the goods placement, shared as one process-wide instance. Its timeout,
 * sources, expiry text, interval, cap and on/off switch come from the reward.goods keys in
 * RewardPrefs. Its last-show time and show count live in RewardSettings under its own pair of
 * keys. hasRemainingQuota stores the saved count in showCount, and recordImpression increments
 * from that cached value, so the quota check must run before an impression is recorded.
 */
package org.ellalor.extlib.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardAdLoader;

public class GoodsRewardLoader extends RewardLoader {
    private static GoodsRewardLoader instance;

    private GoodsRewardLoader(Context context) {
        super(context);
    }

    public static GoodsRewardLoader getInstance(Context context) {
        // Double-checked creation: only the first caller's context reaches the constructor, and
        // contexts passed later are ignored.
        if (instance == null) {
            synchronized (GoodsRewardLoader.class) {
                if (instance == null) {
                    instance = new GoodsRewardLoader(context);
                }
            }
        }

        return instance;
    }

    @Override
    protected RewardAdLoader.Builder applyStrategy(RewardAdLoader.Builder builder) {
        long timeoutMillis = RewardPrefs.getInstance(context)
                .getTimeoutMillis(RewardPrefs.KEY_REWARD_GOODS_TIMEOUT);
        String sourcesStrategy = RewardPrefs.getInstance(context)
                .getSourcesStrategy(RewardPrefs.KEY_REWARD_GOODS_SOURCES_STRATEGY);
        String expiredStr = RewardPrefs.getInstance(context)
                .getExpiredText(RewardPrefs.KEY_REWARD_GOODS_EXPIRED_STR);
        // With no positive timeout configured, the builder gets 20000 ms, the RewardPrefs default.
        return builder.forRewardAdStrategy(sourcesStrategy, timeoutMillis)
                .setAdSourceExpiredTimeStrategy(expiredStr);
    }

    @Override
    protected String getLoaderTag() {
        return "SL-Credit-Reward-Goods";
    }

    @Override
    protected void onAdLoaded() {
    }

    @Override
    protected void onAdFailed() {
    }

    @Override
    protected boolean isIntervalReached() {
        long intervalSeconds = RewardPrefs.getInstance(context).getIntervalSeconds(RewardPrefs.KEY_REWARD_GOODS_INTERVAL);
        // A negative interval, which is the default -1, skips the spacing check and passes.
        return intervalSeconds < 0 || isIntervalPassed(RewardSettings.getLong(context, "sp_k_reward_g_r_a_s_l_t", 0L), intervalSeconds);
    }

    @Override
    protected boolean hasRemainingQuota() {
        int resolved = RewardPrefs.getInstance(context).getMaxCount(RewardPrefs.KEY_REWARD_GOODS_MAX_COUNT);
        // A negative cap, which is the default -1, makes this return false until max.count is
        // configured.
        if (resolved < 0) return false;

        showCount = RewardSettings.getInt(context, "sp_k_reward_g_r_a_s_c", 0);
        return isBelowLimit(showCount, resolved);
    }

    @Override
    protected void recordImpression() {
        RewardSettings.putLong(context, "sp_k_reward_g_r_a_s_l_t", System.currentTimeMillis());
        if (showCount >= 0) {
            // Only a non-negative cached count is incremented and saved; the last-show time is
            // written either way.
            RewardSettings.putInt(context, "sp_k_reward_g_r_a_s_c", ++showCount);
        }
    }

    @Override
    protected void resetIfExpired() {
        long lastImpressionMillis = RewardSettings.getLong(context, "sp_k_reward_g_r_a_s_l_t", 0L);
        // When isToday reports that the stored time is not from today, both the time and the count
        // go back to 0.
        if (!isToday(lastImpressionMillis)) {
            RewardSettings.putLong(context, "sp_k_reward_g_r_a_s_l_t", 0L);
            RewardSettings.putInt(context, "sp_k_reward_g_r_a_s_c", 0);
        }
    }

    @Override
    protected boolean isEnabled() {
        return RewardPrefs.getInstance(context).isEnabled(RewardPrefs.KEY_REWARD_GOODS_ENABLE);
    }
}
