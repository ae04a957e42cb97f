package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;

/**
 * Loads one native ad for a placement through the ad SDK and reports the outcome to its listener.
 * A disabled request (the placement's config off) loads nothing; a request while one is running
 * is dropped. A failure (e.g. no fill) reaches onAdFailed with the SDK's error code.
 */
public class AdLoader {

    /** What a screen hears about its ad; only onAdLoaded and the click/close events are required. */
    public interface AdLoadListener {
        void onAdLoaded(NativeAd ad, boolean fromCache);

        void onAdClicked(View view, CustomEventType type);

        void onAdClosed();

        default void onAdImpressed(View view, CustomEventType type) {}

        default void onAdFailed(Object error) {}

        default void onAdRequest() {}

        default void onAdData(Object ad) {}

        default long getTimeoutMillis() { return 0; }

        default long getInitialDelay() { return 0; }

        default void onRequestDelay(long delay) {}

        default long getLastLoadTime() { return 0; }

        default void setLastLoadTime(long time) {}

        default long getLastShowTime() { return 0; }
    }

    /** One placement's request: its id, whether it is enabled, the ad unit and loading options. */
    public static class AdRequestParams {
        public final String placementId;
        public final boolean enabled;
        public final String unitId;
        public long interval;
        public long outdate;
        public long cacheDuration;
        public long retryInterval;
        public boolean autoLoadImage;
        public boolean forceRequest;
        public boolean autoRefresh;
        public boolean preload;
        public String adKeyword;

        public AdRequestParams(String placementId, boolean enabled, String unitId) {
            this.placementId = placementId;
            this.enabled = enabled;
            this.unitId = unitId;
        }

        public void setInterval(long interval) { this.interval = interval; }

        public void setOutdate(long outdate) { this.outdate = outdate; }

        public void setCacheDuration(long cacheDuration) { this.cacheDuration = cacheDuration; }

        public void setRetryInterval(long retryInterval) { this.retryInterval = retryInterval; }

        public void setAutoLoadImage(boolean autoLoadImage) { this.autoLoadImage = autoLoadImage; }

        public void setForceRequest(boolean forceRequest) { this.forceRequest = forceRequest; }

        public void setAutoRefresh(boolean autoRefresh) { this.autoRefresh = autoRefresh; }

        public void setPreload(boolean preload) { this.preload = preload; }

        public void setAdKeyword(String adKeyword) { this.adKeyword = adKeyword; }
    }

    private final Context context;
    private AdLoadListener listener;
    private NativeAdLoader sdkLoader;

    public AdLoader(Context context) {
        // Keeping the application context means the SDK loader never references the screen that
        // made it.
        this.context = context.getApplicationContext();
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Stays false until the first load builds an SDK loader.
     */
    public boolean isLoading() {
        return sdkLoader != null && sdkLoader.isLoading();
    }

    public void load(AdRequestParams params) {
        // A null, disabled or already-running request returns before onAdRequest, so the listener
        // hears nothing of it.
        if (params == null || !params.enabled || isLoading()) {
            return;
        }
        // The listener set at request time supplies the timeout and hears onAdRequest. The results
        // below go to whichever listener is set when they arrive.
        final AdLoadListener current = listener;
        if (current != null) {
            current.onAdRequest();
        }
        // Without a unit id, the placement id doubles as the ad unit.
        String unit = params.unitId != null ? params.unitId : params.placementId;
        // With no listener, the source strategy gets a timeout of 0.
        sdkLoader = new NativeAdLoader.Builder(context, unit)
                .forNativeAdSourcesByStrategy(params.placementId, current != null ? current.getTimeoutMillis() : 0)
                .build();
        sdkLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                if (listener != null) {
                    // The load time is stored before onAdLoaded, so the listener already sees it
                    // while handling the ad.
                    listener.setLastLoadTime(System.currentTimeMillis());
                    // Ads from this loader are always reported as fresh, never as from cache.
                    listener.onAdLoaded(ad, false);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
            }
        });
        sdkLoader.loadAd();
    }
}
