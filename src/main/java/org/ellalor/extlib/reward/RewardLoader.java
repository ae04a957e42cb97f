package org.ellalor.extlib.reward;

import android.content.Context;
import android.text.format.DateUtils;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdLoader;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.listener.RewardAdListener;

/**
 * Loads one placement's rewarded ad within the limits of reward_ad.prop (enabled, interval between
 * shows, shows per day); a load outside the limits fails at once through the listener.
 */
public abstract class RewardLoader {
    protected final Context context;
    protected int showCount;
    private RewardAdListener listener;
    private RewardAdLoader adLoader;
    private RewardAd loadedAd;

    protected RewardLoader(Context context) {
        // Keeps the application context, so a loader held beyond the screen does not hold the
        // activity. A null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    protected abstract RewardAdLoader.Builder applyStrategy(RewardAdLoader.Builder builder);

    protected abstract String getLoaderTag();

    protected abstract void onAdLoaded();

    protected abstract void onAdFailed();

    protected abstract boolean isIntervalReached();

    protected abstract boolean hasRemainingQuota();

    protected abstract void recordImpression();

    protected abstract void resetIfExpired();

    protected abstract boolean isEnabled();

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** The loaded ad if it can still be shown. */
    public RewardAd getLoadedAd() {
        // An ad that is not ready, has expired or was already shown is dropped, and null is
        // returned instead.
        if (loadedAd != null && (!loadedAd.isReady() || loadedAd.isExpired() || loadedAd.isShown())) {
            loadedAd = null;
        }
        return loadedAd;
    }

    public void loadAd() {
        // Runs before the checks, so they read counters that are already reset.
        resetIfExpired();
        // A load outside the limits still reports UNSPECIFIED to the listener. A caller waiting on
        // a load therefore always hears back.
        if (!isEnabled() || !isIntervalReached() || !hasRemainingQuota()) {
            onAdFailed();
            if (listener != null) listener.onRewardAdError(RewardErrorCode.UNSPECIFIED);
            return;
        }
        // Only one loader exists at a time; a new load destroys the previous one.
        if (adLoader != null) adLoader.destroy();
        adLoader = applyStrategy(new RewardAdLoader.Builder(context, getLoaderTag())).build();
        adLoader.setAdListener(new RewardAdListener() {
            @Override
            public void onRewardAdError(RewardErrorCode errorCode) {
                onAdFailed();
                if (listener != null) listener.onRewardAdError(errorCode);
            }

            @Override
            public void onRewardAdLoaded(RewardAd rewardAd) {
                loadedAd = rewardAd;
                onAdLoaded();
                // The screen shows a loaded ad at once, so handing it over counts as a show.
                recordImpression();
                if (listener != null) listener.onRewardAdLoaded(rewardAd);
            }
        });
        adLoader.load();
    }

    public void release() {
        listener = null;
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    /** Whether intervalSeconds have passed since lastShowMillis. */
    protected boolean isIntervalPassed(long lastShowMillis, long intervalSeconds) {
        // Example: with the last show at 1,000,000 ms and an interval of 30 s, this is true from
        // 1,030,000 ms on.
        return System.currentTimeMillis() - lastShowMillis >= intervalSeconds * DateUtils.SECOND_IN_MILLIS;
    }

    /**
     * The comparison is strict: with max 3, only counts 0, 1 and 2 pass.
     */
    protected boolean isBelowLimit(int count, int max) {
        return count < max;
    }

    /**
     * Uses the device's local calendar day.
     */
    protected boolean isToday(long millis) {
        return DateUtils.isToday(millis);
    }
}
