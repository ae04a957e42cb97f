/*
 * Decides whether the call-show service may run. isServiceRunning scans running services for
 * CallShowProtectService in packages other than CallShowManager.packageName. isActivated combines
 * the enabled setting with a limit type from CallShowConfig. Depending on that type, it checks a
 * first-active timestamp and the installed_app flag that CallShowProtectReceiver sets.
 */
package org.welberia.callshow.activate;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.module.CallShowPrefs;

import unnamed.CallShowConfig;

public class ActivateChecker {
    public static boolean isServiceRunning(Context context) {
        boolean result = false;

        if (context == null) {
            return result;
        }

        if (TextUtils.isEmpty(CallShowManager.packageName)) {
            return result;
        }

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Entries from this app's own package are skipped, so only a copy of the service
            // inside another app counts, and the class name is matched by substring. Any
            // exception, such as a null manager, makes the result false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (CallShowManager.packageName.equals(service.service.getPackageName())) {
                    continue;
                }

                if (service.service.getClassName().contains("org.welberia.callshow.module.CallShowProtectService")) {
                    result = true;
                    break;
                }
            }

        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }

    public static boolean isActivated(Context context) {
        boolean activated = false;
        final int adType = CallShowConfig.getInstance(context).getLimitAdType();

        if (!CallShowManager.isEnabled(context)) {
            return activated;
        }

        // 1: after the no-disturb period, 2: after the install flag, 3: both, 4: either; other types are always active
        switch (adType) {
            case 1:
                activated = isFirstActiveExpired(context);
                break;
            case 2:
                activated = CallShowPrefs.getBoolean(context, "installed_app", false);
                break;
            // In both combined cases isFirstActiveExpired runs first, so the timestamp is stored
            // on the first check even when installed_app alone would decide the result. With type
            // 2 no timestamp is ever written.
            case 3: {
                activated = isFirstActiveExpired(context)
                        && CallShowPrefs.getBoolean(context, "installed_app", false);
            }
            break;
            case 4: {
                activated = isFirstActiveExpired(context)
                        || CallShowPrefs.getBoolean(context, "installed_app", false);
            }
            break;
            default:
                activated = true;
                break;
        }
        return activated;
    }

    private static boolean isFirstActiveExpired(Context context) {
        boolean result = false;

        // A stored value of 0 means no time has been recorded yet.
        long firstActiveTime = CallShowPrefs.getLong(context, "first_active_time", 0);

        // The first check with no stored time records now and returns false, so the no-disturb
        // period starts at the first check, not at install. Later checks return true once strictly
        // more than getNoDisturbMs has passed. For example, with 86400000 ms, a check exactly
        // 86400000 ms after the first is false and one a millisecond later is true.
        if (firstActiveTime == 0) {
            CallShowPrefs.setLong(context, "first_active_time", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - firstActiveTime > CallShowConfig.getInstance(context).getNoDisturbMs()) {
            result = true;
        }

        return result;
    }
}
