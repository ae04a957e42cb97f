package unnamed;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtils {
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Empty, not null, when the lookup throws.
            return "";
        }
    }
}
