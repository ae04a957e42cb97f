// Stand-in for the ad SDK's rewarded ad; the stand-in loader never produces one.
package org.galvalor.stark.reward;

import org.galvalor.stark.reward.common.RewardTerm;

public abstract class RewardAd {
    public interface RewardEventListener {
        void onRewardAdClicked(RewardAd rewardAd);

        void onRewardAdImpression(RewardAd rewardAd);

        void onRewardAdClosed();

        void onRewarded(RewardTerm term);
    }

    public abstract void setAdEventListener(RewardEventListener listener);

    public abstract void show();

    public abstract boolean isReady();

    public abstract boolean isExpired();

    public abstract boolean isShown();

    public abstract void destroy();
}
