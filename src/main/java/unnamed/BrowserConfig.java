package unnamed;

/**
 * Process-wide switches mirrored from the settings for code that has no context at hand.
 */
public class BrowserConfig {
    /**
     * Plain static fields, so they return to these defaults in each new process.
     */
    public static boolean firstOpenPrivacy = true;
    public static boolean showHomeCleanButton = true;
    public static boolean imageBlocked = false;
}
