package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DisplayUtils {
    /**
     * Density is read once and cached for the rest of the process.
     */
    private static float density = 0;
    private static int screenWidth;

    public static int getScreenWidth(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 rounds to nearest. For example, 10dp at density 2.75 gives 27.5+0.5, which
        // truncates to 28.
        return (int) (dp * density + 0.5f);
    }

    public static void setViewBackground(Drawable drawable, View view) {
        // setBackground exists from API 16; older releases use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
