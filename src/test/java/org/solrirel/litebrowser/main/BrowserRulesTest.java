package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.search.SearchManager;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;

import unnamed.UrlUtils;

/**
 * With the plain platform Application in place of the manifest's SafetyApplication, its start
 * chain does not run for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void addressesAreFixedAndWordsAreSearched() {
        assertEquals("http://example.com", UrlUtils.fixUrl(" example.com "));
        assertEquals("http://www.example.co.uk/path?q=1", UrlUtils.fixUrl("www.example.co.uk/path?q=1"));
        assertEquals("http://192.168.1.1:8080/x", UrlUtils.fixUrl("192.168.1.1:8080/x"));
        assertEquals("http://localhost:3000", UrlUtils.fixUrl("localhost:3000"));
        assertEquals("https://a.example/c", UrlUtils.fixUrl("HTTPS://a.example/c"));
        assertEquals("file:///sdcard/a.html", UrlUtils.fixUrl("file:///sdcard/a.html"));
        assertEquals("about:blank", UrlUtils.fixUrl("about:blank"));
        // Null means the text is not an address. This covers text with spaces, a single word, a
        // trailing dot, blank input and null.
        assertNull(UrlUtils.fixUrl("red apples"));
        assertNull(UrlUtils.fixUrl("apple"));
        // The dotted number "2.5" is not enough; the spaces keep this a phrase.
        assertNull(UrlUtils.fixUrl("what is 2.5 kg"));
        assertNull(UrlUtils.fixUrl("example."));
        assertNull(UrlUtils.fixUrl("   "));
        assertNull(UrlUtils.fixUrl(null));
    }

    @Test
    public void searchWordsFillTheEngineTemplateEncoded() {
        MainController controller = new MainController(activity);
        RecordingDelegate.attach(controller);
        controller.handleIntent(new Intent());
        // Words are form-encoded into the template, so "c++ & c#" becomes "c%2B%2B+%26+c%23". Left
        // raw, '&' would split the query and '#' would cut it short.
        controller.navigateTo("c++ & c#");
        WebView web = controller.getTabController().getCurrentWebView();
        assertEquals("https://search.example/s?q=c%2B%2B+%26+c%23", shadowOf(web).getLastLoadedUrl());

        SearchManager resolver = SearchManager.getInstance(activity);
        // resolveQuery only knows templates added to the manager. It decodes q, ignores extra
        // parameters such as page=2, and returns null for a URL that matches no template.
        resolver.addTemplate(RecordingDelegate.TEMPLATE);
        assertEquals("c++ & c#", resolver.resolveQuery("https://search.example/s?q=c%2B%2B+%26+c%23&page=2"));
        assertNull(resolver.resolveQuery("https://other.example/s?q=x"));
    }

    @Test
    public void phoneLinksOnADeviceWithoutADialerAreNotHandledInsteadOfCrashing() {
        Application app = activity.getApplication();
        // With checkActivities on, an intent with no registered receiver fails as on a device
        // without a dialer. handleUrl must then return false for tel: and wtai: links.
        shadowOf(app).checkActivities(true);
        assertFalse(UrlUtils.handleUrl(app, "tel:5551234"));
        assertFalse(UrlUtils.handleUrl(app, "wtai://wp/mc;5551234"));
    }

    @Test
    public void aRepeatedSearchIsStoredOnceWithItsNewestTime() {
        BrowserStore store = BrowserStore.getInstance(activity);
        store.addSearchRecord(new SearchRecord("weather", null, SearchRecordType.SearchRecordType_CommonString, 1L));
        store.addSearchRecord(new SearchRecord("news", null, SearchRecordType.SearchRecordType_CommonString, 2L));
        // " weather " trims to "weather", so it replaces the first row with time 3 instead of
        // adding a row. The blank record is dropped, and rows come back newest first.
        store.addSearchRecord(new SearchRecord(" weather ", null, SearchRecordType.SearchRecordType_CommonString, 3L));
        store.addSearchRecord(new SearchRecord("  ", null, SearchRecordType.SearchRecordType_CommonString, 4L));
        List<String> rows = new ArrayList<>();
        Cursor c = store.querySearchRecords("");
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("content")) + "@" + c.getLong(c.getColumnIndex("time")));
        }
        c.close();
        assertEquals("[weather@3, news@2]", rows.toString());
    }
}
