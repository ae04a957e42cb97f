/*
 * Describes one requested download: the URL, user agent and a file name derived from the URL,
 * Content-Disposition and MIME type by URLUtil.guessFileName. If guessFileName returns null, the
 * last path segment is used, and either way the name is cleaned by FileUtil.sanitizeFileName. When
 * the resulting name has an extension that MimeTypeMap knows, that type replaces the caller's MIME
 * type, e.g. a name ending in ".mp3" takes the mp3 type whatever the server sent. DownloadService
 * may later rename the task through setFileName.
 */
package org.solrirel.litebrowser.download;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import unnamed.FileUtil;

public class DownloadTask {

    private String url;
    private String fileName;
    private String userAgent;
    private String mimeType;
    private long downloadId;
    private Context context;

    public DownloadTask(Context context, String url, String mimeType, String userAgent, String contentDisposition) {
        this.context = context;
        this.url = url;
        this.fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

        if (null == this.fileName) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        this.fileName = FileUtil.sanitizeFileName(fileName);
        this.mimeType = mimeType;
        String guessedExtension = FileUtil.getExtension(fileName);
        if(guessedExtension != null && !guessedExtension.isEmpty()) {
            String guessedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(guessedExtension);
            if(guessedMimeType != null && !guessedMimeType.isEmpty()) {
                this.mimeType = guessedMimeType;
            }
        }

        this.userAgent = userAgent;
        // -1 means not yet enqueued.
        this.downloadId = -1;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getFileName() {
        return fileName;
    }

}
