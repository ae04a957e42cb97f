package unnamed;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

/** Loads the weather page's interstitial through the ad SDK; a failed load reports nothing. */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private final Context context;
    private InterstitialAdListener listener;

    private InterstitialAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InterstitialAdManager getInstance(Context context) {
        // A different application context creates a new instance, and the old listener is dropped.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    public void loadAd(InterstitialAdListener adListener) {
        // Only the latest listener is told, even of a load started before it was set.
        listener = adListener;
        InterstitialAdWrapper.load(context, "M-Weather-I-0012", new InterstitialAdWrapper.LoadListener() {
            @Override
            public void onAdLoaded(InterstitialAdWrapper ad) {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            // Failures are dropped, so the listener is never told of them.
            @Override
            public void onAdFailed(String errorCode) {
            }
        });
    }

    /**
     * After release, a load still in flight finishes without telling anyone.
     */
    public void release() {
        listener = null;
    }
}
