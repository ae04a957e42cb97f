package unnamed;

import org.galvalor.stark.nativeads.NativeAd;

/** Result of a NativeAdManager load. */
public interface NativeAdListener {
    void onLoaded(NativeAd ad);

    /**
     * Receives the SDK's NativeErrorCode as a plain Object.
     */
    void onFailed(Object errorCode);
}
