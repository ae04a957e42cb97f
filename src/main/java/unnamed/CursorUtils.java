package unnamed;

import android.database.Cursor;

/** Cursor helpers. */
public class CursorUtils {
    /**
     * Accepts null and swallows any close failure, so it can sit in a finally block.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
