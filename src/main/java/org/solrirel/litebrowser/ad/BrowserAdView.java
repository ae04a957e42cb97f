package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

import org.solrirel.litebrowser.R;

/**
 * A native ad row (title and text) for lists such as the address suggestions. It is empty until an
 * ad is bound.
 */
public class BrowserAdView extends LinearLayout {
    private final TextView titleView;
    private final TextView textView;
    private final View bottomDivider;
    private NativeAd nativeAd;

    public BrowserAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        // ViewBinder finds the title and text views by these ids, so they must stay set.
        titleView.setId(R.id.browser_ad_title);
        textView = new TextView(context);
        textView.setId(R.id.browser_ad_text);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0x1F000000);
        addView(titleView);
        addView(textView);
        // The divider is one pixel high and spans the full width.
        addView(bottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** style selects the SDK's layout family; this row uses title and text for every style. */
    public void bindNativeAd(NativeAd ad, int style) {
        // Clearing first detaches a previous ad from this row before the next one is prepared. A
        // null ad leaves the row empty.
        reset();
        nativeAd = ad;
        if (ad != null) {
            ViewBinder binder = new ViewBinder.Builder(this).titleId(R.id.browser_ad_title).textId(R.id.browser_ad_text).build();
            ad.prepare(binder);
        }
    }

    public void setBottomDividerVisiable(boolean visible) {
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isAdEmpty() {
        // An ad the SDK has destroyed counts as empty, just like no ad.
        return nativeAd == null || nativeAd.isDestroyed();
    }

    public void reset() {
        if (nativeAd != null) {
            nativeAd.clear(this);
            nativeAd = null;
        }
        // Both texts are blanked so no earlier ad's words stay behind.
        titleView.setText("");
        textView.setText("");
    }
}
