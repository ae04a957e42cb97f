/*
 * Timeout runnable posted by AdmobBannerMbAd.requestAd: unless the ad is destroyed it sets
 * timedOut and, if no result has reached the listener yet, fails it with NETWORK_TIMEOUT and nulls
 * it.
 */
package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.NativeErrorCode;

final class AdmobBannerMbTimeoutTask implements Runnable {
    private AdmobBannerMb.AdmobBannerMbAd bannerAd;

    AdmobBannerMbTimeoutTask(AdmobBannerMb.AdmobBannerMbAd admobBannerMbAd) {
        bannerAd = admobBannerMbAd;
    }

    @Override
    public final void run() {
        if (!bannerAd.destroyed) {
            bannerAd.timedOut = true;
            if (bannerAd.listener != null) {
                bannerAd.listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                bannerAd.listener = null;
            }
        }
    }
}
