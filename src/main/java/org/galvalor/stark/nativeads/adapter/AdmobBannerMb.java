/*
 * Works like AdmobBanner but with a standard BANNER-size AdView and its own CustomEventType and
 * timeout task. loadNativeAd builds an AdmobBannerMbAd from the request parameters, weight and
 * expiry and calls requestAd, which loads the AdView and schedules AdmobBannerMbTimeoutTask on the
 * ad's Handler. The first of load, failure or timeout notifies the listener and nulls it, while
 * each load callback still reports a result event. This ad sends no gender, counts every
 * onAdLeftApplication as a click, and neither registers with AdTrackingManager nor releases a
 * session slot on destroy.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.logging.AdLogger;
import org.galvalor.stark.bodensee.event.ClickEvent;
import org.galvalor.stark.bodensee.event.FailureEvent;
import org.galvalor.stark.bodensee.event.ImpressionEvent;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Keeps the most recently built ad so destroy can reach it.
 */
public class AdmobBannerMb extends CustomEventNative {
    private AdmobBannerMbAd mAdmobBannerMbAd;

    @Override
    protected CustomEventNative loadNativeAd(Context paramContext, CustomEventNativeListener paramCustomEventNativeListener, Map<String, Object> paramMap1, Map<String, String> paramMap2) {
        // Without request parameters the listener is failed with UNSPECIFIED synchronously and no
        // request is sent; either way this adapter is returned.
        if (paramMap1.containsKey("request_paramters")) {
            RequestParameters localRequestParameters = (RequestParameters)paramMap1.get("request_paramters");
            float f1 = ((Float)paramMap1.get("network_weight")).floatValue();
            long l = ((Long)paramMap1.get("key_native_expire_time")).longValue();
            this.mAdmobBannerMbAd = new AdmobBannerMbAd(paramContext, localRequestParameters, f1, l, paramCustomEventNativeListener);
            this.mAdmobBannerMbAd.requestAd();
            return this;
        }
        paramCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        return this;
    }

    @Override
    protected void destroy() {
        if (this.mAdmobBannerMbAd != null) {
            this.mAdmobBannerMbAd.destroy();
        }
    }

