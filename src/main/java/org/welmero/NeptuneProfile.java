/*
 * Base profile that a host subclasses to configure the library for one named process, adding
 * default hooks on top of NeptuneConfig. Most hooks return null, false or an empty suffix unless
 * they are overridden. The client profile and the downloader are built lazily on first use, under
 * the instance lock. validate rejects a missing backup profile or an empty process name.
 */
package org.welmero;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import org.welmero.bean.ServerUrls;
import org.welmero.download.Downloader;

import unnamed.ClientProfile;
import unnamed.ProcessUtils;

public abstract class NeptuneProfile implements NeptuneConfig {

    private boolean autoBackup = true;
    private boolean autoRestore = true;
    private final String processName;
    private ClientProfile profile;
    private Downloader downloader;

    public NeptuneProfile(String processName) {
        this.processName = processName;
    }

    protected abstract ClientProfile createProfile();

    /** Receives the client's own events (fetch results) for analytics. */
    public interface EventLogger {
        void logEvent(int eventId, String category, Bundle bundle);
    }

    public String getVersion() {
        return null;
    }

    /** The config server; PlanetNeptune.setServerUrls overrides it. */
    public ServerUrls getServerUrls() {
        return null;
    }

    protected EventLogger getEventLogger() {
        return null;
    }

    public Map<String, Integer> getModuleVersions() {
        return null;
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    public final boolean isCurrentProcess() {
        // With a null process name this throws NullPointerException. validate's empty-name check
        // reports that case first when it has run.
        return this.processName.equals(ProcessUtils.getCurrentProcessName());
    }

    public final void validate(Context context) {
        if (getBackupProfile() == null) {
            throw new IllegalArgumentException("backup profile is null");
        }
        if (TextUtils.isEmpty(this.processName)) {
            throw new IllegalArgumentException("appPersistProcessName is null");
        }
    }

    public String getSuffix() {
        return "";
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getCustomUrl() {
        return null;
    }

    public final Downloader getDownloader() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // a downloader.
        if (downloader == null) {
            synchronized (this) {
                if (downloader == null) {
                    downloader = createDownloader();
                    if (downloader == null) {
                        // Without a subclass downloader, the named class is created by reflection.
                        // If it cannot be loaded, newInstance returns null, the field stays null,
                        // and the next call tries again.
                        downloader = Neptune.newInstance("org.welmero.ext.download.ApolloDownloader");
                    }
                }
            }
        }
        return downloader;
    }

    protected Downloader createDownloader() {
        return null;
    }

    public final ClientProfile getProfile() {
        if (profile == null) {
            synchronized (this) {
                if (profile == null) {
                    // createProfile runs once per instance as long as it returns non-null. A null
                    // result is retried on the next call.
                    profile = createProfile();
                }
            }
        }
        return profile;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public boolean isAutoRestore() {
        return autoRestore;
    }
}
