/*
 * Rewarded-ad loader for H5 game placements, kept as one shared instance whose category and subId
 * are reassigned by each getInstance call. Its ad settings come from keys that
 * RewardPrefs.buildKey makes from category and subId, so a positive subId selects a separate set
 * of settings. The last-show time and show count are stored per category only, through
 * RewardSettings key helpers. As in the other loaders, hasRemainingQuota fills showCount, which
 * recordImpression then increments.
 */
package org.ellalor.extlib.reward;

import android.content.Context;

import org.galvalor.stark.reward.RewardAdLoader;

public class H5GameRewardLoader extends RewardLoader {
    private static H5GameRewardLoader instance;

    int category = 1;
    int subId = -1;

    private H5GameRewardLoader(Context context) {
        super(context);
    }

    public static H5GameRewardLoader getInstance(Context context, int categoryId) {
        if (instance == null) {
            synchronized (H5GameRewardLoader.class) {
                if (instance == null) {
                    instance = new H5GameRewardLoader(context);
                }
            }
        }
        // Every call overwrites category and resets subId to -1. setSubId must therefore come
        // after getInstance, and anyone still holding the instance sees the values set by the
        // latest caller.
        instance.category = categoryId;
        instance.subId = -1;

        return instance;
    }

    /**
     * Only positive values change the keys that buildKey produces; -1 or 0 keep the category-level
     * keys.
     */
    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    protected RewardAdLoader.Builder applyStrategy(RewardAdLoader.Builder builder) {
        long timeoutMillis = RewardPrefs.getInstance(context)
                .getTimeoutMillis(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_TIMEOUT, category, subId));
        String sourcesStrategy = RewardPrefs.getInstance(context)
                .getSourcesStrategy(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_SOURCES_STRATEGY, category, subId));
        String expiredStr = RewardPrefs.getInstance(context)
                .getExpiredText(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_EXPIRED_STR, category, subId));
        return builder.forRewardAdStrategy(sourcesStrategy, timeoutMillis)
                .setAdSourceExpiredTimeStrategy(expiredStr);
    }

    @Override
    protected String getLoaderTag() {
        // The tag includes the category, so category 3 gives SL-Credit-H5Game-Reward-3.
        return "SL-Credit-H5Game-Reward-" + category;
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
                .getIntervalSeconds(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_INTERVAL, category, subId));
        // The spacing check uses the per-category last-show time, even when subId selects a
        // different interval setting.
        return intervalSeconds < 0 || isIntervalPassed(RewardSettings.getLong(context, RewardSettings.getLastShowTimeKey(category), 0L), intervalSeconds);
    }

    @Override
    protected boolean hasRemainingQuota() {
        int resolved = RewardPrefs.getInstance(context)
                .getMaxCount(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_MAX_COUNT, category, subId));
        if (resolved < 0) return false;

        // The count key depends on category only, so shows under different subIds of one category
        // share a single count.
        showCount = RewardSettings.getInt(context, RewardSettings.getShowCountKey(category), 0);
        return isBelowLimit(showCount, resolved);
    }

    @Override
    protected void recordImpression() {
        RewardSettings.putLong(context, RewardSettings.getLastShowTimeKey(category), System.currentTimeMillis());
        if (showCount >= 0) {
            RewardSettings.putInt(context, RewardSettings.getShowCountKey(category), ++showCount);
        }
    }

    @Override
    protected void resetIfExpired() {
        long lastImpressionMillis = RewardSettings.getLong(context, RewardSettings.getLastShowTimeKey(category), 0L);
        if (!isToday(lastImpressionMillis)) {
            // When the stored time is not from today, this category's time and count both go back
            // to 0.
            RewardSettings.putLong(context, RewardSettings.getLastShowTimeKey(category), 0L);
            RewardSettings.putInt(context, RewardSettings.getShowCountKey(category), 0);
        }
    }

    @Override
    protected boolean isEnabled() {
        return RewardPrefs.getInstance(context).isEnabled(RewardPrefs.buildKey(RewardPrefs.KEY_REWARD_ENABLE, category, subId));
    }
}
