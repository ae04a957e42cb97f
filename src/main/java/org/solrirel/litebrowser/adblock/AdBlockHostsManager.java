/*
 * Detects when the hosts file is missing or stale and refreshes it in the background. The stored
 * version in AppSettings is compared with the version from the property config. updateHosts
 * downloads the file, and only on success clears the block store and records the new version, so a
 * failed download leaves needsUpdate true.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import unnamed.AppSettings;
import unnamed.IoUtil;
import unnamed.TaskExecutor;

public class AdBlockHostsManager {
    private Context context;
    private static AdBlockHostsManager sInstance = null;

    private AdBlockHostsDownloader downloader;
    private AdBlockConfig configStore = null;

    public static synchronized AdBlockHostsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockHostsManager(context);
        }

        return sInstance;
    }

    private AdBlockHostsManager(Context context) {
        this.context = context;

        configStore = AdBlockConfig.getInstance(context);

        downloader = new AdBlockHostsDownloader(context);
    }

    /**
     * openFileInput either returns a stream or throws, so a non-null reference after the try means
     * the file exists. The stream is closed at once.
     */
    public boolean hasHostsFile() {
        FileInputStream fileInput = null;
        try {
            fileInput = context.openFileInput("hosts.txt");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fileInput);
        }

        return fileInput != null;
    }

    public boolean needsUpdate() {
        int currentVersion = AppSettings.getInstance(context).getHostFileVersion();
        int updateVersion = configStore.getFileVersionCode();

        // The comparison is strict. With stored version 2 and config version 2 no update is
        // needed, while config version 3 triggers one.
        return updateVersion > currentVersion;
    }

    public void deleteHostsFile() {
        try {
            File hostFile = new File(context.getFilesDir() + File.separator + "hosts.txt");
            if (hostFile.exists()) {
                hostFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHosts() {
        try {
            // The attempt time is saved before the download is queued, so it is recorded even when
            // the download later fails.
            AppSettings.getInstance(context).setHostFileTime(System.currentTimeMillis());
        } catch (Exception e) {
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (downloader.downloadHosts(configStore.getCloudUrl())) {
                    AdBlockStore.getInstance(context).clearAll();
                    AppSettings.getInstance(context).setHostFileVersion(configStore.getFileVersionCode());
                }
            }
        });
    }
}
