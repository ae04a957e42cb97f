package unnamed;

/**
 * What the app tells the sign-in service about itself.
 */
public interface AccountConfigProvider {
    String getAppId();

    int getEnvironment();

    int[] getLoginTypes();

    String getGoogleClientId();

    String getChannelId();
}
