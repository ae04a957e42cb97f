package unnamed;

/** The one item waiting to be shown on the next lock screen, if any. */
public class TopCardHolder {
    /**
     * Static and unsynchronized; a new set replaces any card already waiting.
     */
    private static Card pending;

    public static boolean hasPending() {
        return pending != null;
    }

    public static Card getPending() {
        return pending;
    }

    public static void setPending(Card item) {
        pending = item;
    }

    public static void clear() {
        pending = null;
    }
}
