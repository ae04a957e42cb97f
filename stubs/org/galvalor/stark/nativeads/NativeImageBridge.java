// Stand-in for the ad SDK's image cache callbacks.
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

public class NativeImageBridge {
    public interface ImageBridgeListener {
        void onImagesCached(ArrayList<NativeImage> images);

        void onImagesFailedToCache(NativeErrorCode code);
    }
}
