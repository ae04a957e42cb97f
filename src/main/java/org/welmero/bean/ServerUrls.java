package org.welmero.bean;

/** Hosts and paths of the config server: remote values, config updates and file updates. */
public class ServerUrls {
    public final String remoteHost;
    public final String updateHost;
    public final String remoteConfigPath;
    public final String configUpdatePath;
    public final String fileUpdatePath;

    public ServerUrls(String remoteHost, String updateHost, String remoteConfigPath, String configUpdatePath, String fileUpdatePath) {
        this.remoteHost = remoteHost;
        this.updateHost = updateHost;
        this.remoteConfigPath = remoteConfigPath;
        this.configUpdatePath = configUpdatePath;
        this.fileUpdatePath = fileUpdatePath;
    }

    /**
     * Plain concatenation: no slash is added between host and path.
     */
    public String getRemoteConfigUrl() {
        return remoteHost + remoteConfigPath;
    }
}
