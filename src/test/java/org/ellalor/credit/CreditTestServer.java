package org.ellalor.credit;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Shadows;

import unnamed.AppConfig;

/** A credit server on 127.0.0.1 answering each path with a set JSON body; requests are recorded. */
public class CreditTestServer {
    /**
     * Keyed by the request path alone; a query string is not part of the key.
     */
    public final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Entry i of paths and entry i of params belong to the same request. Readers lock paths while
     * scanning.
     */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public CreditTestServer(Context context) throws Exception {
        // Port 0 asks for a free port. The bound port is read back when the server URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
                // The body is read as a URL-encoded form. Pairs with no '=' or an empty key are
                // dropped, keys are not decoded, and a repeated key keeps its last value.
                for (String kv : b.toString("UTF-8").split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            paths.add(path);
            params.add(form);
            String body = answers.get(path);
            // An unanswered path still gets HTTP 200, with code 404 inside the JSON body.
            byte[] out = (body == null ? "{\"code\":404,\"msg\":\"no such\"}" : body).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // the framework's clock (DateUtils.isToday) is Robolectric's; bring it to the real date
        long behind = System.currentTimeMillis() - org.robolectric.shadows.ShadowSystem.currentTimeMillis();
        if (behind > 0) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
        }
        // no random task-list delay window during tests
        writeProp(context, "credit.tasklist.delay.hour=-1\ncredit.task.invite.id=9\ncredit.task.video.id=8\n");
        AppConfig.getInstance(context).setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Replaces the whole credit.prop in the files dir; earlier contents are lost.
     */
    public static void writeProp(Context context, String text) throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(context.getFilesDir(), "credit.prop"))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    public void answer(String path, String dataJson) {
        // Wraps the data in a success envelope with code 0. dataJson goes in raw and must be valid
        // JSON.
        answers.put(path, "{\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Scans from the end, so the latest request to path wins. Returns null if path was never
     * requested.
     */
    public Map<String, String> lastParams(String path) {
        synchronized (paths) {
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (paths.get(i).equals(path)) return params.get(i);
            }
        }
        return null;
    }

    public int count(String path) {
        int n = 0;
        synchronized (paths) {
            for (String p : paths) if (p.equals(path)) n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Timed on the real clock, not Robolectric's, so server threads get real time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The sleep gives the server and HTTP threads time to progress between looper runs.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
