package unnamed;

import org.galvalor.stark.nativeads.NativeAd;

/** The feed's native ad card. */
public class NativeAdCardItemBase extends AdCardItem {
    private NativeAd nativeAd;

    public void setNativeAd(NativeAd nativeAd) {
        // Null until an ad is set.
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public int getType() {
        // Every native ad item reports the fixed type 2.
        return 2;
    }
}
