package com.lormetor.uninstall;

import android.content.Context;

import unnamed.UninstallConfig;

/** The uninstall-clean switch (on by default), kept in its own preference file. */
public class UninstallCleanSettings {
    private static final String PREFS = "uninstall_clean_settings";
    private static final String KEY_ENABLED = "enabled";
    private static UninstallConfig config;

    /**
     * Keeps only the config. It stays null until init runs, and getConfig returns whatever was
     * passed most recently.
     */
    public static void init(Context context, UninstallConfig uninstallConfig) {
        config = uninstallConfig;
    }

    public static UninstallConfig getConfig() {
        return config;
    }

    /**
     * Reads true when the key was never written, so cleaning starts switched on.
     */
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    /**
     * apply() writes to disk in the background, but a later isEnabled in this process already sees
     * the new value.
     */
    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
