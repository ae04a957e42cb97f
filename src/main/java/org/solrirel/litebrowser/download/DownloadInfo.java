/*
 * Holds the state of one download as DownloadService sees it, shared with whatever lists
 * downloads. DownloadService creates it either when it enqueues a request or when it scans the
 * download folder. It then fills in byte counts, status and progress from DownloadManager queries,
 * and a scan result once an APK finishes.
 */
package org.solrirel.litebrowser.download;

public class DownloadInfo {
    private String fileName;
    private String url;
    private String filePath;
    /**
     * DownloadManager id; -1 when a file found on disk had no id stored for its path.
     */
    private long downloadId;
    private long totalSize;
    private long bytesSoFar;
    /**
     * Fraction of bytesSoFar over totalSize, e.g. 512 of 2048 gives 0.25. It is set only when the
     * total is non-zero.
     */
    private float progress;
    /**
     * Raw status column from DownloadManager.
     */
    private int status;
    /**
     * Set once the download has succeeded or has no id, and mirrored in prefs under the file name.
     */
    private boolean hidden;
    /**
     * Result status from the APK security scan, also stored in prefs under the file name plus
     * "SecurityStatus".
     */
    private int securityStatus;
    /**
     * Milliseconds since the epoch, from enqueue time, success time or the file's timestamp.
     */
    private long lastModified;
    private boolean finished;
    private FileCategory category;

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public long getBytesSoFar() {
        return bytesSoFar;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileCategory category) {
        this.category = category;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setBytesSoFar(long bytesSoFar) {
        this.bytesSoFar = bytesSoFar;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getSecurityStatus() {
        return securityStatus;
    }

    public void setSecurityStatus(int securityStatus) {
        this.securityStatus = securityStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Assigned from the file name by the first FileUtil check that matches, in the order APK,
     * audio, image, video; anything else is OTHER.
     */
    public enum FileCategory {
        APK, IMAGE, AUDIO, VIDEO, OTHER
    }
}
