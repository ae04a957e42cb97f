// Stand-in for the ad SDK's tracking registry of loaded ads, by track key.
package org.galvalor.stark.bodensee;

import org.galvalor.stark.nativeads.StaticNativeAd;

import java.util.HashMap;
import java.util.Map;

public class AdTrackingManager {
    private static final Map<String, StaticNativeAd> ADS = new HashMap<>();

    public static synchronized void register(StaticNativeAd ad) {
        ADS.put(ad.getTrackKey(), ad);
    }

    public static synchronized void unregister(String trackKey) {
        ADS.remove(trackKey);
    }

}
