// Stand-in for the ad SDK's native ad load listener.
package org.galvalor.stark.nativeads.Listener;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public interface NativeAdListener {
    void onNativeLoad(NativeAd ad);

    void onNativeFail(NativeErrorCode errorCode);
}
