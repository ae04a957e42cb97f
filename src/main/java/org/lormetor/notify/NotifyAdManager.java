/*
 * Schedules, loads and posts native-ad notifications from one shared instance. scheduleAd compares
 * the stored notify_time with the configured interval and, when due, posts message 6. checkAndShow
 * then takes the scheduler, and tryShowNotify either posts the cached FACEBOOK_NATIVE ad or loads
 * one that is posted on arrival. Both branches write the current time back to notify_time. A
 * posted ad arms message 4, which removes notification 120 an hour later.
 */
package org.lormetor.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;

public class NotifyAdManager {
    private static NotifyAdManager instance;
    private Context context;
    private NativeAdLoader adLoader;
    private NativeAd nativeAd;
    /**
     * Set while a fallback load runs; scheduleAd returns early meanwhile, and the loader callbacks
     * and cancelPending clear it.
     */
    private boolean loading;
    /**
     * Last callback given to scheduleAd or fetchAd; loader, click and close events go to it.
     */
    private NotifyAdCallback callback;
    private NotifyScheduler scheduler;
    /**
     * Copied by scheduleAd so that tryShowNotify rechecks the same interval.
     */
    private long intervalMillis;
    /**
     * The no-argument constructor binds it to the looper of the thread that first builds the
     * manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // scheduled check whether an ad notification is due
                case 6:
                    checkAndShow();
                    break;
                // the shown ad notification has expired
                case 4:
                    // Same id that showNativeNotification posts under.
                    NotifyHelper.cancelNotification(context, 120);
            }
        }
    };

    private NotifyAdManager(Context context) {
        this.context = context;
        scheduler = new NotifyScheduler();
    }

    public static NotifyAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdManager.class) {
                if (instance == null) {
                    instance = new NotifyAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean isIntervalElapsed(long intervalMillis) {
        long startTime = NotifyPrefs.getLong(context, "notify_time", 0L);
        long interval = System.currentTimeMillis() - startTime;
        // A zero or negative gap, as when the seeded start lies in the future, counts as due.
        if (interval <= 0) {
            return true;
        }
        return interval >= intervalMillis;
    }

    public void scheduleAd(NotifyAdCallback callback) {
        // Computed in long arithmetic; 60 minutes gives 3,600,000 ms.
        long intervalMillis = NotifyConfig.getInstance(context).getIntervalMinutes() * 60 * 1000;
        long startTime = NotifyPrefs.getLong(context, "notify_time", 0L);
        // The first call only seeds notify_time and shows nothing.
        if (startTime == 0) {
            long firstTime = 1000 * 60 * 10;
            firstTime = firstTime + (1000 * 60 * new Random().nextInt(10));
            // The seeded gap is intervalMillis - firstTime, so the show falls due after firstTime.
            // With a 60-minute interval and nextInt giving 3, firstTime is 13 min and startTime is
            // 47 min ago. An interval shorter than firstTime puts startTime in the future, which
            // counts as due at once.
            startTime = System.currentTimeMillis() - (intervalMillis - firstTime);
            NotifyPrefs.putLong(context, "notify_time", startTime);
        } else {
            if (isIntervalElapsed(intervalMillis)) {
                // Dropped while a fallback load runs, leaving the stored callback unchanged.
                if (loading) {
                    return;
                }
                this.callback = callback;
                this.intervalMillis = intervalMillis;
                // nextInt(1000) gives 0 to 999, so the delay is 500 to 1,499 ms.
                long delayMillis = 500 + new Random().nextInt(1000);
                handler.sendEmptyMessageDelayed(6, delayMillis);
            }
        }
    }

    private void checkAndShow() {
        // The branches below and the loader callbacks call release to give back what tryAcquire
        // took.
        if (scheduler.tryAcquire()) {
            tryShowNotify();
        }
    }

    private void tryShowNotify() {
        // Rechecked because notify_time may have been rewritten since message 6 was posted.
        if (!isIntervalElapsed(intervalMillis)) {
            cancelPending();
            if (scheduler != null) {
                scheduler.release();
            }
            return;
        }

        // Any other case, such as an expired or already seen ad, loads a fresh one instead.
        boolean showFb = NotifyConfig.getInstance(context).isFbAdEnabled()
                && nativeAd != null
                && !nativeAd.isExpired()
                && !nativeAd.isRecordedImpression()
                && (nativeAd.getCustomEventType() == CustomEventType.FACEBOOK_NATIVE);

        if (showFb) {
            if (scheduler != null) {
                scheduler.release();
            }
            nativeAd.getStaticNativeAd();

            // Clears queued checks before arming the one-hour removal.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(4, 60 * 60 * 1000);
            // Written before posting, so the interval restarts even if showing throws.
            NotifyPrefs.putLong(context, "notify_time", System.currentTimeMillis());
            sendUpdateBroadcast();
            try {
                showNativeNotification();
                if (callback != null) {
                    callback.onAdShown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Written before loading, so a failed load still waits a full interval.
            NotifyPrefs.putLong(context, "notify_time", System.currentTimeMillis());
            sendUpdateBroadcast();
            loading = true;
            if (callback != null) {
                callback.onFallback();
            }
            loadAd(true);
        }
    }

    public interface NotifyAdCallback {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed(NativeErrorCode errorCode);

        void onAdShown();

        void onAdClicked(NativeAd nativeAd);

        void onAdClosed(NativeAd nativeAd);

        void onFallback();
    }

    /**
     * Reports a cached, unexpired and unseen ad at once; otherwise it loads with fallback false,
     * which caches and reports the ad without posting it.
     */
    public void fetchAd(NotifyAdCallback callback) {
        this.callback = callback;
        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isRecordedImpression()) {
            if (adLoader == null || !adLoader.isLoading()) {
                loadAd(false);
            }
        } else {
            if (this.callback != null) {
                this.callback.onAdLoaded(nativeAd);
            }
        }
    }

    /**
     * Builds a new loader on each call from the current NotifyConfig values; fallback decides
     * whether a loaded ad is also posted.
     */
    private void loadAd(final boolean fallback) {
        String strategy = NotifyConfig.getInstance(context).getAdsStrategy();
        long waitingTime = NotifyConfig.getInstance(context).getWaitingTimeMillis();
        long timeoutMillis = NotifyConfig.getInstance(context).getTimeoutMillis();
        String expireStrategySource = NotifyConfig.getInstance(context).getExpireStrategy();
        boolean isParallelRequest = NotifyConfig.getInstance(context).isParallelRequest();
        boolean isCheckFbApp = NotifyConfig.getInstance(context).isCheckFbAppEnabled();
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setPrepareIcon(true).setPrepareBanner(true).
                setParallelRequest(isParallelRequest).setCheckFbApp(isCheckFbApp).setBestWaitingTime(waitingTime).setAdSourceExpireTimeStrategy(expireStrategySource);
        if (NotifyConfig.getInstance(context).isFbAdEnabled()) {
            long expireTime = NotifyConfig.getInstance(context).getAdExpireMillis();
            builder.setAdSourceExpireTime(CustomEventType.FACEBOOK_NATIVE, expireTime);
        }
        adLoader = new NativeAdLoader.Builder(context, "M-NotiAd-S-0002").forNativeAdSourcesByStrategy(strategy, timeoutMillis).withNativeAdOptions(builder.build()).build();
        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                // Cached even when null; a null ad goes to onNativeFail as NETWORK_NO_FILL.
                nativeAd = ad;
                loading = false;
                if (ad != null) {
                    if (callback != null) {
                        callback.onAdLoaded(ad);
                    }

                    if (scheduler != null) {
                        scheduler.release();
                    }

                    try {
                        // Only a posted notification replaces pending messages with the one-hour
                        // removal timer and counts as shown.
                        if (fallback) {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(4, 60 * 60 * 1000);
                            showNativeNotification();
                            if (callback != null) {
                                callback.onAdShown();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // Drops every queued message, including an armed expiry timer.
                handler.removeCallbacksAndMessages(null);
                if (scheduler != null) {
                    scheduler.release();
                }
                if (callback != null) {
                    callback.onAdFailed(errorCode);
                }
                loading = false;
            }
        });
        adLoader.loadAd();
    }

    /**
     * Removing the expiry message means an already posted notification stays up past the hour.
     */
    public void cancelPending() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loading = false;
    }

    /**
     * Only an expired, seen or destroyed ad is disposed; a fresh one stays for fetchAd.
     */
    public void release() {
        cancelPending();
        if (scheduler != null) {
            scheduler.release();
        }
        if (nativeAd != null && (nativeAd.isExpired()
                || nativeAd.isRecordedImpression()
                || nativeAd.isDestroyed())) {
            nativeAd.setNativeEventListener(null);
            nativeAd.clear(null);
            nativeAd.destroy();
            nativeAd = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    public void notifyAdClicked(NativeAd ad) {
        if (callback != null) {
            callback.onAdClicked(ad);
        }
    }

    public void notifyAdClosed(NativeAd ad) {
        if (callback != null) {
            callback.onAdClosed(ad);
        }
    }

    /**
     * Removes only the expiry timer, not a pending check.
     */
    public void cancelNotifyMessage() {
        handler.removeMessages(4);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Carries this app's package name as the pkg extra.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("android.intent.action.notifyads.UPDATE");
        intent.putExtra("pkg", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Requires nativeAd to be set; reusing id 120 replaces an earlier ad notification.
     */
    public void showNativeNotification() {
        final StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
        NotifyHelper.showAdNotification(context, 120, staticNativeAd);
    }
}
