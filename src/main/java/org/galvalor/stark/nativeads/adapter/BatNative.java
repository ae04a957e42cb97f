/*
 * Connects a native ad SDK (MntLib) to the CustomEventNative contract used by the rest of the ad
 * stack. loadNativeAd reads the request parameters from localExtras and initializes the SDK from
 * manifest meta-data if needed. It then creates an MntNativeLoader, which starts a one-ad request
 * and arms a timeout. The loader is both the SDK's listener and the StaticNativeAd handed back to
 * the caller. It fills its fields from the first returned ad, may pre-cache images, tells the
 * caller's listener and reports request, fill, impression and click events. Every path that
 * notifies the listener then nulls it, so the caller hears at most one outcome.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.logging.AdLogger;
import org.galvalor.stark.bodensee.AdTrackingManager;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.SessionManager;
import org.galvalor.stark.bodensee.event.ClickEvent;
import org.galvalor.stark.bodensee.event.FailureEvent;
import org.galvalor.stark.bodensee.event.FillEvent;
import org.galvalor.stark.bodensee.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageBridge;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Holds one loader at a time; loadNativeAd always returns this adapter, and destroy forwards to
 * the current loader.
 */
public class BatNative extends CustomEventNative {
    /**
     * Static, so it is shared by all adapter instances; it becomes true only after MntLib.init ran
     * with a non-empty key, so a failed init is retried on the next load.
     */
    private static boolean sdkInitialized = false;
    private MntNativeLoader nativeAd;
    private Context appContext;

    /**
     * Serves as the SDK's IAdListener and as the ad object passed to onNativeAdLoaded, so SDK
     * callbacks write straight into the fields the caller later renders.
     */
    static final class MntNativeLoader extends StaticNativeAd implements IAdListener {
        /**
         * Bound to the looper of the thread that builds the loader; it only ever carries the
         * timeout runnable, and each terminal path clears it.
         */
        private Handler handler = new Handler();
        /**
         * The 15000 default is always replaced by requestParams.timeout in the constructor.
         */
        private long timeoutMillis = 15000;

        private Context context;
        private RequestParameters requestParams;
        private float weight;
        private boolean loadIcon;
        private boolean loadMain;
        /**
         * Non-null until the first outcome is delivered; nulling it after each notification is
         * what suppresses duplicate success or failure callbacks.
         */
        CustomEventNativeListener listener;
        private long expireTime;
        private boolean destroyed;

        private MntNative mntNative;
        private Ad mntAd;
        private ImpressionTracker impressionTracker;
        /**
         * Set only by the timeout runnable and read by reportResult, so results arriving after the
         * deadline are still reported but tagged as timeouts.
         */
        boolean timedOut;

        /**
         * requestParams is dereferenced immediately, so it must be non-null; the prefetch flags
         * and the timeout are copied from it once here.
         */
        public MntNativeLoader(Context context, RequestParameters parameters, float weight, long expireTime, CustomEventNativeListener listener) {
            this.context = context;
            this.requestParams = parameters;
            this.weight = weight;
            this.loadIcon = requestParams.prefetchIcon;
            this.loadMain = requestParams.prefetchMainImage;
            this.timeoutMillis = requestParams.timeout;
            this.listener = listener;

            this.expireTime = expireTime;
        }

