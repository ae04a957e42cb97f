// Stand-in for the ad SDK's impression tracker: keeps the views to watch; records an impression when a test
// (or the host) calls checkVisible.
package org.galvalor.stark.nativeads.impression;

import android.view.View;

import org.galvalor.stark.nativeads.StaticNativeAd;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImpressionTracker {
    private final Map<View, StaticNativeAd> tracked = new LinkedHashMap<>();

    public ImpressionTracker(View rootView) {
    }

    public void addView(View view, StaticNativeAd ad) {
        tracked.put(view, ad);
    }

    public void checkVisible() {
        for (Map.Entry<View, StaticNativeAd> e : tracked.entrySet()) {
            if (e.getKey().isShown()) {
                e.getValue().recordImpression(e.getKey());
            }
        }
    }

    public void clear() {
        tracked.clear();
    }
}
