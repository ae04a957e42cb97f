package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * The full top-of-page ad opened from its strip; it shows only when an ad is bound.
 */
public class WebTopAdView extends BrowserAdView {

    public WebTopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void bindAd(NativeAd ad) {
        bindNativeAd(ad, 1);
    }

    public void showFullAd() {
        // With no ad, or a destroyed one, the view stays as it is. This method never hides it.
        if (!isAdEmpty()) {
            setVisibility(VISIBLE);
        }
    }
}
