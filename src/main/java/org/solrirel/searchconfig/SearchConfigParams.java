package org.solrirel.searchconfig;

/**
 * The app's identity sent with every search-protocol request; set by SEConfig.apply.
 */
public class SearchConfigParams {
    public static String clientId;
    public static String channelId;
    public static String packageName;
    public static short versionCode;
    /**
     * apply() never writes pid; it keeps whatever value it already has.
     */
    public static int pid;
}
