// Stand-in for the ad SDK's interstitial source factory: creates the adapter named by the type's class name.
package org.galvalor.stark.interstitial;

public class CustomEventInterstitialFactory {
    /** The adapter for the type, or null when its class is missing or its network's SDK is not there. */
    public static CustomEventInterstitial create(CustomEventType type) {
        try {
            CustomEventInterstitial source = (CustomEventInterstitial) Class.forName(type.mClassName).getConstructor().newInstance();
            return source.isSupprot() ? source : null;
        } catch (Exception e) {
            return null;
        }
    }
}
