package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** Lets the lock screen show over the keyguard, full screen; optionally keeps the screen on. */
public class WindowHelper {
    /**
     * Flags are only added, never cleared, so passing false keeps a screen-on flag set earlier.
     */
    public static void configure(Window window, boolean keepScreenOn) {
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (keepScreenOn) {
            flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        window.addFlags(flags);
    }
}
