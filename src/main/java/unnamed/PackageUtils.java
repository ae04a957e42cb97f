package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package checks.
 */
public class PackageUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        // Only NameNotFoundException maps to false; any other exception reaches the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This app's version code, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        // Every failure is caught and reads as version 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
