package unnamed;

import java.util.Locale;

/** Human-readable sizes for dialogs: 512 B, 1.5 KB, 2.3 MB, 1.1 GB. */
public class FormatUtils {
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Divides at least once, so 1536 gives "1.5 KB"; TB is the last unit, so larger sizes stay
        // in TB.
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
