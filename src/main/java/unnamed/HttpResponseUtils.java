package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

public class HttpResponseUtils {
    /**
     * Get response content stream, auto support GZIP
     *
     * @param response HTTP response
     * @return Stream or null if no content
     * @throws IOException
     */
    public static InputStream getContentStream(final HttpResponse response) throws IOException {
        // Only a Content-Encoding of exactly "gzip", ignoring case, is unwrapped; compound values
        // such as "gzip, br" come back raw. Building a GZIPInputStream reads the header at once,
        // so a body that is not gzip throws IOException here. The caller closes the returned
        // stream.
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }

        final String encoding = (entity.getContentEncoding() != null) ? entity.getContentEncoding().getValue() : "";
        final boolean isGzip = "gzip".equalsIgnoreCase(encoding);
        final InputStream stream;
        if (isGzip) {
            stream = new GZIPInputStream(entity.getContent());
        } else {
            stream = entity.getContent();
        }

        return stream;
    }

    /**
     * Add accept encoding header to the request
     *
     * @param request HTTP request
     */
    public static void addGzipHeader(final HttpMessage request) {
        // setHeader replaces any Accept-Encoding value already on the request.
        request.setHeader("Accept-Encoding", "gzip");
    }
}
