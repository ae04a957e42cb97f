package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slim strip above a web page that announces the top-of-page ad; a tap opens the full ad
 * (WebTopAdView). It tracks whether it is currently shown.
 */
public class WebTopAdTip extends BrowserAdView {
    private boolean expanded;
    private boolean shown;

    public WebTopAdTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden and without the row divider, since it is a strip over the page.
        setVisibility(GONE);
        setBottomDividerVisiable(false);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void bindAd(org.galvalor.stark.nativeads.NativeAd ad) {
        // Style 0 is the strip's layout; WebTopAdView binds with style 1.
        bindNativeAd(ad, 0);
    }

    public void onAdShown() {
        // This only records the state; the view's visibility is not changed here.
        shown = true;
    }

    public void onAdHidden() {
        shown = false;
    }

}
