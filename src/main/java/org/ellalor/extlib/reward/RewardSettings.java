package org.ellalor.extlib.reward;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Rewarded-ad counters: last show time and shows today, per placement.
 */
public class RewardSettings {
    /**
     * One private file serves all placements; keys are kept apart by category.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reward_settings", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    /**
     * apply writes to disk in the background, but a read right after it already sees the new
     * value.
     */
    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Example: category 2 gives sp_k_reward_game_2_r_a_s_l_t.
     */
    public static String getLastShowTimeKey(int category) {
        return "sp_k_reward_game_" + category + "_r_a_s_l_t";
    }

    public static String getShowCountKey(int category) {
        return "sp_k_reward_game_" + category + "_r_a_s_c";
    }
}
