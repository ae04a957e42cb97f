/*
 * Loads and caches one native ad for the call-show placement, gated by a minimum interval between
 * load starts and a daily impression cap, both stored in CallShowPrefs. preloadAd starts a load
 * only when both gates pass, no load is running and no usable ad is held. The loaded ad is only
 * stored; callers fetch it later through getValidAd or check hasAd. Impressions bump the daily
 * count, and impressions and clicks are forwarded to the optional listener set through
 * setEventListener. CallShowCounterUtil counters are bumped at load start, fill, impression, click
 * and failure.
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
import unnamed.CallShowCounterUtil;

/**
 * 负责 CallShow广告 的数据加载，复用
 */
public class CallShowAdManager {

    private static CallShowAdManager instance;

    private NativeAd nativeAd;
    private NativeAdLoader adLoader;
    /**
     * Optional caller listener that receives impression and click events after this class has done
     * its own counting.
     */
    private NativeAd.NativeEventListener eventListener;

    private Context context;

    public static CallShowAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowAdManager.class) {
                instance = new CallShowAdManager(context);
            }
        }
        return instance;
    }


    private CallShowAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 间隔时间控制
     *
     * @return true 可以加载广告了
     */
    private boolean canLoadAd() {
        // A missing timestamp reads as 0, so the first load is always past the interval.
        long last = CallShowPrefs.getLong(context, "ap_key_last_load_ad_time", 0);
        long interval = CallShowConfig.getInstance(context).getAdIntervalMs();
        long current = System.currentTimeMillis();
        // current < last lets loads through after the clock moves backward. Example: last 10,000
        // and interval 60,000 give false at 70,000 and true at 70,001.
        boolean intervalLimit = (current < last)
                || ((current - last) > interval);
        return intervalLimit;
    }

    /**
     * 频次控制
     *
     * @return true 不可以加载广告了
     */
    private boolean isShowLimitReached() {
        // 检查次数
        int count = CallShowPrefs.getInt(context, "ap_key_last_show_ad_count", 0);
        int max = CallShowConfig.getInstance(context).getAdMaxCount();
        long lastAdTime = CallShowPrefs.getLong(context, "ap_key_last_show_ad_time", 0);
        long current = System.currentTimeMillis();
        // Blocked only when the cap is reached inside the 24-hour window. Example: max 3, count 3,
        // 5 hours after the window start gives true; after 24 hours it gives false, although the
        // count stays 3 until recordImpression resets it.
        boolean luckLimit = count >= max
                && (current - lastAdTime) <= 86400000L;
        return luckLimit;
    }

    public boolean isAdAllowed() {
        return canLoadAd() && !isShowLimitReached();
    }

    public void preloadAd() {
        if (!isAdAllowed()) return;

        // Skips the load while one is running or a fresh, unshown ad is already cached.
        if ((adLoader == null || !adLoader.isLoading())
                && (nativeAd == null || nativeAd.isExpired() || nativeAd.isRecordedImpression())) {
            loadNewAd();
        }
    }

    private void loadNewAd() {

        String adStrategy = CallShowConfig.getInstance(context).getAdStrategy();
        String adExpireStrategy = CallShowConfig.getInstance(context).getAdExpireStrategy();
        long adTimeoutMs = CallShowConfig.getInstance(context).getAdSourceTimeoutMs();
        long adBestWaitMs = CallShowConfig.getInstance(context).getAdBestWaitMs();
        boolean adRequestType = CallShowConfig.getInstance(context).isAdRequestTypeOne();
        // All load settings come from CallShowConfig and are read anew on each load.
        boolean isCheckFbApp = CallShowConfig.getInstance(context).isFbAppCheckEnabled();

        adLoader = new NativeAdLoader.Builder(context, "M-CallShow-S-0009")
                .forNativeAdSourcesByStrategy(adStrategy, adTimeoutMs)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setBestWaitingTime(adBestWaitMs)
                                .setParallelRequest(adRequestType)
                                .setPrepareBanner(true)
                                .setCheckFbApp(isCheckFbApp)
                                .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                                .setAdSourceExpireTimeStrategy(adExpireStrategy)
                                .build()
                ).build();


        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                if (ad != null) {
                    nativeAd = ad;
                    // Counts a successful fill; the ad is only cached, and no caller is notified
                    // here.
                    CallShowCounterUtil.addCounter(context, 6);
                    nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            // The impression is recorded before the listener runs, so a listener
                            // that checks isAdAllowed already sees the new count.
                            recordImpression();
                            CallShowCounterUtil.addCounter(context, 7);
                            if (eventListener != null) {
                                eventListener.onImpression(view);
                            }
                        }

                        @Override
                        public void onClick(View view) {

                            if (nativeAd != null) {
                                // Each listed source type bumps its own counter; any other type
                                // bumps none.
                                switch (nativeAd.getCustomEventType()) {
                                    case FACEBOOK_NATIVE:
                                        CallShowCounterUtil.addCounter(context, 8);
                                        break;
                                    case ADMOB_NATIVE:
                                        CallShowCounterUtil.addCounter(context, 9);
                                        break;
                                    case UNION_OFFER:
                                        CallShowCounterUtil.addCounter(context, 10);
                                        break;
                                    case MY_TARGET_NATIVE:
                                        CallShowCounterUtil.addCounter(context, 12);
                                        break;
                                    case APP_LOVIN_NATIVE:
                                        CallShowCounterUtil.addCounter(context, 11);
                                        break;
                                }
                            }

                            if (eventListener != null) {
                                eventListener.onClick(view);
                            }
                        }
                    });
                } else {
                    // A null result goes through the failure path, so it is counted as a failure.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // Failures are only counted; no caller callback exists for them.
                CallShowCounterUtil.addCounter(context, 13);
            }
        });


        adLoader.loadAd();
        // The interval timestamp is written when a load starts, not when it finishes, so a failed
        // load still delays the next one by the full interval.
        CallShowPrefs.setLong(context, "ap_key_last_load_ad_time", System.currentTimeMillis());
        CallShowCounterUtil.addCounter(context, 5);
    }

    private void recordImpression() {
        long lastAdTime = CallShowPrefs.getLong(context, "ap_key_last_show_ad_time", 0);
        long current = System.currentTimeMillis();
        // 超过一天，更新广告时间戳，并重新开始计数
        if ((current - lastAdTime) >= 86400000L) {
            CallShowPrefs.setLong(context, "ap_key_last_show_ad_time", current);
            CallShowPrefs.setInt(context, "ap_key_last_show_ad_count", 1);
        } else {
            int count = CallShowPrefs.getInt(context, "ap_key_last_show_ad_count", 0);
            CallShowPrefs.setInt(context, "ap_key_last_show_ad_count", count + 1);
        }
    }


    public NativeAd getValidAd() {
        // Returns null once the ad expires or has been shown, so a cached ad is handed out for at
        // most one impression.
        return (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) ? nativeAd : null;
    }


    public boolean hasAd() {
        // Also true while a load is running, even if no ad has arrived yet.
        return getValidAd() != null || (adLoader != null && adLoader.isLoading());
    }


    public void setEventListener(NativeAd.NativeEventListener listener) {
        eventListener = listener;
    }
}
