// Stand-in for the ad SDK's rewarded-ad load listener.
package org.galvalor.stark.reward.listener;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;

public interface RewardAdListener {
    void onRewardAdError(RewardErrorCode errorCode);

    void onRewardAdLoaded(RewardAd rewardAd);
}
