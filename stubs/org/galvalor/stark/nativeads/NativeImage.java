// Stand-in for the ad SDK's ad image: a URL and the drawable once loaded.
package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

public class NativeImage {
    private final String url;
    private Drawable drawable;

    public NativeImage(String url) {
        this(url, null);
    }

    public NativeImage(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
