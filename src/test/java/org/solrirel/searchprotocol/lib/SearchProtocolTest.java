package org.solrirel.searchprotocol.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.solrirel.searchconfig.SEConfig;

import unnamed.PrefsUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchProtocolTest {
    private Application app;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String reply = "";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back for the prop file.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/se", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, and the loop stops on any count of 0 or less.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The body is recorded exactly as sent, which is Base64 text, and is decoded in the
            // startup test.
            requests.add(body.toString("UTF-8"));
            // Replies are sent Base64-encoded with no line breaks, mirroring how request bodies
            // are decoded.
            byte[] out = Base64.encodeToString(reply.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // The protocol takes its server URL from this file in the files dir. It is written after
        // start() so the port is known.
        writeFile("search_protocol.prop", "se.url=http://127.0.0.1:" + server.getAddress().getPort() + "/se\n");
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private void writeFile(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * One flag per data kind. (true, true, true) is sent as ["se","hw","ts"], so index 0 is
     * engines, 1 is hot words and 2 is top sites.
     */
    private static SearchProtocolInfo request(boolean... kinds) {
        SearchProtocolInfo info = new SearchProtocolInfo();
        info.dataModelArray = kinds;
        return info;
    }

    /** The app's start-up request (BrowserMainController) downloads engines, hot words and top sites. */
    @Test
    public void startupRequestDownloadsDataAndTellsTheApp() throws Exception {
        reply = "{\"se\":{\"default\":{\"name\":\"S\",\"engines\":[{\"key\":\"s1\",\"name\":\"Srv\",\"url\":\"http://s/?q=\","
                + "\"channels\":[{\"key\":\"web\",\"name\":\"Web\",\"url\":\"http://s/w?q=\"}]}]},"
                + "\"locker\":{\"name\":\"L\",\"engines\":[{\"key\":\"l1\",\"name\":\"Lock\",\"url\":\"http://l/?q=\"}]}},"
                + "\"topsite\":{\"default\":[{\"title\":\"Site\",\"url\":\"http://site/\",\"pos\":1}]},"
                + "\"hw\":[{\"txt\":\"weather\"}],\"hw_scene\":[{\"txt\":\"news\",\"scene\":\"homepage\"}]}";
        // The config is applied before the request because the sent body must carry clientId
        // "cid".
        SEConfig.getInstance().setClientId("cid").setVersionCode((short) 1).setChannelId("ch").setPackageName(app.getPackageName()).apply(app);

        TopSiteManager.getInstance(app).setProtocolInfo(request(true, true, true));

        // The request is asserted right after setProtocolInfo returns, so the exchange and storing
        // must have completed within that call.
        assertEquals(1, requests.size());
        JSONObject sent = new JSONObject(new String(Base64.decode(requests.get(0), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("cid", sent.getString("clientId"));
        assertEquals("[\"se\",\"hw\",\"ts\"]", sent.getJSONArray("data").toString());

        TopSiteManager manager = TopSiteManager.getInstance(app);
        assertEquals("weather", manager.getHotWords().get(0).txt);
        assertEquals("news", manager.getHotWordsByScene("homepage").get(0).txt);
        // Only the "homepage" scene was sent, so another scene gives null rather than an empty
        // list.
        assertNull(manager.getHotWordsByScene("locker"));
        assertEquals("http://site/", manager.getTopSites("homepage").get(0).url);
        // "locker" uses its own placement, while "homepage" falls back to "default".
        assertEquals("Lock", manager.getSearchEngines("locker").get(0).name);
        assertEquals("http://s/w?q=", manager.getSearchEngines("homepage").get(0).channelInfoList.get(0).channelUrl);

        List<String> types = new ArrayList<>();
        for (Intent i : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("search_local_broadcast".equals(i.getAction())) types.add(i.getStringExtra("search_local_broadcast"));
        }
        assertTrue(types.contains("search_broadcast_type_topsite"));
        assertTrue(types.contains("search_broadcast_action_hw"));

        // A second start-up inside the intervals asks the server nothing.
        TopSiteManager.getInstance(app).setProtocolInfo(request(true, true, true));
        // The count stays at 1, so the throttle swallowed the repeated request.
        assertEquals(1, requests.size());
    }

    /** Intervals per kind: a recent request blocks, an old one or a clock set back lets it through. */
    @Test
    public void throttleKeepsTheIntervals() {
        final List<SearchProtocolInfo> passed = new ArrayList<>();
        RequestThrottle throttle = new RequestThrottle(app);
        throttle.setListener(info -> passed.add(info));
        long now = System.currentTimeMillis();

        // Engines failed 2 hours ago (fail interval 1 h): allowed. Hot words asked 1 minute ago
        // (interval 4 h): refused.
        PrefsUtils2.putLong(app, "sp_key_se_request_fail_time_home", now - 2 * 3600000L);
        PrefsUtils2.putLong(app, "sp_key_hw_request_time_home", now - 60000L);
        SearchProtocolInfo info = request(true, true, false, false);
        info.pos = "home";
        throttle.reportRequest(info);
        assertEquals(1, passed.size());
        assertTrue(passed.get(0).dataModelArray[0]);
        assertFalse(passed.get(0).dataModelArray[1]);

        // Engines succeeded 1 hour ago (success interval 24 h): refused; nothing left, no call.
        PrefsUtils2.putLong(app, "sp_key_se_request_suc_time_home", now - 3600000L);
        // Both times are set, and the recent success wins: 1 h is inside 24 h, so engines are
        // refused although the failure is 2 h old.
        PrefsUtils2.putLong(app, "sp_key_se_request_fail_time_home", now - 2 * 3600000L);
        throttle.reportRequest(info);
        // The listener is not called when every kind is refused.
        assertEquals(1, passed.size());

        // The clock was set back (stored time in the future): allowed again, record reset.
        PrefsUtils2.putLong(app, "sp_key_se_request_suc_time_home", now + 3600000L);
        throttle.reportRequest(info);
        assertEquals(2, passed.size());
        // A stored time in the future is reset to -1, so it stops blocking later requests.
        assertEquals(-1L, PrefsUtils2.getLong(app, "sp_key_se_request_suc_time_home", 0L));

        // Another position keeps its own times.
        SearchProtocolInfo other = request(false, true, false, false);
        other.pos = "locker";
        // The "locker" keys were never set, so hot words pass although "home" asked one minute
        // ago.
        throttle.reportRequest(other);
        assertEquals(3, passed.size());
    }

    /** Bundled file when nothing was downloaded; a download is merged into the stored one; missing
     *  defaults fall back to the bundled file. */
    @Test
    public void repositoryMergesDownloadsAndFallsBackToBundledFile() throws Exception {
        Context ctx = app;
        HotWordRepository repo = new HotWordRepository(ctx);
        // With no se_hw.db present, the bundled file is loaded.
        repo.loadData();
        List<TopSiteInfo> bundled = repo.getTopSites("homepage");
        assertNotNull(bundled);
        assertEquals("google", repo.getSeInfos("homepage").get(0).key);

        writeFile("se_hw.db", "{\"se\":{\"default\":{\"engines\":[{\"key\":\"a\"}]}},\"topsite\":{\"homepage\":[{\"url\":\"http://h/\"}]},\"hw\":[{\"txt\":\"old\"}]}");
        // 0 means the update succeeded. The download's "se" and "hw" are merged into the stored
        // file.
        assertEquals(0, repo.updateHotWordDb(app, "{\"se\":{\"locker\":{\"engines\":[{\"key\":\"b\"}]}},\"hw\":[{\"txt\":\"new\"}]}"));
        assertTrue(PrefsUtils2.getBoolean(app, "search_hotword_update_flag", false));

        repo = new HotWordRepository(ctx);
        repo.loadData();
        assertEquals("a", repo.getSeInfos("homepage").get(0).key);
        assertEquals("b", repo.getSeInfos("locker").get(0).key);
        assertEquals(1, repo.getHotWords().size());
        // Hot words are replaced, not appended: only "new" remains.
        assertEquals("new", repo.getHotWords().get(0).txt);
        assertEquals("http://h/", repo.getTopSites("homepage").get(0).url);
        // The download has no "default" top sites: other scenes use the bundled ones.
        assertEquals(bundled.get(0).url, repo.getTopSites("locker").get(0).url);

        // A broken stored file: the download is written as is.
        writeFile("se_hw.db", "not json");
        // When the stored file is broken, the download is written as it is.
        assertEquals(0, repo.updateHotWordDb(app, "{\"hw\":[{\"txt\":\"only\"}]}"));
        repo = new HotWordRepository(ctx);
        repo.loadData();
        assertEquals("only", repo.getHotWords().get(0).txt);
        // The download has no top sites, so "homepage" falls back to the bundled list.
        assertEquals(bundled.get(0).url, repo.getTopSites("homepage").get(0).url);
    }
}
