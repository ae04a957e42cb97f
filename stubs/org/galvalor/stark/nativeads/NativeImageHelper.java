// Stand-in for the ad SDK's image helper: downloads nothing (caching fails with IMAGE_DOWNLOAD_FAILURE) and
// shows an image only when it already holds a drawable.
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public class NativeImageHelper {
    public static void preCacheImages(Context context, List<String> urls, NativeImageBridge.ImageBridgeListener listener) {
        if (listener != null) {
            listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
        }
    }

    public static void loadImageView(NativeImage image, ImageView view) {
        if (image != null && view != null && image.getDrawable() != null) {
            view.setImageDrawable(image.getDrawable());
        }
    }
}
