package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import bolts.Continuation;
import bolts.Task;

/**
 * Client of the credit server. Request type 17 posts the signed parameters as a form; any other
 * type sends them as a GET query. Answers are JSON {"code":0,"msg":"","data":...}; callbacks run on
 * the main thread.
 */
public class NetClient {
    /**
     * Local codes passed to onError alongside the server's own codes.
     */
    public static final int ERROR_NETWORK = -4114;
    public static final int ERROR_PARSE = -4115;

    private static NetClient instance;
    final Context context;

    private NetClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetClient(context);
        }
        return instance;
    }

    public Builder newRequestBuilder() {
        return new Builder(this);
    }

    /**
     * build shares this builder with the Request, so setting values after build still changes that
     * request.
     */
    public static class Builder {
        final NetClient client;
        String url;
        /**
         * POST is the default.
         */
        int requestType = 17;
        Map<String, String> params;
        RequestSigner signer;
        DataParser parser;
        RequestCallback callback;

        Builder(NetClient client) {
            this.client = client;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder requestType(int type) {
            this.requestType = type;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder signer(RequestSigner signer) {
            this.signer = signer;
            return this;
        }

        public Builder parser(DataParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Each execute starts a new background request, so one Request can run more than once.
     */
    public static class Request {
        final Builder b;

        Request(Builder builder) {
            this.b = builder;
        }

        public void execute() {
            if (b.callback != null) {
                // onStart runs on the caller's thread, before the background work begins.
                b.callback.onStart();
            }
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return perform();
                }
            }).continueWith(new Continuation<Object, Void>() {
                @Override
                public Void then(Task<Object> task) {
                    // This runs on the UI executor. onEnd always follows onError or onSuccess, and
                    // none of them run without a callback.
                    RequestCallback cb = b.callback;
                    if (cb == null) {
                        return null;
                    }
                    if (task.isFaulted()) {
                        Exception e = task.getError();
                        // An exception that is not a Failure is reported as a parse error.
                        int code = e instanceof Failure ? ((Failure) e).code : ERROR_PARSE;
                        cb.onError(code, e.getMessage());
                    } else {
                        cb.onSuccess(task.getResult());
                    }
                    cb.onEnd();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        Object perform() throws Exception {
            // Only an address starting with http is tried; otherwise a network error is raised
            // before any connection.
            if (TextUtils.isEmpty(b.url) || !b.url.startsWith("http")) {
                throw new Failure(ERROR_NETWORK, "no credit server address");
            }
            // The signer receives the raw params, which may be null, and its result is what gets
            // sent.
            Map<String, String> params = b.signer != null ? b.signer.sign(b.params) : b.params;
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    // Null values are sent as empty strings. Keys and values are URL-encoded in
                    // UTF-8, so "a b" becomes "a+b".
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            String body;
            try {
                boolean post = b.requestType == 17;
                // For GET, the query is joined with & when the url already has one: "host/p?x=1"
                // plus a=2 gives "host/p?x=1&a=2".
                String target = post || form.length() == 0 ? b.url
                        : b.url + (b.url.contains("?") ? "&" : "?") + form;
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                // Allows 15 s to connect and 15 s for each read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                }
                // Any status other than 200 counts as a network error.
                if (conn.getResponseCode() != 200) {
                    throw new Failure(ERROR_NETWORK, "http " + conn.getResponseCode());
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
                    body = bytes.toString("UTF-8");
                }
                conn.disconnect();
            } catch (Failure f) {
                throw f;
            } catch (Exception e) {
                throw new Failure(ERROR_NETWORK, String.valueOf(e.getMessage()));
            }
            JSONObject root;
            try {
                // An empty or non-JSON body is a parse error.
                root = new JSONObject(body);
            } catch (Exception e) {
                throw new Failure(ERROR_PARSE, "bad answer");
            }
            // A missing code reads as -1 and fails like any other nonzero code, with msg as the
            // message.
            int code = root.optInt("code", -1);
            if (code != 0) {
                throw new Failure(code, root.optString("msg"));
            }
            // server_time is stored before parsing, so it is kept even when the parser fails.
            if (root.has("server_time")) {
                CreditPrefs.putLong(b.client.context, "key_server_time", root.optLong("server_time"));
            }
            try {
                // Without a parser, the whole root object is returned.
                return b.parser != null ? b.parser.parse(root) : root;
            } catch (Exception e) {
                // Parser exceptions are reported as parse errors.
                throw new Failure(ERROR_PARSE, String.valueOf(e.getMessage()));
            }
        }
    }
}
