package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Client id (made once and kept), channel id, Android id and tags the SDK clients send. */
public class DeviceInfoUtils {
    /**
     * Made on first call as 32 hex characters (a UUID without dashes) and kept in prefs, so later
     * calls return the same id until the app data is cleared.
     */
    public static String getClientId(Context context) {
        SharedPreferences p = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = p.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("client_id", id).apply();
        }
        return id;
    }

    public static String getChannelId(Context context) {
        return ChannelUtils.getChannel(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Client, channel and Android ids, as the lock-screen card list carries them. */
    public static android.os.Bundle getDeviceInfo(Context context) {
        android.os.Bundle info = new android.os.Bundle();
        info.putString("client_id", getClientId(context));
        info.putString("channel_id", getChannelId(context));
        info.putString("android_id", getAndroidId(context));
        return info;
    }

    /**
     * Two tags: the channel id first, then the default locale's language code, e.g. "en".
     */
    public static List<String> getTags(Context context) {
        List<String> tags = new ArrayList<>();
        tags.add(getChannelId(context));
        tags.add(Locale.getDefault().getLanguage());
        return tags;
    }
}
