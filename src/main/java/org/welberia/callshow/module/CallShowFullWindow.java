/*
 * Builds the full-window call-show view from a layout, wires the four click listeners it is given,
 * and fills it with a DisplayItem and, when one exists, a native ad. getViewWithListeners inflates
 * the layout and caches the child views. bindData, bindNativeAd, refresh and destroy then work on
 * those cached fields and rely on that call having run. Binding an ad raises the bottom and
 * title-bar layout weights to 2.5 and 0.5 to make room, while refresh and destroy set both back to
 * 0.2. An ad is shown either as a banner in its own container or as a native card whose clickable
 * views are chosen per ad source from a config map.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welberia.callshow.R;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

import unnamed.AdTypeUtil;
import unnamed.CallShowConfig;
import unnamed.DisplayItem;
import unnamed.DisplayUtils;
import unnamed.ScreenUtils;

public class CallShowFullWindow extends BaseCallShowView {

    /**
     * Root of the inflated layout; every other view field is looked up from it in setupViews.
     */
    private View rootView;

    /**
     * Returned by getView; null until getViewWithListeners has run.
     */
    private View adRootView;

    /**
     * Returned by getContentView.
     */
    private View deviceView;
    private TextView appNameView;

    private View titleBarView;
    private TextView productNameView;
    private TextView phoneNumberView;
    private TextView summaryView;
    private ImageView iconView;
    private ImageView cancelView;

    private View rightActionView;

    private View callbackView;

    /**
     * Shares the action listener with the right action; hidden when the bound item is checked.
     */
    private View addView;

    /**
     * After bindNativeAd, exactly one of this card and bannerContainer is visible, chosen by
     * ad.isBanner().
     */
    private View adContentView;
    private FrameLayout bannerContainer;

    /**
     * Its height is set from the screen width in setupViews so the media area keeps a 1.9 ratio.
     */
    private MediaView mediaView;
    private TextView adTitleView;
    private TextView adButtonView;

    private View bottomRootView;

    public CallShowFullWindow(Context context) {
        super(context);
    }

    @Override
    public View getViewWithListeners(View.OnClickListener windowCancelListener,
                                     View.OnClickListener windowActionClickListener,
                                     View.OnClickListener CallbackClickListener,
                                     View.OnClickListener panelCancelListener) {
        // With no context no view is built and the fields stay null, and the other methods depend
        // on those fields.
        if (context == null) return null;
        rootView = View.inflate(context, R.layout.call_show_new_full_change_window, null);

        setupViews(windowCancelListener, windowActionClickListener, CallbackClickListener, panelCancelListener);
        return rootView;
    }

    private void setupViews(View.OnClickListener windowCancelListener, View.OnClickListener windowActionClickListener, View.OnClickListener CallbackClickListener, View.OnClickListener panelCancelListener) {

        appNameView = (TextView) rootView.findViewById(R.id.call_show_app);
        adRootView = rootView.findViewById(R.id.call_show_ad_root);

        deviceView = rootView.findViewById(R.id.call_devi);
        productNameView = (TextView) rootView.findViewById(R.id.call_show_product_name);
        phoneNumberView = (TextView) rootView.findViewById(R.id.call_show_phonenum);
        summaryView = (TextView) rootView.findViewById(R.id.call_show_summary);
        iconView = (ImageView) rootView.findViewById(R.id.call_show_icon);

        cancelView = (ImageView) rootView.findViewById(R.id.call_show_cancel);
        cancelView.setOnClickListener(windowCancelListener);


        rightActionView = rootView.findViewById(R.id.call_show_right_action);
        rightActionView.setOnClickListener(windowActionClickListener);
        // The tags 1 and 2 let the shared action listener tell the right-side action apart from
        // the add button.
        rightActionView.setTag(1);

        // The settings view reuses panelCancelListener rather than getting its own listener.
        rootView.findViewById(R.id.call_show_setting).setOnClickListener(panelCancelListener);

        callbackView = rootView.findViewById(R.id.call_show_callback);
        callbackView.setOnClickListener(CallbackClickListener);

        bottomRootView = rootView.findViewById(R.id.call_show_bottom_root);
        // Starts at weight 0.2, the same value refresh and destroy restore.
        bottomRootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));

        titleBarView = rootView.findViewById(R.id.call_show_title_bar);
        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));


        addView = rootView.findViewById(R.id.call_show_add);
        addView.setOnClickListener(windowActionClickListener);
        addView.setTag(2);

        adContentView = rootView.findViewById(R.id.call_show_ad_content);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.banner_container);

        mediaView = (MediaView) rootView.findViewById(R.id.call_show_ad_banner);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // Example: a 1080 px wide screen at density 3 gives padding 75 px, width 1080 - 150 = 930
        // and height (int)(930 / 1.9) = 489.
        final int padding = DisplayUtils.dpToPx(context, 25);
        final int width = DisplayUtils.getScreenWidth(context) - (padding * 2);
        // Only the height on the existing params object is changed; the width keeps its layout
        // value.
        params.height = (int) (width / 1.9);

        adTitleView = (TextView) rootView.findViewById(R.id.call_show_ad_title);
        adButtonView = (TextView) rootView.findViewById(R.id.call_show_ad_button);

        // 适配挖孔机型
        boolean notch = ScreenUtils.hasNotch(context);
        // On notched screens the main div's height is set to the reported notch height.
        if (notch) {
            View mainDiv = rootView.findViewById(R.id.call_show_main_div);
            int notchHeight = ScreenUtils.getNotchHeight(context);

            ViewGroup.LayoutParams lps = mainDiv.getLayoutParams();
            lps.height = notchHeight;
        }
    }

    @Override
    public View getView() {
        return adRootView == null ? null : adRootView;
    }

    @Override
    public View getContentView() {
        return deviceView == null ? null : deviceView;
    }


    @Override
    public void bindNativeAd(NativeAd ad) {
        if (ad == null) return;

        // Enlarges the bottom area and title bar while an ad is shown; refresh and destroy set
        // them back to 0.2.
        bottomRootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                2.5f));

        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.5f));

        // A banner ad is bound into its own container, with that container also as the ad-choice
        // group, and returns before the native title and button are set.
        if (ad.isBanner()) {

            adContentView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);

            ad.prepare(new ViewBinder.Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_container)
                    .build());

            return;
        }

        adContentView.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.GONE);

        // Title and call-to-action text are set by hand before prepare binds the same view ids.
        StaticNativeAd nativeAd = ad.getStaticNativeAd();
        adTitleView.setText(nativeAd.getTitle());
        adButtonView.setText(nativeAd.getCallToAction());

        bindAdBinder(ad);
    }


    @Override
    public void refresh() {

        bottomRootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));

        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));
    }

    @Override
    public void destroy() {
        bottomRootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));

        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0.2f));
    }

    @Override
    public void bindData(DisplayItem displayItem) {
        if (displayItem == null) return;

        // A checked item hides the add button; otherwise it is shown.
        if (displayItem.isChecked()) {
            addView.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.VISIBLE);
        }

        phoneNumberView.setText(displayItem.getDescription());
        summaryView.setText(displayItem.getButtonText());
        // Product name is the installed app's label, or empty if the lookup fails.
        productNameView.setText(getAppName(context));

        Bitmap iconBitmap = displayItem.getIcon();
        // A supplied bitmap is shown stretched with no tint or background; otherwise the default
        // contacts drawable is shown tinted and centered on the default background.
        if (iconBitmap != null) {
            iconView.setColorFilter(null);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setBackgroundDrawable(null);
            iconView.setImageBitmap(iconBitmap);
        } else {
            iconView.setColorFilter(context.getResources().getColor(R.color.call_show_image_tine));
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.call_show_def));
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.call_show_contacts));
        }

        String title = displayItem.getTitle();
        // The app-name view keeps its layout text unless the item gives a non-empty title.
        if(!TextUtils.isEmpty(title)) {
            appNameView.setText(title);
        }
    }

    private void bindAdBinder(NativeAd nativeAd) {

        // The config string is parsed into a map from ad-type code to click strategy, and the code
        // is looked up from this ad's source type.
        String adTypeMap = CallShowConfig.getInstance(context).getAdClickStrategySource();
        Map<String, Integer> typeMap = AdTypeUtil.parseIntMap(adTypeMap);
        String typeCode = AdTypeUtil.getAdTypeCode(nativeAd.getCustomEventType());

        // If the config is empty, the type has no code or the code is not in the map, the ad is
        // prepared with the default binder and no explicit clickable list.
        if (typeMap == null || typeMap.isEmpty() || TextUtils.isEmpty(adTypeMap) || TextUtils.isEmpty(typeCode) || !typeMap.containsKey(typeCode)) {
            nativeAd.prepare(new ViewBinder.Builder(adContentView)
                    .titleId(R.id.call_show_ad_title)
                    .textId(R.id.call_show_ad_button)
                    .mediaViewId(R.id.call_show_ad_banner)
                    .adChoiceViewGroupId(R.id.call_show_ad_choice)
                    .build());

            return;
        }

        // 按广告来源的配置决定可点击的视图
        int adStrategy = typeMap.get(typeCode);

        List<View> clickableViews = new ArrayList<View>();
        // Strategy 2 makes only the media view clickable, and 3 makes only the title and button
        // clickable; 1 and any other value use the default prepare. Example: a map entry of 3 for
        // this ad's code gives a clickable list of the title and button.
        switch (adStrategy) {
            case 1:
                nativeAd.prepare(new ViewBinder.Builder(adContentView)
                        .titleId(R.id.call_show_ad_title)
                        .textId(R.id.call_show_ad_button)
                        .mediaViewId(R.id.call_show_ad_banner)
                        .adChoiceViewGroupId(R.id.call_show_ad_choice)
                        .build());
                break;
            case 2: {
                ViewBinder binder = new ViewBinder.Builder(adContentView)
                        .titleId(R.id.call_show_ad_title)
                        .textId(R.id.call_show_ad_button)
                        .mediaViewId(R.id.call_show_ad_banner)
                        .adChoiceViewGroupId(R.id.call_show_ad_choice)
                        .build();
                clickableViews.add(mediaView);
                nativeAd.prepare(binder, clickableViews);
                break;
            }
            case 3: {
                ViewBinder binder = new ViewBinder.Builder(adContentView)
                        .titleId(R.id.call_show_ad_title)
                        .textId(R.id.call_show_ad_button)
                        .mediaViewId(R.id.call_show_ad_banner)
                        .adChoiceViewGroupId(R.id.call_show_ad_choice)
                        .build();
                clickableViews.add(adTitleView);
                clickableViews.add(adButtonView);
                nativeAd.prepare(binder, clickableViews);
                break;
            }
            default:
                nativeAd.prepare(new ViewBinder.Builder(adContentView)
                        .titleId(R.id.call_show_ad_title)
                        .textId(R.id.call_show_ad_button)
                        .mediaViewId(R.id.call_show_ad_banner)
                        .adChoiceViewGroupId(R.id.call_show_ad_choice)
                        .build());
                break;
        }
    }

    private String getAppName(Context context) {
        // Returns an empty string if the package lookup throws, since the exception is swallowed.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {

        }
        return appName;
    }
}
