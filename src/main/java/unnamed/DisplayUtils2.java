package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Screen-unit and window helpers.
 */
public class DisplayUtils2 {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Content under a transparent status bar needs API 19 or later. */
    public static boolean isImmersiveEnabled(Activity activity) {
        return activity != null && android.os.Build.VERSION.SDK_INT >= 19;
    }

    /** Lays the content out under the status bar (true) or below it (false). */
    public static void setImmersive(Activity activity, boolean immersive) {
        android.view.View decor = activity.getWindow().getDecorView();
        // Keeps the other system UI flags as they are and only adds or removes the two layout
        // flags.
        int flags = decor.getSystemUiVisibility();
        int layout = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(immersive ? flags | layout : flags & ~layout);
    }

    /** Hides (true) or shows (false) the status bar, e.g. for full-screen video. */
    public static void setFullScreen(android.view.Window window, boolean fullScreen) {
        if (fullScreen) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dismisses a showing popup; a popup whose window is already gone is ignored. */
    public static void dismissPopup(android.widget.PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /** A window can be shown for a context that exists and, if it is an activity, is still alive. */
    public static boolean canShowWindow(Context context) {
        // Non-activity contexts, such as the application, count as able to show a window.
        return context != null && (!(context instanceof Activity) || isActivityAlive((Activity) context));
    }

    /** Draws the drawable at the given size; null when there is nothing to draw. */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable, int width, int height) {
        // Bitmap.createBitmap rejects a zero or negative size, so those sizes return null up
        // front.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bottom strip of the bitmap whose height is ratio times the bitmap's height. */
    public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio <= 0) {
            return null;
        }
        // Clamped to 1..bitmap height. A 200 px bitmap with ratio 0.3 gives 60 px starting at y
        // 140; a ratio above 1 gives the whole bitmap.
        int height = Math.max(1, Math.min(bitmap.getHeight(), (int) (bitmap.getHeight() * ratio)));
        return android.graphics.Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, bitmap.getWidth(), height);
    }

    public static android.content.ClipboardManager getClipboardManager(Context context) {
        return (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The clipboard's first text item, or "" when it holds no text. */
    public static String getClipboardText(android.content.ClipboardManager clipboard) {
        try {
            // Any exception while reading the clipboard also yields "".
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                return text != null ? text.toString() : "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getClipboardText(Context context) {
        return getClipboardText(getClipboardManager(context));
    }

    /** Remembers the clipboard text already offered, so the same text is not suggested again. */
    public static void saveClipboardText(Context context, String text) {
        PrefsUtils2.putString(context, "sp_key_clip_board_content", text);
    }

    public static String safeToString(Object o) {
        // Null gives "" rather than "null".
        return o != null ? o.toString() : "";
    }

    /** True when the text is an address the browser would load rather than search for. */
    public static boolean isUrl(String text) {
        return UrlUtils.fixUrl(text) != null;
    }
}