    @Override
    protected boolean isSupport() {
        // True only when both Google Mobile Ads classes load; Class.forName throwing for a missing
        // class yields false.
        try {
            Class<?> class1 = Class.forName("com.google.android.gms.ads.AdView");
            Class<?> class2 = Class.forName("com.google.android.gms.ads.AdRequest");
            if (class1 == null || class2 == null) {
                return false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * The ad handed to the listener; it owns the AdView, the timeout Handler and the destroyed,
     * timedOut and listener fields that AdmobBannerMbTimeoutTask reads and writes.
     */
    static final class AdmobBannerMbAd extends StaticNativeAd {
        private AdView adView;
        /**
         * Posts to the Looper of the thread constructing the ad.
         */
        private Handler handler = new Handler();
        private Context appContext;
        private RequestParameters requestParams;
        private String adUnitId;
        /**
         * Nulled after the first result so the listener is told once.
         */
        CustomEventNativeListener listener;
        boolean destroyed;
        /**
         * Set by the timeout task and not reset by requestAd, so later outcomes are reported as
         * NETWORK_TIMEOUT with the real code as detail.
         */
        boolean timedOut;
        /**
         * A default of 15000 ms, overwritten by requestParameters.timeout in the constructor.
         */
        private long timeoutMillis = 15 * 1000L;
        private ViewGroup adChoiceContainer;
        private NativeClickHandler clickHandler;
        private StaticNativeViewHolder viewHolder;
        private ImpressionTracker impressionTracker;
        /**
         * Builds the AdView on the application context with BANNER size and the unit id before any
         * load, copies weight and expiry into the base ad, and installs the callbacks.
         */
        AdmobBannerMbAd(Context context, RequestParameters requestParameters, float weight, long expireTimeMillis, CustomEventNativeListener customEventNativeListener) {
            appContext = context.getApplicationContext();
            requestParams = requestParameters;
            adUnitId = requestParameters.adUnitId;
            timeoutMillis = requestParameters.timeout;
            listener = customEventNativeListener;
            clickHandler = new NativeClickHandler(appContext);
            adView = new AdView(appContext);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            setWeight(weight);
            setExpireTime(expireTimeMillis);
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Uses the outer ad's destroyed flag; the pending timeout is cancelled so it
                    // cannot fire after this result.
                    if (!destroyed) {
                        handler.removeCallbacksAndMessages(null);
                        NativeErrorCode nativeErrorCode = NativeErrorCode.UNSPECIFIED;
                        // Codes 0 to 3 map to internal error, invalid request, connection error
                        // and no fill; others stay UNSPECIFIED.
                        switch (i) {
                            case 0:
                                nativeErrorCode = NativeErrorCode.INTERNAL_ERROR;
                                break;
                            case 1:
                                nativeErrorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                                break;
                            case 2:
                                nativeErrorCode = NativeErrorCode.CONNECTION_ERROR;
                                break;
                            case 3:
                                nativeErrorCode = NativeErrorCode.NETWORK_NO_FILL;
                                break;
                        }
                        String s = null;
                        // after a timeout the result is reported as a timeout, keeping the original code
                        if (timedOut) {
                            s = nativeErrorCode.code;
                            nativeErrorCode = NativeErrorCode.NETWORK_TIMEOUT;
                        }
                        // For example, a connection error (2) after the timeout is reported as
                        // NETWORK_TIMEOUT with CONNECTION_ERROR's code as detail, and the
                        // listener, already failed by the timeout, is not called again.
                        EventReporter.report(appContext, new FailureEvent(getTrackKey()).setResult(requestParams, CustomEventType.ADMOB_BANNER_MB.mId, nativeErrorCode, s).setResultCount(0).setTag("2"));
                        if (listener != null) {
                            listener.onNativeAdFailed(nativeErrorCode);
                            listener = null;
                        }
                    }
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Every departure from the app counts as a click; onAdOpened counts nothing.
                    notifyAdClicked();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    // With no first-load guard, each load callback, refreshes included, resets the
                    // type, timestamp and parameters and sends a result event.
                    ArrayList cachedAds = new ArrayList<>();
                    AdmobBannerMbAd.this.setCustomEventType(CustomEventType.ADMOB_BANNER_MB);
                    AdmobBannerMbAd.this.setTimestamp(System.currentTimeMillis());
                    AdmobBannerMbAd.this.setRequestParameter(requestParams);
                    cachedAds.add(AdmobBannerMbAd.this);
                    // Success is recorded as RESULT_0K with a null detail unless the timeout fired
                    // first.
                    NativeErrorCode nativeErrorCode = NativeErrorCode.RESULT_0K;
                    String s = null;
                    if (timedOut) {
                        s = nativeErrorCode.code;
                        nativeErrorCode = NativeErrorCode.NETWORK_TIMEOUT;
                    }
                    EventReporter.report(appContext, new FailureEvent(getTrackKey()).setResult(requestParams, CustomEventType.ADMOB_BANNER_MB.mId, nativeErrorCode, s).setResultCount(0).setTag("2"));
                    // The listener is set to null once notified, so later refreshes do not call it
                    // again.
                    if (listener != null) {
                        listener.onNativeAdLoaded(cachedAds);
                        listener = null;
                    }
                    // Cancelling the pending timeout keeps it from later setting timedOut, which
                    // would mark subsequent refresh reports as NETWORK_TIMEOUT.
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }

        @Override
        public final void destroy() {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adChoiceContainer != null) {
                adChoiceContainer.removeAllViews();
                adChoiceContainer = null;
            }
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
        }

        @Override
        public final boolean isBannerType() {
            return true;
        }

        /**
         * Sends a request with no targeting, clears destroyed so callbacks are handled again, and
         * replaces any pending timeout with a new one of timeoutMillis.
         */
        public final void requestAd() {
            AdLogger.logRequest(appContext, requestParams, CustomEventType.ADMOB_BANNER_MB.mId);
            AdRequest.Builder localBuilder = new AdRequest.Builder();
            AdRequest adRequest = localBuilder.build();
            if (adView != null) {
                adView.loadAd(adRequest);
            }
            destroyed = false;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new AdmobBannerMbTimeoutTask(this), timeoutMillis);
        }

        @Override
        public final void recordImpression(View paramView) {
            // Notifies the base ad, then reports the impression event, on each call.
            notifyAdImpressed();
            EventReporter.report(appContext, new ImpressionEvent(getTrackKey()).setImpressionInfo(requestParams, CustomEventType.ADMOB_BANNER_MB.mId, "").setTag("2"));
        }

        @Override
        public final void recordClick() {
            EventReporter.report(appContext, new ClickEvent(getTrackKey()).setClickInfo(requestParams, "", CustomEventType.ADMOB_BANNER_MB.mId).setTag("2"));
        }

        @Override
        public final void prepare(StaticNativeViewHolder paramStaticNativeViewHolder) {
            try {
                if (clickHandler != null && paramStaticNativeViewHolder.mainView != null) {
                    clickHandler.clearOnClickListener(paramStaticNativeViewHolder.mainView);
                }
                viewHolder = paramStaticNativeViewHolder;
                if (viewHolder.adChoiceViewGroup != null && viewHolder.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = viewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // The AdView is detached by emptying its current parent, since a
                                // View can have only one parent; the parent's other children go
                                // too.
                                ViewGroup adParent = (ViewGroup) adView.getParent();
                                if (adParent != null) {
                                    adParent.removeAllViews();
                                }
                                adChoiceContainer.addView(adView);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
                // One tracker, built from the first holder's mainView, is reused.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(paramStaticNativeViewHolder.mainView);
                }
                if (paramStaticNativeViewHolder.adChoiceViewGroup != null) {
                    impressionTracker.addView(paramStaticNativeViewHolder.adChoiceViewGroup, this);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public final void prepare(StaticNativeViewHolder paramStaticNativeViewHolder, List<View> paramList) {
            prepare(paramStaticNativeViewHolder);
        }

        @Override
        public final void clear(View view) {
            viewHolder = null;
            if (view != null && view instanceof ViewGroup) {
                ViewGroup v = (ViewGroup) view;
                v.removeAllViews();
            } else if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                adChoiceContainer.removeAllViews();
            }
        }
    }
}
