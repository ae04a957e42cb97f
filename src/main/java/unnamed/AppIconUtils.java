package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Looks up an installed app's icon by package name through the application context's
 * PackageManager. It returns null when the lookup throws for any reason, such as an unknown
 * package.
 */
public class AppIconUtils {
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            icon = pm.getApplicationIcon(packageName);
        } catch (Exception e) {}
        return icon;
    }
}
