package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * View lookups and sizes for the credit screens.
 */
public class ViewUtils {
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View parent, int id) {
        // A null parent gives null; the Activity overload has no such check.
        return parent == null ? null : parent.findViewById(id);
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension; the result is 0 when the resource is
        // absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
