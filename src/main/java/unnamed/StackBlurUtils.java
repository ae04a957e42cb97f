/*
 * Blurs a bitmap with the stack blur method. A horizontal pass averages each row into separate
 * red, green and blue arrays. A vertical pass then averages those arrays by column and writes the
 * result into the pixel array. Weights fall linearly from r+1 at the window center to 1 at its
 * edges. Running sums let each step along a row or column update in constant time instead of
 * re-adding the whole window. blur changes the input bitmap in place.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlurUtils {
    /**
     * Passing true lets stackBlur write into src. On any exception or error the trace is printed
     * and src is returned as it is.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        Bitmap bitmap = src;
        try {
            bitmap = stackBlur(src, radius, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * With inPlace false, the blur works on a mutable copy in the same config and leaves the
     * caller's bitmap untouched.
     */
    private static Bitmap copyIfNeeded(Bitmap bitmap, boolean inPlace) {
        Bitmap copied = bitmap;
        if (!inPlace) {
            copied = bitmap.copy(bitmap.getConfig(), true);
        }
        return copied;
    }

    public static Bitmap stackBlur(Bitmap bitmap, int r, boolean canReuseInBitmap) {
        Bitmap result;
        // A radius below 1 returns null. A radius of exactly 1 returns the bitmap, copied or not,
        // without blurring it.
        if (r < 1) {
            result = null;
        } else {
            result = copyIfNeeded(bitmap, canReuseInBitmap);
            if (r != 1) {
                int w = result.getWidth();
                int h = result.getHeight();
                int[] pixels = new int[(w * h)];
                result.getPixels(pixels, 0, w, 0, 0, w, h);
                int wm = w - 1;
                int hm = h - 1;
                int wh = w * h;
                // div is the window width: r = 3 gives 7 samples.
                int div = (r + r) + 1;
                int[] red = new int[wh];
                int[] green = new int[wh];
                int[] blue = new int[wh];
                int[] vmin = new int[Math.max(w, h)];
                // divsumSq equals the sum of all weights. For r = 3, divsum is 4, and the weights
                // 1+2+3+4+3+2+1 add up to 16 = 4*4.
                int divsum = (div + 1) >> 1;
                int divsumSq = divsum * divsum;
                // lookup table: weighted channel sum -> averaged channel value
                int[] dv = new int[(divsumSq * 256)];
                // One channel's weighted sum is at most 255 times divsumSq, so 256*divsumSq
                // entries cover every index. dv[k] is k / divsumSq rounded down: with divsumSq 16,
                // sums 0 to 15 give 0 and 4080 gives 255.
                for (int k = 0; k < 256 * divsumSq; k++) {
                    dv[k] = k / divsumSq;
                }
                // Ring of div slots, each holding the three channel values of one sample now in
                // the window.
                int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
                int r1 = r + 1;
                int yw = 0;
                int yi = 0;
                // horizontal pass: blur each row into the red/green/blue channel arrays
                for (int y = 0; y < h; y++) {
                    int binsum = 0;
                    int rinsum = 0;
                    int boutsum = 0;
                    int goutsum = 0;
                    int routsum = 0;
                    int bsum = 0;
                    int gsum = 0;
                    int rsum = 0;
                    int ginsum = 0;
                    // Fills the window for x = 0. Positions left of the row are clamped to the
                    // first pixel and positions past the end to the last. The center and the left
                    // half (i <= 0) start in the outgoing sums, and the right half in the incoming
                    // sums.
                    for (int i = -r; i <= r; i++) {
                        int p = pixels[yi + Math.min(wm, Math.max(i, 0))];
                        int[] sir = stack[i + r];
                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0xff00) >> 8;
                        sir[2] = p & 0xff;
                        // The weight is r+1 at the center and drops by one per step away: r = 2
                        // gives 1, 2, 3, 2, 1.
                        int rbs = r1 - Math.abs(i);
                        rsum += sir[0] * rbs;
                        gsum += sir[1] * rbs;
                        bsum += sir[2] * rbs;
                        if (i > 0) {
                            rinsum += sir[0];
                            ginsum += sir[1];
                            binsum += sir[2];
                        } else {
                            routsum += sir[0];
                            goutsum += sir[1];
                            boutsum += sir[2];
                        }
                    }
                    int stackpointer = r;
                    for (int x = 0; x < w; x++) {
                        red[yi] = dv[rsum];
                        green[yi] = dv[gsum];
                        blue[yi] = dv[bsum];
                        // Subtracting routsum takes one unit of weight from every sample at or
                        // left of the center, since each is one step farther away after the shift.
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        // The slot of the oldest sample, at x - r, is reused for the sample
                        // entering at x + r + 1.
                        int[] sir = stack[(stackpointer - r + div) % div];
                        routsum -= sir[0];
                        goutsum -= sir[1];
                        boutsum -= sir[2];
                        if (y == 0) {
                            // Right-edge indices are computed on the first row only and reused,
                            // since every row has the same width. They clamp at the last column.
                            vmin[x] = Math.min(x + r + 1, wm);
                        }
                        int p = pixels[yw + vmin[x]];
                        sir[0] = (p & 0xff0000) >> 16;
                        sir[1] = (p & 0xff00) >> 8;
                        sir[2] = p & 0xff;
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                        // Adding rinsum gives each sample right of the new center one more unit of
                        // weight. The new sample enters with weight 1.
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        // The sample that becomes the new center moves from the incoming sums to
                        // the outgoing sums.
                        stackpointer = (stackpointer + 1) % div;
                        sir = stack[stackpointer % div];
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                        rinsum -= sir[0];
                        ginsum -= sir[1];
                        binsum -= sir[2];
                        yi++;
                    }
                    yw += w;
                }
                // vertical pass: blur each column and write the result back, keeping alpha
                for (int x = 0; x < w; x++) {
                    int binsum = 0;
                    // yp starts r rows above the top, and Math.max(0, yp) clamps those rows to the
                    // first row.
                    int yp = -r * w;
                    int rinsum = 0;
                    int boutsum = 0;
                    int goutsum = 0;
                    int routsum = 0;
                    int bsum = 0;
                    int gsum = 0;
                    int rsum = 0;
                    int ginsum = 0;
                    for (int i = -r; i <= r; i++) {
                        yi = Math.max(0, yp) + x;
                        int[] sir = stack[i + r];
                        sir[0] = red[yi];
                        sir[1] = green[yi];
                        sir[2] = blue[yi];
                        int rbs = r1 - Math.abs(i);
                        rsum += red[yi] * rbs;
                        gsum += green[yi] * rbs;
                        bsum += blue[yi] * rbs;
                        if (i > 0) {
                            rinsum += sir[0];
                            ginsum += sir[1];
                            binsum += sir[2];
                        } else {
                            routsum += sir[0];
                            goutsum += sir[1];
                            boutsum += sir[2];
                        }
                        // yp stops growing once i reaches hm. In images shorter than the window,
                        // the lower samples therefore repeat the last row.
                        if (i < hm) {
                            yp += w;
                        }
                    }
                    yi = x;
                    int stackpointer = r;
                    for (int y = 0; y < h; y++) {
                        // dv keeps every channel within 0 to 255, so the shifts by 16 and 8 cannot
                        // spill into a neighboring channel.
                        pixels[yi] = (pixels[yi] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        int[] sir = stack[(stackpointer - r + div) % div];
                        routsum -= sir[0];
                        goutsum -= sir[1];
                        boutsum -= sir[2];
                        if (x == 0) {
                            // Column-end offsets are clamped to the last row and already
                            // multiplied by w. They are computed on the first column and reused
                            // for the others.
                            vmin[y] = Math.min(y + r1, hm) * w;
                        }
                        int p = vmin[y] + x;
                        sir[0] = red[p];
                        sir[1] = green[p];
                        sir[2] = blue[p];
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        stackpointer = (stackpointer + 1) % div;
                        sir = stack[stackpointer];
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                        rinsum -= sir[0];
                        ginsum -= sir[1];
                        binsum -= sir[2];
                        yi += w;
                    }
                }
                // On an immutable bitmap setPixels throws, and blur catches it.
                result.setPixels(pixels, 0, w, 0, 0, w, h);
            }
        }
        return result;
    }
}
