/*
 * Blurs a bitmap through StackBlurUtils, optionally darkens it, and returns the input unchanged
 * when an exception is thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ImageBlurUtils {
    public static Bitmap blurBitmap(Context context, Bitmap bitMap, int blurRadius, boolean need0x2fAlpha) {
        Bitmap blurBitmap = bitMap;
        try {
            // A radius of zero or less falls back to 5.
            int radius = blurRadius > 0 ? blurRadius : 5;
            System.currentTimeMillis();
            System.currentTimeMillis();
            blurBitmap = StackBlurUtils.blur(blurBitmap, radius);
            if (need0x2fAlpha){
                // Paints black at alpha 0x2f over the result. The blur can return the input bitmap
                // itself, so the Canvas needs that bitmap to be mutable, or the call throws and is
                // caught.
                Canvas canvas = new Canvas(blurBitmap);
                canvas.drawColor(Color.parseColor("#2f000000"));
            }
        } catch (Exception e) {
        }
        return blurBitmap;
    }
}
