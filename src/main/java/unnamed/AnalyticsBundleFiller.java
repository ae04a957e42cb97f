/*
 * Puts the current app settings and feature switches into the given Bundle as typed key-value
 * pairs. StatsReporter2.fillBundle adds its entries first, and the puts below follow. An exception
 * from any read ends the filling without reporting it, so keys after the failing read are missing
 * while the earlier ones stay in the bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.solrirel.litebrowser.main.SafetyApplication;

public class AnalyticsBundleFiller extends org.alex.analytics.a.b {
    @Override
    public void b(Bundle parameters) {
        try {
            Context context = SafetyApplication.getAppContext();
            StatsReporter2.fillBundle(parameters);
            if (BrowserConfig.showHomeCleanButton) {
                parameters.putString("set_home_clean_btn_s", "open_home_clean");
            } else {
                parameters.putString("set_home_clean_btn_s", "close_home_clean");
            }
            parameters.putInt("theme_setting_theme_status_l", AppSettings.getInstance(context).getThemePosition());
            // Push counts as active when a non-empty token is stored for the push SDK's configured
            // product id. A null or empty token gives false.
            parameters.putBoolean("push_active_b", !TextUtils.isEmpty(PushTokenUtils.getToken(context, com.wasp.sdk.push.PushManager.getInstance().getConfig().getProductId())));
            parameters.putBoolean("account_active_b", AccountUtils.isLoggedIn(context));
            parameters.putString("default_browser_s", ClipboardUtil.getDefaultBrowserPackage(context));
            // Key suffixes match the value type: _l keys carry ints, _b keys booleans and _s keys
            // strings. Each feature switch from here on is therefore stored as 1 when enabled and
            // 0 otherwise.
            parameters.putInt("smart_locker_l", AppLifecycleHelper.isSmartLockerEnabled(context) ? 1 : 0);
            parameters.putInt("call_reminder_l", org.welberia.callshow.CallShowManager.isEnabled(context) ? 1 : 0);
            parameters.putInt("app_junk_clear_l", com.lormetor.uninstall.UninstallCleanSettings.isEnabled(context) ? 1 : 0);
            parameters.putInt("app_quit_l", AppExitManager.isEnabled(context) ? 1 : 0);
            parameters.putInt("noti_ad_l", org.lormetor.notify.NotifyAdHelper.isAdEnabled(context) ? 1 : 0);
            parameters.putInt("noti_clean_l", ConfigHolder.getInstance(context).isNotificationCleanEnabled() ? 1 : 0);
            // Below API 21 the value is 0 and PermissionUtils is never asked. From API 21 on it is
            // 1 only when the usage-stats permission check passes.
            parameters.putInt("android.permission.PACKAGE_USAGE_STATS_l", (Build.VERSION.SDK_INT < 21 || !PermissionUtils.hasUsageStatsPermission(context)) ? 0 : 1);
        } catch (Exception e) {
        }
    }
}
