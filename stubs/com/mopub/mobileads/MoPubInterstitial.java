// Stand-in for MoPub's interstitial: loads nothing; each load reports, on the main thread, the failure in
// STAND_IN_ERROR (no fill unless a test sets another); never ready.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public static volatile MoPubErrorCode STAND_IN_ERROR = MoPubErrorCode.NO_FILL;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener l) { listener = l; }

    public void load() {
        final MoPubErrorCode error = STAND_IN_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, error);
                }
            }
        });
    }

    public boolean isReady() { return false; }

    public boolean show() { return false; }

    public boolean isDestroyed() { return destroyed; }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
