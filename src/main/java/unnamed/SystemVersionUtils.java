package unnamed;

import android.os.Build;

/**
 * Tells the ROM family apart from the build's manufacturer and brand.
 */
public class SystemVersionUtils {

    public static boolean isHuaweiRom() {
        // Honor devices count as Huawei when only the brand matches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** A stock (AOSP or Google) build: no vendor ROM recognised. */
    public static boolean isAospRom() {
        // A null manufacturer counts as empty, and so as stock.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.equals("google") || m.equals("unknown") || m.isEmpty();
    }
}
