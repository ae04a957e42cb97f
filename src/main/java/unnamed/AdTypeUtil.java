package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventType;

/**
 * Maps ad network types to short codes; unlisted types give null.
 */
public class AdTypeUtil {
    public static String getAdTypeCode(CustomEventType type) {
        // A null type throws a NullPointerException from the switch.
        switch (type) {
            case FACEBOOK_NATIVE:
                return "an";
            case ADMOB_NATIVE:
                return "ab";
            case MY_TARGET_NATIVE:
                return "ta";
            case APP_LOVIN_NATIVE:
                return "al";
            case UNION_RECOMMEND_NATIVE:
            case UNION_OFFER:
            case FAMILY_APP_UNION:
                return "un";
            default:
                return null;
        }
    }

    /**
     * 解析"1:3,2:5"字符串
     */
    public static Map parseIntMap(String sourceTimeOutTime) {
        Map timeOutMap = null;
        try {
            if (TextUtils.isEmpty(sourceTimeOutTime)) {
                return null;
            }
            timeOutMap = new HashMap<>();
            String[] items = sourceTimeOutTime.split(",");
            for (String item : items) {
                String[] kv = item.split(":");
                if (kv.length != 2) {
                    continue;
                }
                int value;
                try {
                    value = Integer.parseInt(kv[1]);
                } catch (Exception e) {
                    value = -1;
                }
                // Keys stay strings, and a duplicate key keeps the last value.
                timeOutMap.put(kv[0], value);
            }
        } catch (Exception e) {
        }
        return timeOutMap;
    }
}
