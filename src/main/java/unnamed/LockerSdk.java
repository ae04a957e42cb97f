package unnamed;

/** Holds the locker module's config, entry and counter for the lock-screen features. */
public class LockerSdk {
    private static LockerConfig config;
    private static LockerEntry entry;
    private static LockerCounter counter;

    /**
     * Each call replaces all three values; the getters return null before the first call.
     */
    public static void init(LockerConfig lockerConfig, LockerEntry lockerEntry, LockerCounter lockerCounter) {
        config = lockerConfig;
        entry = lockerEntry;
        counter = lockerCounter;
    }

    public static LockerConfig getConfig() {
        return config;
    }


    public static LockerCounter getCounter() {
        return counter;
    }
}
