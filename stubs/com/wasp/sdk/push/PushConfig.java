// Stand-in for the push SDK's client configuration.
package com.wasp.sdk.push;

public abstract class PushConfig {
    public abstract String getVersionName();

    public abstract String getClientId();

    public abstract String getProductId();

    public abstract String getChannelId();

    public abstract String getProductKey();
}
