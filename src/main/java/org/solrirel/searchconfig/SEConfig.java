package org.solrirel.searchconfig;

import android.content.Context;

/**
 * Builder for the search-protocol identity; apply() publishes it to SearchConfigParams.
 */
public class SEConfig {
    /**
     * One shared builder. The setters chain, and nothing reaches SearchConfigParams until apply()
     * runs.
     */
    private static final SEConfig instance = new SEConfig();

    private String clientId;
    private String channelId;
    private String packageName;
    private short versionCode;

    public static SEConfig getInstance() {
        return instance;
    }

    public SEConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SEConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public SEConfig setVersionCode(short versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public SEConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Copies every field as it stands, so unset ones publish null or a zero versionCode; only
     * packageName falls back, to the context's own package.
     */
    public void apply(Context context) {
        SearchConfigParams.clientId = clientId;
        SearchConfigParams.channelId = channelId;
        SearchConfigParams.versionCode = versionCode;
        SearchConfigParams.packageName = packageName != null ? packageName : context.getPackageName();
    }
}
