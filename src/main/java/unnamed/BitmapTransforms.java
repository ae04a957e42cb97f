/*
 * Two bitmap helpers. Each returns a new bitmap on success and the input unchanged if anything
 * throws, out-of-memory errors included, because both catch Throwable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapTransforms {
    public static Bitmap flipVertical(Bitmap bitmap) {
        try {
            Bitmap bmp = bitmap;
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            Matrix matrix = new Matrix();
            // A y scale of -1 mirrors the image top to bottom. createBitmap applies the matrix,
            // and the result keeps the same width and height.
            matrix.setScale(1, -1);
            Bitmap result = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
            bitmap = result;
        } catch (Throwable th) {
        }
        return bitmap;
    }

    public static Bitmap halfScale(Bitmap bitmap) {
        Bitmap src = bitmap;
        try {
            // Integer division rounds down, so a 101x51 bitmap becomes 50x25. A side of 1 pixel
            // gives 0, createBitmap throws, and the original is returned.
            int width = src.getWidth() / 2;
            int height = src.getHeight() / 2;
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            Rect rect = new Rect();
            rect.top = 0;
            rect.left = 0;
            rect.bottom = height;
            rect.right = width;
            // A null source rect takes the whole source and stretches it into the half-size
            // destination rect, which does the downscaling.
            canvas.drawBitmap(src, null, rect, new Paint());
            src = scaledBitmap;
        } catch (Throwable th) {
        }
        return src;
    }
}
