package org.solrirel.litebrowser.ad.locker.download;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the downloads (other than APKs) that finished since the lock-screen download card was
 * last shown; the card shows while the count is above zero.
 */
public class DownloadCardManager {
    /**
     * A single shared instance; every method locks on it.
     */
    private static final DownloadCardManager INSTANCE = new DownloadCardManager();

    private final Set<Long> started = new HashSet<>();
    private int completedCount;

    public static DownloadCardManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onDownloadStarted(long downloadId) {
        started.add(downloadId);
    }

    public synchronized void onDownloadComplete(Context context, long downloadId, String fileName) {
        // Only ids passed to onDownloadStarted are counted, and each only once, because a repeated
        // completion finds the id already removed.
        if (started.remove(downloadId)) {
            completedCount++;
        }
    }

    public synchronized int getDownloadCount() {
        return completedCount;
    }

    /** Once the card has been shown, the finished downloads it told of are no longer counted. */
    public synchronized void setCardShown(boolean shown) {
        // Passing false leaves the count unchanged.
        if (shown) {
            completedCount = 0;
        }
    }
}
