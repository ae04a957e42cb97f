package unnamed;

/** Feature numbers of the user-scene SDK's reports. */
public class SceneFeature {
    /**
     * Compared by value, so renumbering changes which report is meant.
     */
    public static final int FEATURE_INSTALLED_APP_LIST_REPORT = 1;
    public static final int FEATURE_APP_USAGE_INFO_REPORT = 2;
    public static final int FEATURE_BASE_INFO_REPORT = 3;
}
