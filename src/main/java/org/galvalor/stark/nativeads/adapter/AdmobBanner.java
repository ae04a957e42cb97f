/*
 * Plugs a Google Mobile Ads AdView, sized as a medium rectangle, into the native-ad pipeline as a
 * banner-type StaticNativeAd. loadNativeAd takes the request parameters, weight and expiry from
 * the local-extras map, builds an AdmobBannerAd and calls requestAd, which starts the load and
 * schedules an AdmobBannerTimeoutTask on the ad's Handler. Whichever of the load callback, the
 * failure callback or the timeout runs first notifies the CustomEventNativeListener and nulls it,
 * so the listener hears at most one result; later callbacks only report tracking events. prepare
 * then moves the AdView into the holder's FrameLayout, and destroy tears down the view, the
 * pending timeout and the session and tracking registrations.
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
import org.galvalor.stark.bodensee.AdTrackingManager;
import org.galvalor.stark.bodensee.SessionManager;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Keeps the most recently built AdmobBannerAd so destroy can reach it.
 */
public class AdmobBanner extends CustomEventNative {
    private AdmobBannerAd mAdmobBannerAd;

    @Override
    protected CustomEventNative loadNativeAd(Context paramContext, CustomEventNativeListener paramCustomEventNativeListener, Map<String, Object> paramMap1, Map<String, String> paramMap2) {
        // The map carries the request parameters, a Float weight and a Long expiry time; the
        // request is sent before this returns, and the outcome arrives later through the listener.
        if (paramMap1.containsKey("request_paramters")) {
            RequestParameters localRequestParameters = (RequestParameters)paramMap1.get("request_paramters");
            float f1 = ((Float)paramMap1.get("network_weight")).floatValue();
            long l = ((Long)paramMap1.get("key_native_expire_time")).longValue();
            this.mAdmobBannerAd = new AdmobBannerAd(paramContext, localRequestParameters, f1, l, paramCustomEventNativeListener);
            this.mAdmobBannerAd.requestAd();
            return this;
        }
        // Without request parameters no request is made and the failure is reported synchronously;
        // the adapter is still returned.
        paramCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        return this;
    }

    @Override
    protected void destroy() {
        if (this.mAdmobBannerAd != null) {
            this.mAdmobBannerAd.destroy();
        }
    }

