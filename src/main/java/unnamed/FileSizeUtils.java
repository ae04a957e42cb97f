/*
 * Formats a byte count as a short size string, using 1024-based units and a shared formatter
 * limited to two fraction digits.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Random;

public class FileSizeUtils {
    public static final Random random = new Random();
    /**
     * The formatter uses the default locale's separators.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * Zero gives "0" with no unit, and anything under 1024 gives whole bytes, including negatives
     * such as "-5B". Larger sizes are divided as floats: 1536 gives "1.5KB" and 5242880 gives
     * "5MB".
     */
    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1048576) {
            return numberFormat.format(size / 1024.0f) + "KB";
        }
        if (size < 1073741824) {
            return numberFormat.format(size / 1024.0f / 1024.0f) + "MB";
        }
        return numberFormat.format(size / 1024.0f / 1024.0f / 1024.0f) + "GB";
    }
}
