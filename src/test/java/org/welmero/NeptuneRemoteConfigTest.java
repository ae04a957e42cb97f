package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.bean.ServerUrls;
import org.welmero.extention.PlanetNeptune;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import unnamed.ServiceBridge;
import unnamed.ServiceBridgeImpl;
import unnamed.UiConstants;
import unnamed.UninstallConfig;

@RunWith(RobolectricTestRunner.class)
public class NeptuneRemoteConfigTest {
    private HttpServer server;
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when the URLs are
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/r/ra", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // Every value arrives as a string; the typed getters parse them and fall back to the
            // default when parsing fails.
            byte[] body = ("{\"values\":{\"num\":\"42\",\"text\":\"abc\",\"ratio\":\"0.25\"},"
                    + "\"modules\":{\"Trade_Uninstall\":[\"u_key\"],\"Other_Module\":[\"x_key\"]},"
                    + "\"files\":[\"service_bridge.prop\"]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Clears the URLs so later tests do not reach this server after it has stopped.
        PlanetNeptune.setServerUrls(null);
        server.stop(0);
    }

    @Test
    public void scheduledFetchAnswersRemoteConfigAndDispatchesModules() throws Exception {
        // before any fetch every key answers the caller's default
        assertEquals("none", RemoteConfig.getRemoteString("num", "none"));
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        PlanetNeptune.setServerUrls(new ServerUrls(host, host, "/v1/r/ra", "/v2/c/u", "/v2/f/u"));
        ServiceBridge bridge = ServiceBridge.getInstance(RuntimeEnvironment.getApplication());
        // The bridge is stopped first, so isRunning afterwards shows the restart caused by the
        // "files" entry.
        bridge.stop();

        // the fetch NeptuneInitializer scheduled at start-up runs after its delay, though the browser's start releases Neptune
        Neptune.release();
        // Moves the main looper clock past the fetch delay so the scheduled fetch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlanetNeptune.FETCH_DELAY_MS));
        // The fetch finishes off the main thread; this waits up to 100 × 50 ms = 5 s for the
        // bridge to come back.
        for (int i = 0; i < 100 && !((ServiceBridgeImpl) bridge).isRunning(); i++) {
            Thread.sleep(50);
        }

        assertTrue(query.contains("pid=" + UiConstants.PRODUCT_ID));
        assertEquals(42, RemoteConfig.getRemoteInt("num", 0));
        assertEquals("abc", RemoteConfig.getRemoteString("text", "d"));
        assertEquals(0.25, RemoteConfig.getRemoteDouble("ratio", 1), 0);
        // absent keys and values of another type give the default
        assertEquals("d", RemoteConfig.getRemoteString("absent", "d"));
        // "abc" does not parse as a long, so the caller's 7 comes back.
        assertEquals(7L, RemoteConfig.getRemoteLong("text", 7L));
        // module configs reach the module named; unknown modules are ignored
        UninstallConfig uninstall = UninstallConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(uninstall.getUpdatedConfigs().contains("u_key"));
        assertFalse(uninstall.getUpdatedConfigs().contains("x_key"));
        // an update of the bridge's file restarts the bridge
        assertTrue(((ServiceBridgeImpl) bridge).isRunning());
    }
}
