package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.solrirel.litebrowser.main.LiteBrowserActivity;

import unnamed.AppSettings;

/** The hosts list: fetched from browser_common_new.prop's adblock.url, versioned, and the licence-off path. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockHostsTest {
    private Context context;
    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread; status is read for each request.
     */
    private volatile int requests;
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        AdBlockTestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
        // Port 0 takes a free port on loopback.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hosts", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requests++;
                // Two listed hosts; the tests check both.
                byte[] body = "0.0.0.0 ads.example.com\n0.0.0.0 pop.example.org\n".getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Points adblock.url at this server's port, followed by the extra lines.
     */
    private void configure(String extra) throws Exception {
        AdBlockTestSupport.writeFile(context, "browser_common_new.prop",
                "adblock.url=http://127.0.0.1:" + server.getAddress().getPort() + "/hosts\n" + extra);
    }

    @Test
    public void newerListVersionIsFetchedIntoHostsTxtAndTakesEffect() throws Exception {
        configure("adblock.file_version_code=3\n");
        final AppSettings settings = AppSettings.getInstance(context);
        AdBlockHostsManager manager = AdBlockHostsManager.getInstance(context);
        assertFalse(manager.hasHostsFile());
        assertFalse(AdBlockStore.getInstance(context).isBlockedUrl("http://pop.example.org/x"));
        assertTrue(manager.needsUpdate());

        // Taken before the update, so the stored fetch time must be at or after it.
        long before = System.currentTimeMillis();
        manager.updateHosts();
        // updateHosts works in the background. Polling waits for the stored version.
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getHostFileVersion() == 3;
            }
        });
        assertTrue(manager.hasHostsFile());
        assertTrue(settings.getHostFileTime() >= before);
        assertTrue("the new list is used at once", AdBlockStore.getInstance(context).isBlockedUrl("http://pop.example.org/x"));
        assertFalse(manager.needsUpdate());
        // One fetch only.
        assertEquals(1, requests);
    }

    @Test
    public void failedFetchKeepsTheOldListAndVersion() throws Exception {
        configure("adblock.file_version_code=2\n");
        // An old list is already in place, so the failure must leave it in effect.
        AdBlockTestSupport.writeFile(context, "hosts.txt", "0.0.0.0 old.example.com\n");
        // The server answers 500 from now on.
        status = 500;
        final AdBlockHostsManager manager = AdBlockHostsManager.getInstance(context);
        manager.updateHosts();
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests == 1;
            }
        });
        // The request count only shows the fetch was made. The pause gives the failure path time
        // to finish before checking that nothing changed.
        Thread.sleep(200);
        // The version stays 0, so the update stays due.
        assertEquals(0, AppSettings.getInstance(context).getHostFileVersion());
        assertTrue(manager.needsUpdate());
        assertTrue(AdBlockStore.getInstance(context).isBlockedUrl("http://old.example.com/"));

        manager.deleteHostsFile();
        assertFalse(new File(context.getFilesDir(), "hosts.txt").exists());
    }

    @Test
    public void hostsFileThatCannotBeWrittenKeepsTheVersionAndTheUpdateDue() throws Exception {
        configure("adblock.file_version_code=3\n");
        File hosts = new File(context.getFilesDir(), "hosts.txt");
        // A folder where hosts.txt belongs makes writing the file fail.
        assertTrue("a folder sits where hosts.txt goes", hosts.mkdirs());
        final AdBlockHostsManager manager = AdBlockHostsManager.getInstance(context);
        manager.updateHosts();
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests == 1;
            }
        });
        // Same pause as above, for the failed write to settle.
        Thread.sleep(300);
        assertEquals(0, AppSettings.getInstance(context).getHostFileVersion());
        assertTrue(manager.needsUpdate());
        // delete() succeeds only because the folder is empty. It clears the folder away.
        assertTrue(hosts.delete());
    }

    /** LiteBrowserActivity.onStart's check (the activity's hidden main layout keeps onCreate from running here). */
    @Test
    public void browserRefetchesAfterThreeDaysAndWipesEverythingWhenTheCloudSwitchIsOff() throws Exception {
        configure("adblock.file_version_code=2\n");
        // Built but never created (no setup), so the field onCreate would set is put in by
        // reflection.
        LiteBrowserActivity browser = Robolectric.buildActivity(LiteBrowserActivity.class).get();
        Field appContext = LiteBrowserActivity.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(browser, context);
        Method refresh = LiteBrowserActivity.class.getDeclaredMethod("refreshAdBlock");
        refresh.setAccessible(true);
        final AppSettings settings = AppSettings.getInstance(context);

        // 3600000 ms is one hour: too recent, no fetch expected.
        settings.setHostFileTime(System.currentTimeMillis() - 3600000L);
        refresh.invoke(browser);
        // Gives a fetch, if wrongly started, time to reach the server.
        Thread.sleep(300);
        assertEquals("fetched an hour ago", 0, requests);
        // 4 × 86400000 ms is four days ago: a fetch is expected.
        settings.setHostFileTime(System.currentTimeMillis() - 4 * 86400000L);
        refresh.invoke(browser);
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getHostFileVersion() == 2;
            }
        });
        assertEquals(1, requests);
        assertTrue(AdBlockStore.getInstance(context).isBlockedUrl("http://ads.example.com/"));

        // A marked row, so the wipe can be seen clearing it.
        AdBlockTestSupport.insertMarked(context, "example.com", "\"div\"", 1);
        configure("adblock.is_cloud_enable=0\n");
        refresh.invoke(browser);
        // Version, hosts file and blocking are wiped at once. The marked rows go in the
        // background, hence the wait below.
        assertEquals(0, settings.getHostFileVersion());
        assertTrue(AdBlockHostsManager.getInstance(context).needsUpdate());
        assertFalse(new File(context.getFilesDir(), "hosts.txt").exists());
        assertFalse(AdBlockStore.getInstance(context).isBlockedUrl("http://ads.example.com/"));
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdBlockTestSupport.markedRows(context).isEmpty();
            }
        });
    }

    @Test
    public void withoutALicenceKeyTheCloudSettingDecides() throws Exception {
        // No licence key in the test setup, so the cloud setting alone decides.
        assertFalse(AdBlockLicenseConfig.getInstance(context).isLicensed());
        assertTrue("shipped setting: cloud on", AdBlockConfig.getInstance(context).isCloudEnabled());
        configure("adblock.is_cloud_enable=0\n");
        assertFalse(AdBlockConfig.getInstance(context).isCloudEnabled());
    }
}
