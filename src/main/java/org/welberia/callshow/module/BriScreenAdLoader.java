/*
 * Keeps one process-wide native ad for the bright-screen placement and hands it to whichever
 * listener asked most recently. requestAd reuses the held ad while it is unexpired and has no
 * recorded impression; otherwise it builds a loader from the CallShowConfig screen-ad settings and
 * starts a load. A load already in flight is not restarted; only the listener is swapped, so its
 * result goes to the newest caller. release drops the listener and destroys the ad only once it is
 * spent, so a still-usable ad survives for the next request.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

import unnamed.CallShowConfig;

/**
 * 负责 亮屏广告 的数据加载，复用
 */
public class BriScreenAdLoader {

    /**
     * Lazily created singleton shared by all callers of getInstance.
     */
    private static BriScreenAdLoader instance;

    private NativeAd nativeAd;
    private NativeAdLoader adLoader;
    /**
     * Callback of the latest requestAd; replaced on every call and cleared by release, so a load
     * result goes to whoever is set when it arrives.
     */
    private NativeAdListener listener;

    private Context context;

    public static BriScreenAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (BriScreenAdLoader.class) {
                instance = new BriScreenAdLoader(context);
            }
        }
        return instance;
    }


    private BriScreenAdLoader(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // the caller's Activity.
        this.context = context.getApplicationContext();
    }

    public void requestAd(NativeAdListener listener) {
        this.listener = listener;

        // The listener was already replaced above, so an in-flight load delivers to this caller
        // instead of a second load starting.
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }

        // An ad is reusable only while unexpired and not yet shown; otherwise a fresh load starts.
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) {
            if (listener != null) {
                listener.onNativeLoad(nativeAd);
            }
        } else {
            loadNewAd();
        }
    }

    private void loadNewAd() {

        // Settings are read on each load, so config changes apply to the next load without
        // rebuilding the singleton.
        String adStrategy = CallShowConfig.getInstance(context).getScreenAdStr();
        String adExpireStrategy = CallShowConfig.getInstance(context).getScreenAdExpireStr();
        long adTimeoutMs = CallShowConfig.getInstance(context).getScreenAdTimeoutMs();
        long adBestWaitMs = CallShowConfig.getInstance(context).getScreenAdBestWaitMs();
        boolean adRequestType = CallShowConfig.getInstance(context).isScreenAdRequestType();

        adLoader = new NativeAdLoader.Builder(context, "M-CallShow-BriScreen-0010")
                .forNativeAdSourcesByStrategy(adStrategy, adTimeoutMs)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setBestWaitingTime(adBestWaitMs)
                                .setParallelRequest(adRequestType)
                                .setPrepareBanner(true)
                                .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                                .setAdSourceExpireTimeStrategy(adExpireStrategy)
                                .build()
                ).build();


        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                if (ad != null) {
                    nativeAd = ad;
                    nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                        @Override
                        public void onImpression(View view) {

                        }

                        @Override
                        public void onClick(View view) {

                        }
                    });

                    if (listener != null) {
                        listener.onNativeLoad(ad);
                    }
                } else {
                    // A null result is turned into a no-fill failure, so the listener gets
                    // onNativeFail instead of a null ad.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (listener != null) {
                    listener.onNativeFail(errorCode);
                }
            }
        });


        adLoader.loadAd();
    }

    public void release() {
        listener = null;
        // An unspent ad is kept for the next requestAd; only expired or already-shown ads are
        // destroyed.
        if (nativeAd != null && (nativeAd.isExpired() || nativeAd.isRecordedImpression())) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
