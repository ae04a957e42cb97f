/*
 * Base activity for a loading/result screen that shows one native or banner ad and owns the
 * animators and interstitial wrappers its subclasses create. onCreate registers the instance with
 * the EventDispatcher, and onDestroy unregisters it, ends and clears the animators and destroys
 * both interstitial wrappers. showNativeAd picks the path: a banner ad goes to showBannerAd,
 * otherwise bindNativeViews inflates the native layout from its stub, the views are filled from
 * the StaticNativeAd, and the layout is handed to the ad through a ViewBinder. Each path hides the
 * other path's view before showing its own, and hideAds hides both.
 */
package com.taldario.loadingpage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.DisplayUtils;
import unnamed.EventDispatcher;
import unnamed.EventMessage;

public abstract class LoadingResultActivity extends Activity{
    protected Context appContext;
    protected boolean resultShown;
    protected AnimatorSet fadeAnimator, pulseAnimator;
    protected ObjectAnimator progressAnimator;
    protected InterstitialAdWrapper interstitialAd;
    protected InterstitialAdWrapper interstitialBackupAd;
    protected TextView hintView;
    protected ViewStub nativeStub, bannerStub;
    protected View bannerView, nativeView;
    protected NativeAd nativeAd;
    protected ViewBinder viewBinder;
    /**
     * Child views of the inflated native layout; they stay null until bindNativeViews has run with
     * a non-null nativeView.
     */
    private MediaView mediaView;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView actionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Registration makes onEventMainThread receive events and must be matched by the
        // unregister in onDestroy, or the dispatcher keeps a reference to a finished activity.
        EventDispatcher.getInstance().register(this);
    }

    /**
     * A ViewStub leaves its parent once inflated, so the getParent() check inflates the native
     * layout only on the first call and later calls reuse nativeView.
     */
    private void bindNativeViews() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        if (null != nativeStub && nativeStub.getParent() != null) {
            nativeView = nativeStub.inflate();
        }
        if (nativeView != null) {
            nativeView.setVisibility(View.VISIBLE);
            mediaView = (MediaView) nativeView.findViewById(R.id.loading_banner);
            iconView = (ImageView) nativeView.findViewById(R.id.loading_icon);
            titleView = (TextView) nativeView.findViewById(R.id.loading_title);
            summaryView = (TextView) nativeView.findViewById(R.id.loading_summary);
            actionView = (TextView) nativeView.findViewById(R.id.loading_action);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(final EventMessage event) {
        if (event != null) {
            switch (event.type) {
                case 390:
                    finish();
                    break;
            }
        }
    }

    protected void hideAds(){
        if(nativeView != null){
            nativeView.setVisibility(View.GONE);
        }
        if(bannerView != null){
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no ad or the ad has no static content; otherwise every text and
     * image view is shown or collapsed depending on whether the ad supplies that field.
     */
    protected void showNativeAd() {
        if(nativeAd != null) {
            if (nativeAd.isBanner()) {
                showBannerAd();
            } else {
                StaticNativeAd mAd = nativeAd.getStaticNativeAd();
                if(mAd != null){
                    bindNativeViews();
                    if(nativeView != null) {
                        // The cast requires mediaView's parent to be a FrameLayout. The height
                        // gives a 1.9:1 media area across the screen minus 20dp: width 1080 px at
                        // density 3 gives (1080 − 60) / 1.9 = 536.8, truncated to 536.
                        FrameLayout.LayoutParams mp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                        mp.height = (int) ((DisplayUtils.getScreenWidth(appContext) - DisplayUtils.dpToPx(appContext, 20f)) / 1.9);
                        mediaView.setLayoutParams(mp);

                        // The icon is loaded only when a non-empty URL exists; otherwise it is set
                        // to GONE, so no empty space is left in the layout.
                        if (mAd.getIconImage() != null && !TextUtils.isEmpty(mAd.getIconImage().getUrl())) {
                            NativeImageHelper.loadImageView(mAd.getIconImage(),iconView);
                            iconView.setVisibility(View.VISIBLE);
                        } else {
                            iconView.setVisibility(View.GONE);
                        }
                        // Only visibility is decided here; this method loads no image into the
                        // media view.
                        if (mAd.getMainImage() != null && !TextUtils.isEmpty(mAd.getMainImage().getUrl())) {
                            mediaView.setVisibility(View.VISIBLE);
                        } else {
                            mediaView.setVisibility(View.GONE);
                        }
                        // An empty call-to-action falls back to the string resource, so the button
                        // never shows blank text.
                        if (TextUtils.isEmpty(mAd.getCallToAction())) {
                            actionView.setText(appContext.getResources().getString(R.string.loading_ads_call_to_action));
                        } else {
                            actionView.setText(mAd.getCallToAction());
                        }
                        if (!TextUtils.isEmpty(mAd.getTitle())) {
                            titleView.setText(mAd.getTitle());
                            titleView.setVisibility(View.VISIBLE);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mAd.getText())) {
                            summaryView.setText(mAd.getText());
                            summaryView.setVisibility(View.VISIBLE);
                        } else {
                            summaryView.setVisibility(View.GONE);
                        }
                        // The binder maps each ad field to its view id in the native layout. Here
                        // prepare runs on every call, whereas the banner path skips it once an
                        // impression is recorded.
                        viewBinder = new ViewBinder.Builder(nativeView)
                                .mediaViewId(R.id.loading_banner)
                                .iconImageId(R.id.loading_icon)
                                .titleId(R.id.loading_title)
                                .textId(R.id.loading_summary)
                                .adChoiceViewGroupId(R.id.loading_ad_choice)
                                .callToActionId(R.id.loading_action)
                                .build();
                        nativeAd.prepare(viewBinder);
                    }
                }
            }
        }
    }

    /**
     * Acts only for banner ads. The banner layout is inflated once from its stub, like the native
     * one, and the binder maps only the ad-choice container.
     */
    protected void showBannerAd() {
        if(nativeAd != null && nativeAd.isBanner()){
            // hide native
            if(nativeView != null){
                nativeView.setVisibility(View.GONE);
            }
            if(bannerStub != null && bannerStub.getParent() != null){
                bannerView = bannerStub.inflate();
            }
            if(bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
                ViewBinder viewBinder = new ViewBinder.Builder(bannerView)
                        .adChoiceViewGroupId(R.id.ad_banner_cardview)
                        .build();
                // Once an impression is recorded, repeated calls show the banner again without
                // preparing the ad a second time.
                if (!nativeAd.isRecordedImpression()) {
                    nativeAd.prepare(viewBinder);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);

        // end() jumps the animation to its final values and notifies listeners; removing the
        // listeners afterwards and dropping the field keeps no callback pointing at the destroyed
        // activity.
        if (fadeAnimator != null) {
            fadeAnimator.end();
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator.removeAllListeners();
            pulseAnimator = null;
        }
        // The wrappers are destroyed but the fields keep their references.
        if (interstitialBackupAd != null) {
            interstitialBackupAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (progressAnimator != null) {
            progressAnimator.end();
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
    }
}
