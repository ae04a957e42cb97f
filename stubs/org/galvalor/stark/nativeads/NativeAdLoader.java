// Stand-in for the ad SDK's native ad loader: loads nothing and reports no fill.
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;

public class NativeAdLoader {
    private NativeAdListener listener;
    private boolean loading;

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Reports no fill on the main looper, as a network with no ad would. */
    public void loadAd() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        public Builder(Context context, String unitId) {
        }

        public Builder forNativeAdSourcesByStrategy(String strategy, long timeoutMs) { return this; }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public NativeAdLoader build() { return new NativeAdLoader(); }
    }
}
