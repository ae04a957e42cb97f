package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The credit module's one preference store: sync timestamps, the user's points, invite data and
 * the expiry of exchanged goods.
 */
public class CreditPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("credit_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes to disk in the background; a read right after still sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getCredit(Context context) {
        // 0 when no points have been stored yet.
        return getLong(context, "key_credit", 0L);
    }

    public static void saveCredit(Context context, long credit) {
        putLong(context, "key_credit", credit);
    }

    /** Expiry (epoch seconds, as text) of the exchanged goods of the given type; null if none. */
    public static String getExpireTime(Context context, int goodsType) {
        return getString(context, "key_expire_time_" + goodsType);
    }

    public static void setExpireTime(Context context, int goodsType, String expireSeconds) {
        putString(context, "key_expire_time_" + goodsType, expireSeconds);
    }

    /** Drops the signed-in user's data (account change). */
    public static void clearUserData(Context context) {
        // Only the expiry of types 1 and 5 is dropped; other types' expiry, sync timestamps and
        // cache times stay.
        prefs(context).edit().remove("key_credit").remove("key_invite_code").remove("key_invite_url")
                .remove("key_expire_time_1").remove("key_expire_time_5").apply();
    }
}
