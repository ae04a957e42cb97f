package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows and dismisses the credit screens' dialogs, skipping a finishing activity.
 */
public class DialogUtils {
    public static void showDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is already showing.
        if (dialog == null || dialog.isShowing()) return;
        Context c = dialog.getContext();
        // Unwraps wrapper contexts until an activity is reached; a dialog whose context holds no
        // activity is shown anyway.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity && ((Activity) c).isFinishing()) return;
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismiss errors, e.g. a window already detached, are swallowed.
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
