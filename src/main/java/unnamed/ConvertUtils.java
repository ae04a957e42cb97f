package unnamed;

/**
 * Lenient number parsing.
 */
public class ConvertUtils {
    /** The text as a long (decimal, or hex after "#" or "0x"), else the default. */
    public static long toLong(String text, long def) {
        if (text == null) {
            return def;
        }
        try {
            String t = text.trim();
            // " 12 " gives 12, "#ff" and "0xFF" both give 255; empty or other text gives def.
            if (t.startsWith("#")) {
                return Long.parseLong(t.substring(1), 16);
            }
            if (t.startsWith("0x") || t.startsWith("0X")) {
                return Long.parseLong(t.substring(2), 16);
            }
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
