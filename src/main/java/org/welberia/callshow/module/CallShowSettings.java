package org.welberia.callshow.module;

import android.content.Context;
import android.content.Intent;

import unnamed.CallShowConfig;

public class CallShowSettings {
    /**
     * Set shared preferences of settings
     *
     * @param enabled true settings of call-show are enabled. Otherwise disabled
     */
    public static void setSettingsEnabled(Context context, boolean enabled) {
        CallShowPrefs.setBoolean(context, "ap_key_settings_enable", enabled);
    }

    /**
     * Return true if settings of call-show enabled
     */
    public static boolean isSettingsEnabled(Context context) {
        // The remote config value applies only until the user setting has been stored.
        final boolean defEnabled = CallShowConfig.getInstance(context).isCallShowEnabled();
        final boolean enabled = CallShowPrefs.getBoolean(context.getApplicationContext(),
                "ap_key_settings_enable", defEnabled);

        // On the first call the resolved value is written to prefs. From then on it no longer
        // follows changes to the config default.
        final boolean isFirst = CallShowPrefs.getBoolean(context, "ap_key_settings_first", false);
        if (!isFirst) {
            CallShowPrefs.setBoolean(context, "ap_key_settings_first", true);
            setSettingsEnabled(context, enabled);
        }

        return enabled;
    }


    /**
     * @param showUI If true, means user wants to show the UI of call-show in the future.
     */
    public static void setUiShowEnabled(Context context, boolean showUI) {
        Context appCxt = context.getApplicationContext();
        CallShowPrefs.setBoolean(appCxt, "ap_key_ui_show_enable", showUI);
    }

    /**
     * Stop protect service for call-show
     */
    public static void stopProtectService(Context context) {
        // Stopping a service that is not running has no effect.
        Intent intent = new Intent(context, CallShowProtectService.class);
        context.stopService(intent);
    }

}
