/*
 * Runs when an AdmobBannerAd request outlasts its timeout: for a live ad it marks timedOut, so
 * later outcomes report NETWORK_TIMEOUT, and fails a still-waiting listener once.
 */
package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.NativeErrorCode;

final class AdmobBannerTimeoutTask implements Runnable {
    private AdmobBanner.AdmobBannerAd bannerAd;

    AdmobBannerTimeoutTask(AdmobBanner.AdmobBannerAd admobBannerAd) {
        bannerAd = admobBannerAd;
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
