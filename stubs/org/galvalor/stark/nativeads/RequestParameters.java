// Stand-in for the ad SDK's native request parameters that a loader hands to an ad source.
package org.galvalor.stark.nativeads;

public class RequestParameters {
    public enum Gender { UNKNOWN, MALE, FEMALE }

    public String adUnitId;
    public String placementId;
    public long timeout = 15000;
    public Gender gender;
    public NativeAdOptions.NativeAdContainerType containerType;
    public String sessionKey;
    public boolean prefetchIcon;
    public boolean prefetchMainImage;
    public boolean prefetchDisabled;

    public boolean isPrefetchDisabled() {
        return prefetchDisabled;
    }
}
