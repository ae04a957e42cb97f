/*
 * Looks up another installed app's icon or label by package name, returning null when the package
 * is not found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PackageInfoUtils {
    public static Drawable getAppIcon(Context context, String packageName) {
        // Unlike AppIconUtils, this uses the given context's PackageManager directly and catches
        // only NameNotFoundException, so other failures reach the caller.
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String label = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, so the returned ApplicationInfo also
            // carries the app's meta-data. Only the label is read from it.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label;
    }
}
