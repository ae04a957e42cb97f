package unnamed;

/** String array helpers. */
public class StringArrays {
    /** A copy of the array; an empty array for null. */
    public static String[] copyOf(String[] values) {
        // Null gives the shared empty constant, not a fresh array.
        return values == null ? ScanConfig.EMPTY_STRINGS : values.clone();
    }
}
