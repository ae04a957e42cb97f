package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

import org.solrirel.searchprotocol.lib.ResponseDecoder;

/**
 * Fetch remote API response to string
 */
public abstract class RemoteFetchTask implements RequestBodyProvider {
    public String url = null;

    public RemoteFetchTask() {
    }

    /**
     * Send request, fetch and decode the response
     *
     * @return response as a string, empty on failure, null when no url is set
     */
    public String fetchResponse() {
        // No URL returns null; any failure returns "".
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }

        String response = "";
        ByteArrayOutputStream baos = null;

        try {
            HttpRequester requester = new HttpRequester();
            baos = new ByteArrayOutputStream();
            String requestBody = this.buildRequestBody();

            // The request's result is ignored, so a failed request leaves baos empty and that
            // empty body is decoded. A null request body throws before response changes, so "" is
            // returned. The body bytes use the platform default charset.
            requester.sendRequest(this.url, requestBody.getBytes(), baos);
            if (baos != null) {
                response = baos.toString();
                response = ResponseDecoder.decode(response);
            }
        } catch (Exception ignored) {
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return response;
    }
}
