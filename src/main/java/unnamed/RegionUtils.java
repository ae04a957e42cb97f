package unnamed;

import java.util.Locale;

/** Region of the device from its locale. */
public class RegionUtils {
    public static boolean isChineseRegion() {
        Locale locale = Locale.getDefault();
        // Country CN, or Chinese with no country; zh-TW has a country and does not count.
        return "CN".equalsIgnoreCase(locale.getCountry()) || ("zh".equalsIgnoreCase(locale.getLanguage()) && locale.getCountry().isEmpty());
    }
}