        /**
         * Clearing pending callbacks first keeps at most one timeout armed if loadAd is called
         * again on the same loader.
         */
        public final void loadAd() {
            AdLogger.logRequest(context, requestParams, CustomEventType.BAT_NATIVE.mId);
            MntBuild.Builder builder = new MntBuild.Builder(context, requestParams.placementId,
                    MntAdType.NATIVE.getType(), this);
            builder.setAdsNum(1)
                    .setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            handler.removeCallbacksAndMessages(null);
            // Fail the request if the SDK has not answered within the timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the listener is told, so a late SDK result reaching
                    // reportResult is recorded as NETWORK_TIMEOUT.
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        // After this, a late onAdLoadFinish or onAdError finds listener null and
                        // cannot deliver a second outcome.
                        listener = null;
                    }
                }
            }, timeoutMillis);
            // The load starts only after the timeout is armed, so a result delivered during this
            // call can still cancel it.
            MntLib.load(builder.build());
        }

        @Override
        public final void destroy() {
            // Checked by the image-cache callbacks so that fill events are not reported for an ad
            // destroyed while its images were downloading.
            destroyed = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            if (null != mntNative) {
                mntNative.clean();
            }
            AdTrackingManager.unregister(getTrackKey());
            // The session key is the event type id concatenated with the placement id.
            SessionManager.getInstance().release(requestParams.sessionKey, CustomEventType.BAT_NATIVE.mId + requestParams.placementId);
        }

        @Override
        public void onAdLoadFinish(Object o) {
            // Cancels the timeout before any processing, so it cannot fire between filling the ad
            // and notifying the listener.
            handler.removeCallbacksAndMessages(null);
            if (o != null && o instanceof MntNative) {
                mntNative = (MntNative) o;
                // An SDK object with an empty ad list is handled like an SDK NO_OFFERS error and
                // reaches the caller as NETWORK_NO_FILL.
                if (mntNative.getAds().size() > 0) {
                    mntAd = (Ad) mntNative.getAds().get(0);
                    final Ad currentItem = mntAd;
                    setRequestParameter(requestParams);
                    setCustomEventType(CustomEventType.BAT_NATIVE);
                    setTitle(currentItem.getName());
                    setText(currentItem.getDescription());
                    setCallToAction(currentItem.getAdCallToAction());
                    setTimestamp(System.currentTimeMillis());
                    setExpireTime(expireTime);
                    setWeight(weight);
                    final String iconImageUrl = currentItem.getIcon();
                    // Reads the first URL in the list stored under the "1200x627" creatives key,
                    // which is the creative size requested in loadAd.
                    final String mainImageUrl = (String) ((List) currentItem.getCreatives().get("1200x627")).get(0);
                    setIconImage(new NativeImage(iconImageUrl));
                    setMainImage(new NativeImage(mainImageUrl));
                    setContentObject(mntAd);

                    // A one-element list holding this loader; it is what the listener receives,
                    // and its single entry supplies the track key for fill events.
                    final ArrayList nativeAds = new ArrayList<>();
                    nativeAds.add(this);
                    AdTrackingManager.register(this);
                    // Records the SDK fill with result count 1 and the track key before any image
                    // is downloaded, so this event is sent whether or not caching later succeeds.
                    reportResult(1, NativeErrorCode.RESULT_0K, getTrackKey());

                    // Images are pre-cached only when prefetch is not disabled and at least one of
                    // the icon or main flags is set; otherwise the ad is delivered at once and no
                    // FillEvent is sent.
                    if (!requestParams.isPrefetchDisabled() && (loadIcon || loadMain)) {
                        String aui = (getIconImage() == null ? null : getIconImage().getUrl());
                        String aui1 = (getMainImage() == null ? null : getMainImage().getUrl());
                        List<String> imageList = new ArrayList<>();
                        // The main image URL goes in before the icon, and empty URLs are skipped,
                        // so the list holds zero, one or two entries.
                        if (loadMain && !TextUtils.isEmpty(aui1)) {
                            imageList.add(aui1);
                        }
                        if (loadIcon && !TextUtils.isEmpty(aui)) {
                            imageList.add(aui);
                        }
                        if (!imageList.isEmpty()) {
                            // Captured so cached images can be matched back to their slot by URL
                            // inside the callback.
                            final String finalIu = aui1;
                            final String finalAui = aui;
                            NativeImageHelper.preCacheImages(context, imageList, new NativeImageBridge.ImageBridgeListener() {
                                @Override
                                public final void onImagesCached(ArrayList<NativeImage> images) {
                                    handler.removeCallbacksAndMessages(null);
                                    // A null or empty result is treated as a download failure and
                                    // sent down the same path as an explicit caching error.
                                    if (images != null && !images.isEmpty()) {
                                        final int num = images.size();
                                        for (int index = 0; index < num; index++) {
                                            final NativeImage nativeImage = images.get(index);
                                            if (nativeImage != null) {
                                                // Matching is by URL with main first: if the icon
                                                // and main URLs are identical, the cached image
                                                // fills only the main slot and the icon keeps its
                                                // uncached NativeImage.
                                                if (!TextUtils.isEmpty(finalIu) && finalIu.equals(nativeImage.getUrl())) {
                                                    setMainImage(nativeImage);
                                                } else if (!TextUtils.isEmpty(finalAui) && finalAui.equals(nativeImage.getUrl())) {
                                                    setIconImage(nativeImage);
                                                }
                                            }
                                        }

                                        // Success is delivered only after both slots are updated,
                                        // so the listener receives an ad whose images point to
                                        // cached copies.
                                        if (null != listener) {
                                            listener.onNativeAdLoaded(nativeAds);
                                            listener = null;
                                        }
                                        if (!destroyed) {
                                            String actionId1 = "";
                                            if (null != nativeAds && nativeAds.size() == 1) {
                                                MntNativeLoader nativeAd = ((MntNativeLoader) nativeAds.get(0));
                                                actionId1 = nativeAd.getTrackKey();
                                            }
                                            // Flag "0" and the empty string are the values every
                                            // event in this class uses; the code carries RESULT_0K
                                            // for a fully cached ad.
                                            EventReporter.report(context, new FillEvent(actionId1).setRequestInfo(requestParams, CustomEventType.BAT_NATIVE.mId, "", NativeErrorCode.RESULT_0K).setFlag("0"));
                                        }
                                    } else {
                                        onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                    }
                                }

                                @Override
                                public void onImagesFailedToCache(NativeErrorCode code) {
                                    handler.removeCallbacksAndMessages(null);
                                    if (null != listener) {
                                        listener.onNativeAdFailed(code);
                                        listener = null;
                                    }
                                    if (!destroyed) {
                                        String actionId1 = "";
                                        if (null != nativeAds && nativeAds.size() == 1) {
                                            MntNativeLoader nativeAd = ((MntNativeLoader) nativeAds.get(0));
                                            actionId1 = nativeAd.getTrackKey();
                                        }
                                        EventReporter.report(context, new FillEvent(actionId1).setRequestInfo(requestParams, CustomEventType.BAT_NATIVE.mId, "", code).setFlag("0"));
                                    }
                                }
                            });
                        } else {
                            // No usable URL was requested, so the ad is delivered uncached, and
                            // the fill is still reported with RESULT_0K.
                            handler.removeCallbacksAndMessages(null);
                            if (null != listener) {
                                listener.onNativeAdLoaded(nativeAds);
                                listener = null;
                            }
                            if (!destroyed) {
                                String actionId1 = "";
                                if (nativeAds.size() == 1) {
                                    MntNativeLoader nativeAd = ((MntNativeLoader) nativeAds.get(0));
                                    actionId1 = nativeAd.getTrackKey();
                                }
                                EventReporter.report(context, new FillEvent(actionId1).setRequestInfo(requestParams, CustomEventType.BAT_NATIVE.mId, "", NativeErrorCode.RESULT_0K).setFlag("0"));
                            }
                        }
                    } else {
                        // Prefetch is off here, so the listener gets the ad directly and only the
                        // earlier FailureEvent records the result.
                        handler.removeCallbacksAndMessages(null);
                        if (null != listener) {
                            listener.onNativeAdLoaded(nativeAds);
                            listener = null;
                        }
                    }
                } else {
                    onAdError(AdError.NO_OFFERS);
                }
            } else {
                onAdError(AdError.NO_OFFERS);
            }
        }

        @Override
        public void onAdError(AdError adError) {
            NativeErrorCode nativeErrorCode;
            // Both ADDISPLAYSTYLE_REQUIRED and ALL_ADS_COMSUMED map to DUPLICATE_AD, and any SDK
            // error not listed becomes UNSPECIFIED.
            switch (adError) {
                case NO_NETWORK:
                    nativeErrorCode = NativeErrorCode.CONNECTION_ERROR;
                    break;
                case NO_OFFERS:
                    nativeErrorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case NO_MATERIAL:
                    nativeErrorCode = NativeErrorCode.IMAGE_URL_EMPTY;
                    break;
                case NO_APPKEY:
                    nativeErrorCode = NativeErrorCode.NO_APPKEY;
                    break;
                case ADDISPLAYSTYLE_REQUIRED:
                    nativeErrorCode = NativeErrorCode.DUPLICATE_AD;
                    break;
                case SERVER_ERROR:
                    nativeErrorCode = NativeErrorCode.SERVER_ERROR;
                    break;
                case ALL_ADS_COMSUMED:
                    nativeErrorCode = NativeErrorCode.DUPLICATE_AD;
                    break;
                default:
                    nativeErrorCode = NativeErrorCode.UNSPECIFIED;
                    break;
            }
            // Result count 0 with an empty action id, since there is no ad to track; the failure
            // is reported even if the listener was already consumed by a timeout.
            reportResult(0, nativeErrorCode, "");
            if (null != listener) {
                listener.onNativeAdFailed(nativeErrorCode);
                listener = null;
            }
        }

        @Override
        public void onAdShowed() {
            // An impression can reach notifyAdImpressed both from this SDK callback and from
            // recordImpression driven by the local ImpressionTracker.
            notifyAdImpressed();
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }

        /**
         * result is reported as the result count: 1 after a fill, 0 after an error.
         */
        private void reportResult(int result, NativeErrorCode errorCode, String actionId) {
            String systemCode = null;
            // After a timeout the real code is kept aside and the result is reported as a timeout
            if (timedOut) {
                // For example, a NO_OFFERS error after a timeout is sent as NETWORK_TIMEOUT, with
                // the NETWORK_NO_FILL code kept as the system code.
                systemCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new FailureEvent(actionId).setResult(requestParams, CustomEventType.BAT_NATIVE.mId, errorCode, systemCode).setResultCount(result).setTag("0"));
        }

        @Override
        public final void clear(View view) {
            // The base class releases its view state first, then local impression tracking stops;
            // the tracker object is kept for a later prepare.
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        @Override
        public final void prepare(StaticNativeViewHolder baseViewHolder) {
            // Delegates with no extra click views.
            prepare(baseViewHolder, null);
        }

        @Override
        public final void prepare(StaticNativeViewHolder baseViewHolder, List<View> clickView) {
            // Nothing is bound unless the holder has a main view.
            if (baseViewHolder.mainView != null) {
                if (mntAd != null && mntNative != null) {
                    if (baseViewHolder.callToActionView != null) {
                        // Making the call-to-action non-clickable stops it from consuming taps
                        // itself, leaving click handling to the main view registered with the SDK.
                        baseViewHolder.callToActionView.setClickable(false);
                    }
                    mntNative.registerView(baseViewHolder.mainView, mntAd);
                }
                if (baseViewHolder.mediaView != null) {
                    // Old children are removed so repeated prepare calls on a recycled holder do
                    // not stack image views.
                    baseViewHolder.mediaView.removeAllViews();
                    ImageView mediaView = new ImageView(baseViewHolder.mediaView.getContext());
                    mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    baseViewHolder.mediaView.addView(mediaView);
                    if (getMainImage() != null) {
                        NativeImageHelper.loadImageView(getMainImage(), mediaView);
                    }
                }
                // Created once, around the first main view seen; later prepare calls reuse it even
                // if the holder changes.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(baseViewHolder.mainView);
                }
                // Only one view is watched for impressions, chosen in the order media view, main
                // image view, then title view; if none exists, no impression is tracked locally.
                if (baseViewHolder.mediaView != null) {
                    impressionTracker.addView(baseViewHolder.mediaView, this);
                } else if (baseViewHolder.mainImageView != null) {
                    impressionTracker.addView(baseViewHolder.mainImageView, this);
                } else if (baseViewHolder.titleView != null) {
                    impressionTracker.addView(baseViewHolder.titleView, this);
                }
            }
        }

        @Override
        public final void recordImpression(View view) {
            // Notifies the base class and reports an ImpressionEvent keyed by this ad's track key.
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).setImpressionInfo(requestParams, CustomEventType.BAT_NATIVE.mId, "").setTag("0"));
        }

        @Override
        public final void recordClick() {
            // Notifies the base class and reports a ClickEvent keyed by the same track key as the
            // impression.
            notifyAdClicked();
            EventReporter.report(context, new ClickEvent(getTrackKey()).setClickInfo(requestParams, "", CustomEventType.BAT_NATIVE.mId).setTag("0"));
        }
    }

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The SDK is initialized with the application context, while the loader below receives the
        // caller's context.
        appContext = context.getApplicationContext();
        if (!sdkInitialized) {
            initMntSdk(appContext);
        }
        // If the request parameters are missing or null, or the placement id is empty, the call
        // fails with NETWORK_INVALID_PARAMETER and no SDK request is made.
        if (localExtras.containsKey("request_paramters")) {
            RequestParameters requestParameters = (RequestParameters) localExtras.get("request_paramters");
            if (requestParameters != null && !TextUtils.isEmpty(requestParameters.placementId)) {
                // These casts unbox the extras, so network_weight must be present as a Float and
                // key_native_expire_time as a Long.
                float weight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                // Replaces any earlier loader reference without destroying it.
                nativeAd = new MntNativeLoader(context, requestParameters, weight, expireTime, customEventNativeListener);
                nativeAd.loadAd();
            } else {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected void destroy() {
        // Forwards to the loader and drops the reference, so a second destroy does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Reads the app key from the manifest meta-data entry "com.mnt.bat_app_key"; a missing
     * meta-data bundle, an empty key or any exception leaves sdkInitialized false.
     */
    private static void initMntSdk(Context applicationContext) {
        try {
            ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String appKey = bundle.getString("com.mnt.bat_app_key");
            if (!TextUtils.isEmpty(appKey)) {
                MntLib.init(applicationContext.getApplicationContext(), appKey);
                sdkInitialized = true;
            } else {
                sdkInitialized = false;
            }
        } catch (Exception e) {
            sdkInitialized = false;
        }
    }

    @Override
    public boolean initSdk(Context context) {
        // Every branch returns true, so callers learn nothing from the result; the real outcome is
        // only visible through sdkInitialized.
        if (isSupport()) {
            try {
                initMntSdk(context);
                return true;
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected boolean isSupport() {
        // Detects whether the SDK is on the classpath by loading MntNative reflectively; a lookup
        // failure such as ClassNotFoundException yields false.
        try {
            if (Class.forName("com.mnt.MntNative") != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
