package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.search.SearchEngineUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchEnginesPerSceneTest {

    /** The address bar (homepage scene) and the lock screen (locker scene) get their own engines. */
    @Test
    public void enginesFollowTheScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "se.default" lists the address bar's engines and "se.locker" the lock screen's. Alpha's
        // "app" channel has no %s.
        String db = "{\"se\":{\"default\":{\"engines\":["
                + "{\"key\":\"a\",\"name\":\"Alpha\",\"channels\":[{\"key\":\"web\",\"url\":\"http://a/?q=%s\"},{\"key\":\"app\",\"url\":\"http://a/app\"},{\"key\":\"img\",\"url\":\"http://a/i?q=%s\"}]},"
                + "{\"key\":\"b\",\"name\":\"Beta\",\"channels\":[{\"key\":\"web\",\"url\":\"http://b/?q=%s\"}]}]},"
                + "\"locker\":{\"engines\":[{\"key\":\"l\",\"name\":\"Lock\",\"channels\":[{\"key\":\"web\",\"url\":\"http://l/?q=%s\"}]}]}},"
                + "\"topsite\":{\"default\":[{\"url\":\"http://x/\"}]}}";
        // This copy in the files directory is read in place of the bundled se_hw.db.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "se_hw.db"));
        out.write(db.getBytes(StandardCharsets.UTF_8));
        out.close();
        // The cached singleton would keep engines read earlier, so it is cleared before the file
        // is read again.
        Field f = HomepageSearchManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);

        // As the address bar does: listener, then the saved engine is restored.
        final java.util.List<String> selected = new java.util.ArrayList<>();
        HomepageSearchManager home = HomepageSearchManager.getInstance(app);
        home.setListener(info -> selected.add(info.name));
        home.restoreSearchState(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // With no saved engine, restoring selects the first engine of the default scene and tells
        // the listener.
        assertEquals("[Alpha]", selected.toString());
        // Only the default scene's two engines are listed; the locker engine is not.
        assertEquals(2, home.fetchSearchInfos().size());
        assertEquals("Alpha", home.getChannelName(app, 0));
        // "app" channels are left out of the positions.
        assertEquals("http://a/i?q=%s", home.getChannelUrl(app, 1));

        SearchEngineUtil.saveSelectedEngine(app, home.fetchSearchInfos().get(1));
        // Saving Beta changes position 0 to Beta's channel.
        assertEquals("Beta", home.getChannelName(app, 0));

        assertEquals("http://l/?q=%s", SearchLockerUtils.getDefaultChannels(app).get(0).channelUrl);
        // The typed words replace %s in the locker engine's URL.
        assertEquals("http://l/?q=news", SearchLockerUtils.buildDefaultSearchUrl(app, "news"));
    }

    /** Fresh install (nothing downloaded, no server set): the address bar's engine URL for words
     *  and the lock screen's search URL come from the bundled se_hw.db. */
    @Test
    public void freshInstallUsesTheBundledEngines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field f = HomepageSearchManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The singleton is cleared so no engine cached by an earlier test is used.
        f.set(null, null);
        org.solrirel.searchprotocol.lib.SearchProtocolInfo info = new org.solrirel.searchprotocol.lib.SearchProtocolInfo();
        info.dataModelArray = new boolean[]{true, true, true};
        org.solrirel.searchprotocol.lib.TopSiteManager.getInstance(app).setProtocolInfo(info);

        // As MainController.navigateTo fills the address bar's template with typed words.
        String template = new org.solrirel.litebrowser.addressbar.BrowserAddressBar(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), null)
                .getSearchEngineName(app, 0);
        // composeSearchUrl puts the words in place of %s and encodes the space as "+".
        assertEquals("https://www.google.com/search?q=red+apples",
                android.webkit.URLUtil.composeSearchUrl("red apples", template, "%s"));
        assertEquals("https://www.google.com/search?q=news", SearchLockerUtils.buildDefaultSearchUrl(app, "news"));
    }
}
