package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One-way hash (SHA-1, lower-case hex) for the lock pattern, the security answer and signatures.
 */
public class PatternHasher {

    public static String hash(String text) {
        // UTF-8 so the same text gives the same hash on every device; null text throws.
        return hash(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking keeps each byte as two digits, giving 40 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Callers get an empty string, not an exception, if hashing fails.
            return "";
        }
    }
}
