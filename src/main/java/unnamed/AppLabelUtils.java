/*
 * Returns this app's own label as the package manager reports it, or an empty string when the
 * lookup cannot be made.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.security.auth.x500.X500Principal;

public class AppLabelUtils {
    /**
     * Principal of the standard Android debug signing certificate, built once when the class
     * loads.
     */
    private static final X500Principal debugCertPrincipal = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    public static String getAppLabel(Context context) {
        String label = "";
        // A null context skips the lookup and keeps the empty-string default. A
        // NameNotFoundException does the same.
        if (context != null) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getApplicationContext().getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                label = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return label;
    }
}
