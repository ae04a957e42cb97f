// Stand-in for the ad SDK's rewarded-ad loader: loads nothing and reports no fill.
package org.galvalor.stark.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.reward.listener.RewardAdListener;

public class RewardAdLoader {
    private RewardAdListener listener;

    RewardAdLoader(Builder builder) {
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardAdError(RewardErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public static class Builder {
        public Builder(Context context, String unitId) {
        }

        public Builder forRewardAdStrategy(String strategy, long timeoutMillis) {
            return this;
        }

        public Builder setAdSourceExpiredTimeStrategy(String expiredStrategy) {
            return this;
        }

        public RewardAdLoader build() {
            return new RewardAdLoader(this);
        }
    }
}
