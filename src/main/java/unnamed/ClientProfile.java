package unnamed;

/** Who is asking for config: sent with every fetch. */
public class ClientProfile {
    /**
     * All fields are final, so a profile never changes after construction.
     */
    public final String productId;
    public final String clientId;
    public final String channelId;
    public final String versionName;

    public ClientProfile(String productId, String clientId, String channelId, String versionName) {
        this.productId = productId;
        this.clientId = clientId;
        this.channelId = channelId;
        this.versionName = versionName;
    }
}
