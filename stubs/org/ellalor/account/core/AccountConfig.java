// Stand-in for the sign-in SDK's configuration: no image loader is configured.
package org.ellalor.account.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AccountConfig {
    public interface ImageLoader {
        void loadImage(Context context, ImageView view, String url, Drawable placeholder);
    }

    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

}
