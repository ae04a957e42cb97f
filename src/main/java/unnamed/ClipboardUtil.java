/*
 * Helpers for choosing the default browser. They look up which package handles a plain http VIEW
 * intent, compare it with this app, switch the reset component's state, and open a chooser or the
 * system app-details screen so the user can change the default. getDefaultBrowserPackage is the
 * shared lookup used by resetDefaultBrowser, setDefaultBrowser and isDefaultBrowserSelf, and it
 * reports failure as an empty string. Every intent launch swallows exceptions, so a missing target
 * activity ends the call silently. The class also reads the float-window preference and handles an
 * unavailable WebView by showing a dialog and ending the process.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.dialog.WebViewUnavailableDialogActivity;
import org.solrirel.litebrowser.settings.ResetDefaultBrowserActivity;

public class ClipboardUtil {
    private static final byte[] FIRST_BYTES = {0, 0, 0, 0};
    private static final byte[] SECOND_BYTES = {0, 0, 0, 0};

    /**
     * Reads the preference key through PrefsUtils2 and returns false when it has never been set.
     */
    public static final boolean isFloatWindowEnabled(Context context) {
        return PrefsUtils2.getBoolean(context, "sp_key_enable_float_window", false);
    }

    /**
     * Shows the WebView-unavailable dialog activity, logs the event, finishes the caller if it is
     * an Activity, then kills this app's own process.
     */
    public static void showWebViewUnavailable(Context context) {
        context.startActivity(new Intent(context, WebViewUnavailableDialogActivity.class).addFlags(268435456));
        StatsReporter2.logNameEvent("bug_webview_unavailable");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // The dialog start and the log come before this line because the process ends here. The
        // one-second sleep that follows keeps this thread from returning to its caller while the
        // kill lands, and any interruption is ignored.
        Process.killProcess(Process.myPid());
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the package of the activity that a VIEW intent for a bare http URI resolves to. It
     * returns an empty string when nothing resolves or the lookup throws, and callers treat that
     * as no default.
     */
    public static String getDefaultBrowserPackage(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        // A null type with an http data URI matches activities that filter on the scheme, as
        // browsers do.
        intent.setDataAndType(Uri.parse("http://"), null);
        String packageName = "";
        try {
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 65536);
            if (resolveInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
        }
        return packageName;
    }

    public static boolean resetDefaultBrowser(Context context) {
        ComponentName cn = new ComponentName(context, ResetDefaultBrowserActivity.class);
        PackageManager pm = context.getPackageManager();
        // The component is set to state 1 before the lookup, and only the branch below reverts it.
        pm.setComponentEnabledSetting(cn, 1, 1);
        String defaultBrowser = getDefaultBrowserPackage(context);
        // These cases mean there is no single default: an empty result, the package "android"
        // (what the platform chooser resolves under when no default is set), or the stock browser
        // package on an AOSP ROM. In all of them the component keeps state 1 and true is returned.
        if (TextUtils.isEmpty(defaultBrowser) || TextUtils.equals("android", defaultBrowser) || (SystemVersionUtils.isAospRom() && defaultBrowser.equals("com.android.browser"))) {
            return true;
        }
        // Any other package means another browser is the default, so the component goes to state
        // 2, the same state that disableResetComponent writes.
        pm.setComponentEnabledSetting(cn, 2, 1);
        return false;
    }

    /**
     * Opens the system app-details screen for the given package from any Context. It adds the same
     * intent flag as showWebViewUnavailable, which the Activity variant below leaves out.
     * Failures, such as a missing settings screen, are swallowed.
     */
    public static void openAppDetailSettings(Context context, String packagename) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addFlags(268435456);
            intent.setData(Uri.fromParts("package", packagename, null));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openAppDetailSettingsFromActivity(Activity activity, String packagename) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packagename, null));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a browsable VIEW of a fixed search URL so the system offers browser handlers. The
     * boolean extra marks the launch as coming from this flow. A null context does nothing.
     */
    public static void setDefaultBrowser(Context context) {
        if (context != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setDataAndType(Uri.parse("http://www.google.com/search?source=hp&ei=ruJBWvKADInyvgSJ4anoBg&q=bing"), null);
            intent.putExtra("extra_in_set_default_browser", true);
            if (SystemVersionUtils.isHuaweiRom()) {
                intent.addFlags(268435456);
            }
            // On the vendor ROM with its resolver present, if the stock browser is the current
            // default, the user gets that browser's app-details screen and a toast instead of the
            // chooser. Any other default falls through to the plain launch.
            if (SystemVersionUtils.isHuaweiRom() && hasHuaweiResolver(context)) {
                if (TextUtils.equals("com.android.browser", getDefaultBrowserPackage(context))) {
                    openAppDetailSettings(context, "com.android.browser");
                    DialogUtils.showToast(context, context.getString(R.string.disable_default_browser_tips), 1);
                    return;
                }
            } else if (SystemVersionUtils.isAospRom() && hasSystemResolver(context)) {
                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only when the explicit platform resolver component resolves on this device; any
     * exception counts as absent.
     */
    public static boolean hasSystemResolver(Context context) {
        boolean z = false;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same check as hasSystemResolver, but for the vendor resolver component.
     */
    public static boolean hasHuaweiResolver(Context context) {
        boolean z = false;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts the reset component into state 2; a null context is ignored.
     */
    public static void disableResetComponent(Context context) {
        if (context != null) {
            ComponentName cn = new ComponentName(context, ResetDefaultBrowserActivity.class);
            context.getPackageManager().setComponentEnabledSetting(cn, 2, 1);
        }
    }

    /**
     * True only when the resolved default package equals this app's own package; an empty lookup
     * result gives false.
     */
    public static boolean isDefaultBrowserSelf(Context context) {
        String defaultBrowser = getDefaultBrowserPackage(context);
        if (TextUtils.isEmpty(defaultBrowser) || !defaultBrowser.equals(context.getPackageName())) {
            return false;
        }
        return true;
    }

    /** From Android 13 the system itself confirms every copy to the clipboard. */
    public static boolean showsSystemCopyToast(Context context) {
        return android.os.Build.VERSION.SDK_INT >= 33;
    }
}
