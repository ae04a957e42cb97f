package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.interlaken.common.net.CommonHttpClient;

/**
 * NOTE: Using this class must run in background thread, for it perform long blocking operation to
 * finish request/response.
 */
public class HttpRequester {
    /**
     * Note: Must run in background thread
     *
     * @param url         Target URL
     * @param content     Request content
     * @param destination Write response to this stream
     * @return Request success or fail
     */
    public boolean sendRequest(final String url, final byte[] content, final OutputStream destination) {
        // Defaults to a form-encoded POST.
        return sendRequest(url, content, destination, "application/x-www-form-urlencoded");
    }

    public boolean sendRequest(final String url, final byte[] content, final OutputStream destination, final String contentType) {
        return sendRequest(url, content, destination, contentType, "POST");
    }

    /**
     * Note: Must run in background thread
     *
     * @param url         Target URL
     * @param content     Request content
     * @param destination Write response to this stream
     * @return Request success or fail
     */
    public boolean sendRequest(final String url, final byte[] content, final OutputStream destination, final String contentType, final String method) {
        // Returns true only when the status is 2xx and a body was copied to destination. Any
        // Exception or Error gives false. destination is never closed here.
        CommonHttpClient httpClient = new CommonHttpClient();
        httpClient.setTimeouts(5000, 30000);
        boolean success = false;
        HttpEntity responseEntity = null;

        try {
            HttpResponse response = null;
            // Only the exact strings "POST" and "GET" send a request. Any other method leaves
            // response null, and the resulting exception is caught and returns false.
            if ("POST".equals(method)) {
                HttpPost post = new HttpPost(url);
                ByteArrayEntity entity = new ByteArrayEntity(content);
                entity.setContentType(contentType);
                post.setEntity(entity);

                // Asking for gzip pairs with getContentStream, which unwraps a gzip body. GET
                // requests do not set this header.
                HttpResponseUtils.addGzipHeader(post);

                response = httpClient.execute(post);
            } else if ("GET".equals(method)) {
                HttpGet get = new HttpGet(url);
                response = httpClient.execute(get);
            }

            StatusLine status = response.getStatusLine();
            if (status != null) {
                int responseCode = status.getStatusCode();
                if (responseCode >= 200 && responseCode < 300) {
                    InputStream in = HttpResponseUtils.getContentStream(response);
                    if (in != null) {
                        // success is set only after the copy finishes, so a copy that throws
                        // midway still returns false.
                        FileStreamUtils.copy(in, destination);
                        success = true;
                        StreamUtils.closeQuietly(in);
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Error ignored) {
        } finally {
            // The client is released on every path, including after an Error.
            if (httpClient != null) {
                httpClient.release();
            }
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (Exception ignored) {
                }
            }
        }
        return success;
    }
}
