// Stand-in for the ad SDK's combined interstitial: loads nothing and reports no fill.
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAdWrapper {
    public interface LoadListener {
        void onAdLoaded(InterstitialAdWrapper ad);

        void onAdFailed(String errorCode);
    }

    private boolean shown;
    private boolean destroyed;

    /** Reports no fill on the main looper, as a network with no ad would. */
    public static void load(Context context, String unitId, final LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("10001");
            }
        });
    }

    public boolean isShow() {
        return shown;
    }

    public boolean isExpired() {
        return false;
    }

    public void show() {
        shown = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
