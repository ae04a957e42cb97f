package unnamed;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/** Loads the weather page's native ad through the ad SDK's loader. */
public class NativeAdManager {
    private static NativeAdManager instance;
    private final Context context;
    private NativeAdLoader loader;

    private NativeAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NativeAdManager getInstance(Context context) {
        // A different application context creates a new instance, and the old loader is left
        // behind.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    public void loadAd(final NativeAdListener listener) {
        // A call made while a load is running is ignored, and its listener is never called.
        if (loader != null && loader.isLoading()) {
            return;
        }
        // Each load builds a fresh loader for the same unit id.
        loader = new NativeAdLoader.Builder(context, "M-Weather-S-0011").build();
        loader.setNativeAdListener(new org.galvalor.stark.nativeads.Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                // The listener is called without a null check, so it must not be null.
                listener.onLoaded(ad);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                listener.onFailed(errorCode);
            }
        });
        loader.loadAd();
    }

    public void destroy() {
        if (loader != null) {
            // Clearing the SDK listener keeps a pending load from reaching the caller's listener.
            loader.setNativeAdListener(null);
            loader = null;
        }
    }
}
