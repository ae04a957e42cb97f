package org.solrirel.litebrowser.cleananimation.base;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether the device can run the home page's clean animation (and so show its clean button): not
 * on low-memory devices.
 */
public class CleanAnimationUtils {

    public static boolean isSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the animation counts as unsupported.
        return am != null && !am.isLowRamDevice();
    }
}
