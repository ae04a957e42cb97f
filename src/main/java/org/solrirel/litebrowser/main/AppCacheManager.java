/*
 * Works out how much space the application cache may use, from the disk holding the database path
 * and the current size of ApplicationCache.db there. One shared instance is built by the first
 * getInstance or init call. Its constructor reads the disk once and keeps the calculateLimit
 * result. It then sets maxSize to a quarter of that limit, or to the database file's size when
 * that is larger.
 */
package org.solrirel.litebrowser.main;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class AppCacheManager {

    public static interface DiskSpaceSource {
        long getTotalBytes();

        long getAvailableBytes();
    }

    public static interface FileSizeSource {
        long getSize();
    }

    public static class StatFsDiskSpace implements DiskSpaceSource {
        private StatFs stats;

        public StatFsDiskSpace(String path) {
            this.stats = new StatFs(path);
        }

        @Override
        public long getAvailableBytes() {
            // Both int readings are widened to long before multiplying, so the byte count cannot
            // overflow int.
            return ((long) this.stats.getAvailableBlocks()) * ((long) this.stats.getBlockSize());
        }

        @Override
        public long getTotalBytes() {
            return ((long) this.stats.getBlockCount()) * ((long) this.stats.getBlockSize());
        }
    }

    public static class DbFileSize implements FileSizeSource {
        private String path;

        public DbFileSize(String path) {
            this.path = path;
        }

        @Override
        public long getSize() {
            // File.length gives 0 for an absent file, so a missing database leaves maxSize at a
            // quarter of the limit.
            return new File(this.path + File.separator + "ApplicationCache.db").length();
        }
    }

    private static AppCacheManager instance;
    private static boolean initialized = false;
    private final Context context;
    private long maxSize;
    private final long computedLimit;
    private DiskSpaceSource diskSource;

    public static AppCacheManager getInstance(Context context, String databasePath) {
        if (instance == null) {
            instance = new AppCacheManager(context, new StatFsDiskSpace(databasePath), new DbFileSize(databasePath));
        }
        return instance;
    }

    public static synchronized void init(Context context, String databasePath) {
        if (instance == null) {
            instance = new AppCacheManager(context, new StatFsDiskSpace(databasePath), new DbFileSize(databasePath));
        }
    }

    private AppCacheManager(Context context, DiskSpaceSource diskSpaceSource, FileSizeSource databaseFileSource) {
        this.context = context.getApplicationContext();
        this.diskSource = diskSpaceSource;
        this.computedLimit = computeDiskLimit();
        // Example: with a 512 MB limit, maxSize is 128 MB unless ApplicationCache.db is already
        // larger.
        this.maxSize = Math.max(this.computedLimit / 4, databaseFileSource.getSize());
    }

    // Limit derived from the disk size and half the free space, rounded up to whole megabytes
    static long calculateLimit(long diskTotalSpace, long diskAvailableSpace) {
        if (diskTotalSpace <= 0 || diskAvailableSpace <= 0 || diskAvailableSpace > diskTotalSpace) {
            return 0;
        }
        // The divisor is 2 << floor(log10(total MB)), and the limit is the smaller of
        // total/divisor and half the free space. Example: 8 GiB total is 8192 MB, log10 floors to
        // 3, the divisor is 16 and total/16 is 512 MB; with 2 GiB free, half is 1 GiB, so 512 MB
        // wins.
        long limit = (long) Math.min(Math.floor((double) (diskTotalSpace / ((long) (2 << ((int) Math.floor(Math.log10((double) (diskTotalSpace / 1048576L)))))))), Math.floor((double) (diskAvailableSpace / 2)));
        if (limit < 1048576L) {
            return 0;
        }
        // Example: 1.5 MB rounds up to 2 MB, while exact multiples stay as they are.
        return ((limit / 1048576L) + (limit % 1048576L == 0 ? 0 : 1)) * 1048576L;
    }

    public long getMaxSize() {
        return this.maxSize;
    }

    private long computeDiskLimit() {
        long available = this.diskSource.getAvailableBytes();
        return calculateLimit(this.diskSource.getTotalBytes(), available);
    }
}