    /**
     * True only when both Google Mobile Ads classes can be loaded at runtime; Class.forName
     * throwing for a missing class, or any other exception, yields false.
     */
    @Override
    protected boolean isSupport() {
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
     * The ad handed to the listener: it owns the AdView, the timeout Handler and the flags shared
     * with AdmobBannerTimeoutTask, and reports load, impression and click events tagged "2" to
     * EventReporter.
     */
    static final class AdmobBannerAd extends StaticNativeAd {


        private AdView adView;
        /**
         * Created with the ad, so it posts the timeout to the Looper of the thread that constructs
         * the ad.
         */
        private Handler handler = new Handler();
        private Context appContext;
        private RequestParameters requestParams;
        private String adUnitId;
        /**
         * Package-private because AdmobBannerTimeoutTask reads and clears it; set to null after
         * the first result so the listener is called at most once.
         */
        CustomEventNativeListener listener;
        /**
         * Set by destroy and cleared by requestAd; while true, failure callbacks and the timeout
         * task do nothing.
         */
        boolean destroyed;
        /**
         * Set only by AdmobBannerTimeoutTask and not reset by requestAd, so it affects every
         * outcome reported after the timeout fires.
         */
        boolean timedOut;
        /**
         * Separates the first successful load from later refreshes of the same AdView.
         */
        private boolean adLoaded;
        /**
         * A default of 15000 ms that the constructor replaces with requestParameters.timeout.
         */
        private long timeoutMillis = 15 * 1000L;
        /**
         * Set when an overlay opens for a window container, so the following onAdLeftApplication
         * does not count the same click a second time.
         */
        private boolean windowOpened;

        /**
         * The holder's FrameLayout that currently hosts the AdView; emptied and dropped in
         * destroy.
         */
        private ViewGroup adChoiceContainer;
        private NativeClickHandler clickHandler;
        private StaticNativeViewHolder viewHolder;
        private ImpressionTracker impressionTracker;
        /**
         * The AdView and click handler are built on the application context, not the caller's;
         * size and unit id are set before any load, weight and expiry go to the base ad, and the
         * listener installed here turns SDK callbacks into events.
         */
        AdmobBannerAd(Context context, RequestParameters requestParameters, float weight, long expireTimeMillis, CustomEventNativeListener customEventNativeListener) {
            appContext = context.getApplicationContext();
            requestParams = requestParameters;
            adUnitId = requestParameters.adUnitId;
            timeoutMillis = requestParameters.timeout;
            listener = customEventNativeListener;
            clickHandler = new NativeClickHandler(appContext);
            // Captured for the anonymous listener, where this refers to the AdListener instead of
            // the ad.
            AdmobBannerAd ad = this;
            adView = new AdView(appContext);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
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
                    // Ignored after destroy; otherwise the pending timeout is cancelled first so
                    // it cannot fire after this result.
                    if (!ad.destroyed) {
                        handler.removeCallbacksAndMessages(null);
                        NativeErrorCode nativeErrorCode = NativeErrorCode.UNSPECIFIED;
                        // SDK codes 0 to 3 map to internal error, invalid request, connection
                        // error and no fill; any other value stays UNSPECIFIED.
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
                        // For example, a no-fill (3) arriving after the timeout is logged as
                        // NETWORK_TIMEOUT with NETWORK_NO_FILL's code as the detail; the event is
                        // sent even when the timeout already told the listener.
                        EventReporter.report(appContext, new FailureEvent(getTrackKey()).setResult(requestParams, CustomEventType.ADMOB_BANNER.mId, nativeErrorCode, s).setResultCount(0).setTag("2"));
                        // Null here if the timeout already failed the request, so only the event
                        // above goes out.
                        if (listener != null) {
                            listener.onNativeAdFailed(nativeErrorCode);
                            listener = null;
                        }
                    }
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // For window containers the click was already counted in onAdOpened; for other
                    // containers leaving the app is the click signal.
                    if (!windowOpened) {
                        notifyAdClicked();
                    }
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                    // Only the WINDOW_FOR_LIST and WINDOW_FOR_CARD containers count an opened
                    // overlay as a click.
                    if (requestParams.containerType != null && (requestParams.containerType == NativeAdOptions.NativeAdContainerType.WINDOW_FOR_LIST || requestParams.containerType == NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)) {
                        windowOpened = true;
                        notifyAdClicked();
                    }
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    // later loads only refresh the banner that is already shown
                    if (adLoaded) {
                        if (adView != null) {
                            // Nothing is reported or registered again on a refresh; the host is
                            // only asked to lay out again.
                            ViewGroup adParent = (ViewGroup) adView.getParent();
                            if (adParent != null) {
                                adParent.requestLayout();
                            }
                        }
                    } else {
                        adLoaded = true;
                        // The listener takes a list; it holds just this ad.
                        ArrayList cachedAds = new ArrayList<>();
                        ad.setCustomEventType(CustomEventType.ADMOB_BANNER);
                        ad.setTimestamp(System.currentTimeMillis());
                        ad.setRequestParameter(requestParams);
                        cachedAds.add(ad);
                        // Cancelled before reporting; if the timeout already fired, timedOut is
                        // set and the result below becomes NETWORK_TIMEOUT with RESULT_0K's code
                        // as the detail.
                        handler.removeCallbacksAndMessages(null);
                        // Registered under its track key; destroy unregisters it.
                        AdTrackingManager.register(ad);
                        NativeErrorCode nativeErrorCode = NativeErrorCode.RESULT_0K;
                        String s = null;
                        if (timedOut) {
                            s = nativeErrorCode.code;
                            nativeErrorCode = NativeErrorCode.NETWORK_TIMEOUT;
                        }
                        // A FailureEvent carries successful outcomes too; without a timeout it
                        // records RESULT_0K with a null detail.
                        EventReporter.report(appContext, new FailureEvent(getTrackKey()).setResult(requestParams, CustomEventType.ADMOB_BANNER.mId, nativeErrorCode, s).setResultCount(0).setTag("2"));
                        // The listener is set to null once notified, so later refreshes do not
                        // call it again.
                        if (listener != null) {
                            listener.onNativeAdLoaded(cachedAds);
                            listener = null;
                        }
                    }
                }
            });
            // Image slots get empty NativeImage values; the creative itself is shown by the AdView
            // that prepare mounts.
            setIconImage(new NativeImage("", null));
            setMainImage(new NativeImage("", null));
        }

        @Override
        public final boolean isBannerType() {
            return true;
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
            // The released key is the ADMOB_BANNER id concatenated with the ad unit id.
            SessionManager.getInstance().release(requestParams.sessionKey, CustomEventType.ADMOB_BANNER.mId + requestParams.adUnitId);
            AdTrackingManager.unregister(getTrackKey());
        }

        /**
         * Can be called again to reload: destroyed is cleared so callbacks are handled again, and
         * any earlier timeout is removed so only one is pending.
         */
        public final void requestAd() {
            AdLogger.logRequest(appContext, requestParams, CustomEventType.ADMOB_BANNER.mId);
            AdRequest.Builder localBuilder = new AdRequest.Builder();
            if (requestParams.gender != null) {
                // Gender is sent as its enum ordinal, so the order of the gender constants decides
                // the value sent.
                localBuilder.setGender(requestParams.gender.ordinal());
            }
            if (this.adView != null) {
                this.adView.loadAd(localBuilder.build());
            }
            this.destroyed = false;
            this.handler.removeCallbacksAndMessages(null);
            // Started after loadAd is issued; if no callback cancels it within timeoutMillis,
            // AdmobBannerTimeoutTask fails the listener with NETWORK_TIMEOUT.
            this.handler.postDelayed(new AdmobBannerTimeoutTask(this), this.timeoutMillis);
        }

        @Override
        public final void recordImpression(View paramView) {
            this.notifyAdImpressed();
            EventReporter.report(this.appContext, new ImpressionEvent(this.getTrackKey()).setImpressionInfo(this.requestParams, CustomEventType.ADMOB_BANNER.mId, "").setTag("2"));
        }

        @Override
        public final void recordClick() {
            EventReporter.report(this.appContext, new ClickEvent(this.getTrackKey())
                    .setClickInfo(this.requestParams, "", CustomEventType.ADMOB_BANNER.mId)
                    .setTag("2"));
        }

        @Override
        public final void prepare(StaticNativeViewHolder paramStaticNativeViewHolder) {
            try {
                if (this.clickHandler != null&&paramStaticNativeViewHolder.mainView!=null){
                    this.clickHandler.clearOnClickListener(paramStaticNativeViewHolder.mainView);
                }
                viewHolder = paramStaticNativeViewHolder;
                // The AdView is mounted only when the holder's ad-choice group is a FrameLayout;
                // otherwise no view is attached but impression tracking still runs.
                if (viewHolder.adChoiceViewGroup != null && viewHolder.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = viewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // A View can have only one parent, so the AdView is detached by
                                // emptying its current parent, which also drops any other children
                                // that parent held; exceptions from the move are swallowed.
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
                // Created once, from the first holder's mainView, and reused for later holders.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(paramStaticNativeViewHolder.mainView);
                }
                if (paramStaticNativeViewHolder.adChoiceViewGroup != null) {
                    // Tracks the ad-choice group with this ad as its target; any exception in
                    // prepare is swallowed.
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
        public final void clear(final View view) {
            this.viewHolder = null;
            if (view != null && view instanceof ViewGroup) {
                ViewGroup v = (ViewGroup) view;
                v.removeAllViews();
            } else if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                adChoiceContainer.removeAllViews();
            }
        }

    }
}
