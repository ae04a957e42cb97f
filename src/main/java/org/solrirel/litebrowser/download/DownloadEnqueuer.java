/*
 * Probes a URL with an HTTP HEAD request before handing an already built DownloadManager.Request
 * to the system download manager. The probe sends the caller's user agent and cookie and reads the
 * server's Content-Type. If the server reports only text/plain or application/octet-stream, the
 * MIME type is guessed from the URL's extension instead. Probe failures do not stop the download;
 * the request is enqueued either way, unless the download directory check fails.
 */
package org.solrirel.litebrowser.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;

import unnamed.PermissionChecker;

class DownloadEnqueuer {

    private String cookie;
    private DownloadManager.Request request;
    private String url;
    private String userAgent;
    private Context context;

    public DownloadEnqueuer(Context context, DownloadManager.Request request,
                          String url, String cookie, String userAgent) {
        // The application context is kept because enqueue runs later on a worker task and can
        // outlive the caller's activity or service.
        this.context = context.getApplicationContext();
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }

    public void enqueue() {
        String mimeType = null;
        String contentDisposition = null;

        // Stops before any network work if the download directory cannot be made ready. Nothing is
        // enqueued in that case.
        if (!PermissionChecker.ensureDownloadDir()) {
            DialogUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
        HttpHead request1 = new HttpHead(url);
        // A null or empty cookie string adds no Cookie header.
        if (cookie != null && cookie.length() > 0) {
            request1.addHeader("Cookie", cookie);
        }

        try {
            HttpResponse response = httpClient.execute(request1);
            // Headers are read only from a 200 response; any other status leaves both values null.
            if (response.getStatusLine().getStatusCode() == 200) {
                Header header = response.getFirstHeader("Content-Type");
                if (header != null) {
                    mimeType = header.getValue();
                    // Drops parameters after the first semicolon, e.g. "text/plain; charset=utf-8"
                    // becomes "text/plain".
                    int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }

                header = response.getFirstHeader("Content-Disposition");
                if (header != null) {
                    contentDisposition = header.getValue();
                }
            }
        } catch (IllegalArgumentException e) {
            request1.abort();
        } catch (IOException e) {
            request1.abort();
        } finally {
            httpClient.close();
        }

        // Only these two generic types are replaced. The replacement happens only when MimeTypeMap
        // knows the URL's extension.
        if (mimeType != null) {
            if (mimeType.equalsIgnoreCase("text/plain")
                    || mimeType.equalsIgnoreCase("application/octet-stream")) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (newMimeType != null) {
                    request.setMimeType(newMimeType);
                }

            }
        }

        // "download" is the value of Context.DOWNLOAD_SERVICE.
        final DownloadManager manager = (DownloadManager)context.getSystemService("download");
        manager.enqueue(request);
    }
}
