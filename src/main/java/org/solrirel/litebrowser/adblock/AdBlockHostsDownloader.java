/*
 * Fetches the hosts list from a cloud URL over HTTP and stores the body as the app-private file
 * hosts.txt, replacing any earlier copy. downloadHosts returns true only when the status is 2xx,
 * the body is non-empty and the file was written. Any exception along the way is logged and yields
 * false.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.interlaken.common.net.CommonHttpClient;

import unnamed.IoUtil;

public class AdBlockHostsDownloader {
    private Context context;

    public AdBlockHostsDownloader(Context context) {
        this.context = context;
    }

    /**
     * Reads one byte per call until read returns -1. On an I/O error it returns null instead of a
     * partial array, and the caller treats that like an empty body.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        byte[] result = null;

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            int ch;
            while (true) {
                ch = inputStream.read();
                if (ch != -1) {
                    byteStream.write(ch);
                } else {
                    break;
                }
            }

            result = byteStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean downloadHosts(String cloudUrl) {
        boolean success = false;

        if (!TextUtils.isEmpty(cloudUrl)) {
            CommonHttpClient httpClient = new CommonHttpClient();
            httpClient.setTimeouts(15000, 20000);

            HttpGet request = new HttpGet(cloudUrl);

            InputStream inputStream = null;
            try {
                HttpResponse response = httpClient.execute(request);

                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine != null) {
                        int statusCode = statusLine.getStatusCode();

                        // Only 2xx codes are read. A redirect or an error such as 404 leaves
                        // success false and does not touch the saved file.
                        if (statusCode >= 200 && statusCode < 300) {
                            HttpEntity entity = response.getEntity();
                            inputStream = entity.getContent();

                            byte[] data = readAllBytes(inputStream);
                            // An empty or unreadable body returns early, so an existing hosts.txt
                            // is not overwritten with nothing. The finally block still releases
                            // the client on this return.
                            if (data == null || data.length == 0) {
                                inputStream.close();
                                return false;
                            }

                            // saveHosts wraps write failures in a RuntimeException, and the catch
                            // below turns that into a false result.
                            saveHosts(data);

                            inputStream.close();

                            entity.consumeContent();

                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.release();
            }
        }

        return success;
    }

    private void saveHosts(byte[] content) {
        FileOutputStream output = null;

        try {
            output = context.openFileOutput("hosts.txt", Context.MODE_PRIVATE);
            output.write(content);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IoUtil.closeQuietly(output);
        }
    }
}
