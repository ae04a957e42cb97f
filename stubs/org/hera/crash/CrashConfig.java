// Stand-in for the crash reporter's configuration: the app names, version, channel and ids it would attach to a report.
package org.hera.crash;

import android.content.Context;

public abstract class CrashConfig {
    private final Context context;
    private final String appName;
    private final String versionName;
    private final String tag;
    private final boolean enabled;

    public CrashConfig(Context context, String appName, String versionName, String tag, boolean enabled) {
        this.context = context;
        this.appName = appName;
        this.versionName = versionName;
        this.tag = tag;
        this.enabled = enabled;
    }

    protected abstract String getChannel();

    public abstract String getClientId();

    public abstract String getChannelId();

    protected CrashEventLogger getEventLogger() {
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
