package unnamed;

/** Product identity the push, config and ad clients send. */
public class UiConstants {
    public static final String PRODUCT_ID = "1017";
    public static final String PRODUCT_KEY = "lite_browser";
    /**
     * Equal to the number in PRODUCT_ID and in the last part of VERSION_NAME.
     */
    public static final int VERSION_CODE = 1017;
    public static final String VERSION_NAME = "1.0.7.1017";
    public static final String DEFAULT_CHANNEL = "default";
}
