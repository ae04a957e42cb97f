package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country and mobile country code of the device's network or SIM.
 */
public class MccUtil {
    /** ISO country code of the network, else the SIM, else the locale; lower case. */
    public static String getCountryCode(Context context) {
        String code = null;
        // Any failure here, such as a missing telephony service, falls back to the locale.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getSimCountryIso();
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(code)) {
            // The locale country may itself be empty; the result is then "" and never null.
            code = Locale.getDefault().getCountry();
        }
        // ENGLISH keeps lower-casing the same whatever the device locale.
        return code == null ? "" : code.toLowerCase(Locale.ENGLISH);
    }

    /** First three digits of the network operator (the MCC), or "" when unknown. */
    public static String getMccCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getNetworkOperator();
            // An operator string such as 12345 gives 123; anything shorter than three characters
            // gives "".
            return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
