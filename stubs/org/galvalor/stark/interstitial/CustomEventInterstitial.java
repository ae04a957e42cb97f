// Stand-in for the ad SDK's interstitial source base class (an adapter per ad network).
package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {
    public interface CustomEventInterstitialListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdFailed(InterstitialErrorCode errorCode);
    }

    public abstract CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener listener);

    public abstract boolean isSupprot();

    public abstract void destroy();
}
