package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Google Play links found in pages: they are opened in the Play Store app (market://) instead of
 * the web page, when that app is there.
 */
public class NewsHelper {
    /**
     * A URL matches only when it starts with one of these exactly, so upper-case schemes or other
     * hosts are not Play links.
     */
    private static final String[] PLAY_PREFIXES = {"https://play.google.com/store/apps/details",
            "http://play.google.com/store/apps/details", "market://"};

    public static boolean isGooglePlayUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : PLAY_PREFIXES) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the app page of a Play link in the store; true when a store took it. newTask starts it
     * as a new task; the animations are used when context is an activity.
     */
    public static boolean openGooglePlayUrl(Context context, String url, boolean newTask, int enterAnim, int exitAnim) {
        if (!isGooglePlayUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        Uri market = url.startsWith("market://") ? uri : id != null ? Uri.parse("market://details?id=" + id) : null;
        if (market == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, market);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checked first so a device without a store returns false. The catch still covers the
        // store going away in between.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
