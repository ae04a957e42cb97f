// Stand-in for the user-scene SDK: keeps the module and feature switches in a preference file; reports nothing.
package com.libscene.userscene;

import android.content.Context;
import android.content.SharedPreferences;

public class UserScene {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("user_scene_stub", Context.MODE_PRIVATE);
    }

    public static void init(Context context, Class<?> serviceClass) {
    }

    public static void setFeatureEnabled(Context context, int feature, boolean enabled) {
        prefs(context).edit().putBoolean("f_" + feature, enabled).apply();
    }

    public static boolean isFeatureEnabled(Context context, int feature) {
        return prefs(context).getBoolean("f_" + feature, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("enabled", true);
    }
}
