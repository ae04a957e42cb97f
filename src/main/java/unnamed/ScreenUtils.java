package unnamed;

import android.content.Context;

/**
 * Notch sizes. Without a window the cutout is not known, so a status bar taller than the standard
 * 24dp is taken as the sign of a notch, and the notch height is that status bar height.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static boolean hasNotch(Context context) {
        // At 3x density, 24dp is 72px, so a 90px status bar counts as a notch.
        return getStatusBarHeight(context) > DisplayUtils.dpToPx(context, 24);
    }

    public static int getNotchHeight(Context context) {
        // 0 when no notch is detected.
        return hasNotch(context) ? getStatusBarHeight(context) : 0;
    }
}
