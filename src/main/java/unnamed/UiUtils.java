/*
 * Small window helpers: showToast shows a short toast and swallows any exception it throws, and
 * setFullscreen sets or clears FLAG_FULLSCREEN on a window.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class UiUtils {

    public static void showToast(Context context, CharSequence cs) {
        try {
            Toast.makeText(context, cs, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    public static void setFullscreen(Window window, boolean fullscreen) {
        // Only the FLAG_FULLSCREEN bit is set or cleared, so other window flags keep their values;
        // the change takes effect through setAttributes in both branches.
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (!fullscreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
        } else {
            attrs.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
        }
    }
}
