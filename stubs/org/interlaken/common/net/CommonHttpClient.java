// Stand-in for the network SDK's HTTP client wrapper: sends the Apache request over HttpURLConnection.
package org.interlaken.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

public class CommonHttpClient {
    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    private HttpURLConnection connection;

    public void setTimeouts(int connectMillis, int readMillis) {
        connectTimeout = connectMillis;
        readTimeout = readMillis;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(request.getMethod());
        for (Header h : request.getAllHeaders()) {
            connection.setRequestProperty(h.getName(), h.getValue());
        }
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            org.apache.http.HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity.getContentType() != null) {
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
        }
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            in.close();
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(new java.io.ByteArrayInputStream(body.toByteArray()));
            entity.setContentLength(body.size());
            entity.setContentEncoding(connection.getContentEncoding());
            response.setEntity(entity);
        }
        return response;
    }

    public void release() {
        if (connection != null) connection.disconnect();
    }
}
