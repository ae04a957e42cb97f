package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The install channel: meta-data "CHANNEL" of the application, else the default channel. */
public class ChannelUtils {
    /**
     * Both a missing meta-data bundle and a missing CHANNEL key fall back to the default channel,
     * as does any failure in the lookup.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        return UiConstants.DEFAULT_CHANNEL;
    }
}
