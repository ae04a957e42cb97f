/*
 * Glide transformation that redraws an image at its full size with rounded corners. The corner
 * radius is given in dp and converted to pixels once, when the instance is built.
 */
package org.ellalor.extlib.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * radius belongs to each instance, so every instance draws and reports its own radius,
     * including in getId.
     */
    private float radius = 0f;


    public RoundedCornersTransformation(Context context) {
        // Without an explicit value, the radius is 4 dp.
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // The conversion uses the system display density, not the passed context. At density 2.0,
        // 4 dp gives a radius of 8 px.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole source, so nothing is cropped. Only the areas outside the
        // corner arcs are left undrawn.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // Appending the rounded radius gives each radius its own cache id; for example, 8.0 px
        // yields the class name followed by 8. Radii that round to the same integer share an id.
        return getClass().getName() + Math.round(radius);
    }
}
