package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;

import org.welberia.appexit.monitor.AppExitConfig;

/** Usage-access permission and the app-exit monitor's local or remote mode. */
public class PermissionUtils {
    public static boolean hasUsageStatsPermission(Context context) {
        // Before API 21 there is no usage-access op to check, so access is assumed.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow avoids a SecurityException. Only MODE_ALLOWED counts, so MODE_DEFAULT
        // reads as no access.
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /** The app-exit monitor needs usage access to see which app is in front. */
    public static boolean hasPermission(Context context) {
        return hasUsageStatsPermission(context);
    }

    public static boolean useRemoteMonitor(Context context) {
        return AppExitConfig.getInstance(context).isRemoteMonitor();
    }

    /** Package of the first service found for the monitor action that has a service of this class name. */
    public static String findServicePackage(Context context, String serviceClassName) {
        Intent intent = new Intent(AppExitConfig.MONITOR_ACTION);
        // When several packages declare the class, the first one returned wins; null when none
        // matches.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            // The class name must match exactly, fully qualified.
            if (info.serviceInfo != null && serviceClassName.equals(info.serviceInfo.name)) {
                return info.serviceInfo.packageName;
            }
        }
        return null;
    }
}
