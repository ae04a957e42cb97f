// Stand-in for the ad SDK's native ad: wraps a static ad; prepare binds its title and text into the binder's views.
package org.galvalor.stark.nativeads;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class NativeAd {

    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final StaticNativeAd staticNativeAd;
    private final CustomEventType customEventType;
    private NativeEventListener listener;
    private boolean recordedImpression;
    private boolean destroyed;

    public NativeAd(StaticNativeAd staticNativeAd, CustomEventType customEventType) {
        this.staticNativeAd = staticNativeAd;
        this.customEventType = customEventType;
    }

    public StaticNativeAd getStaticNativeAd() { return staticNativeAd; }
    public CustomEventType getCustomEventType() { return customEventType; }
    public boolean isExpired() { return false; }
    public boolean isRecordedImpression() { return recordedImpression; }
    public boolean isDestroyed() { return destroyed; }
    public boolean isBanner() { return false; }
    public void setNativeEventListener(NativeEventListener listener) { this.listener = listener; }

    public void prepare(ViewBinder binder) {
        prepare(binder, null);
    }

    /** Fills the title and text views, records the impression and reports it. */
    public void prepare(ViewBinder binder, List<View> clickableViews) {
        View main = binder.mainView;
        setText(main, binder.titleId, staticNativeAd.getTitle());
        setText(main, binder.textId, staticNativeAd.getText());
        recordedImpression = true;
        if (listener != null) {
            listener.onImpression(main);
        }
    }

    private static void setText(View main, int id, String text) {
        View v = id == 0 ? null : main.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void clear(View view) {
    }

    public void destroy() {
        destroyed = true;
    }
}
