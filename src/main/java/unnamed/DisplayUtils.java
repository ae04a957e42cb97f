/*
 * Screen-size, dp-to-pixel, status bar height and view background helpers built on the context's
 * resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DisplayUtils {
    /**
     * Read on the first dpToPx call and kept for the life of the process, so later density changes
     * are not picked up. A value of 0 means it has not been read yet.
     */
    private static float density = 0;
    private static int screenWidth;

    public static int getScreenWidth(Context context) {
        // Stores the width in the static field on every call, then returns it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
        // dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * density + 0.5f);
    }

    /** Height of the system status bar, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewBackground(Drawable drawable, View view) {
        // setBackground exists from API 16 on. Older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
