package unnamed;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class StreamUtils {
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            // A null stream does nothing; any exception from close, runtime ones included, is
            // swallowed.
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
