package unnamed;

/** The one item waiting to be shown on the next lock screen, if any. */
public class TopMessageHolder {
    /**
     * Only one message waits at a time: a later set overwrites it, and clear() empties it.
     */
    private static NotificationCenter.Message pending;

    public static boolean hasPending() {
        return pending != null;
    }

    public static NotificationCenter.Message getPending() {
        return pending;
    }

    public static void setPending(NotificationCenter.Message item) {
        pending = item;
    }

    public static void clear() {
        pending = null;
    }
}
