// Stand-in for the ad SDK's native ad source base class (an adapter per ad network).
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class CustomEventNative {
    public interface CustomEventNativeListener {
        void onNativeAdLoaded(List<StaticNativeAd> ads);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener,
                                                      Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void destroy();

    protected abstract boolean isSupport();

    public boolean initSdk(Context context) {
        return isSupport();
    }
}
