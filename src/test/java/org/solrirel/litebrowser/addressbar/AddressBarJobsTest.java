package org.solrirel.litebrowser.addressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;
import com.superman.suggestion.SearchSuggestionProxy;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.MainController;
import org.solrirel.litebrowser.main.RecordingDelegate;
import org.solrirel.litebrowser.main.TestStatics;
import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;
import org.solrirel.litebrowser.search.SearchSuggestionPopup;
import org.solrirel.litebrowser.widgets.CopyPasteView;
import org.solrirel.searchprotocol.lib.SEInfo;

import unnamed.AppSettings;

/** Search jobs from the address bar and its suggestion list, the parts the app builds itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressBarJobsTest {
    private Activity activity;
    private MainController controller;
    private RecordingDelegate ui;
    private HttpServer server;
    private int homeShowsBefore;

    @Before
    public void setUp() throws Exception {
        // Clears the singletons so settings and stored records start empty.
        TestStatics.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new MainController(activity);
        // Records UI-controller calls by name so tests can count them.
        ui = RecordingDelegate.attach(controller);
        // A tab is needed so loaded() has a current WebView to read.
        controller.getTabController().newTab();
        // Creating the tab may already show the home page; the security test counts only later
        // calls.
        homeShowsBefore = ui.count("showHomePage");
        // Recording is on, so submitted searches land in the search records.
        AppSettings.getInstance(activity).setSearchRecord(true);
    }

    @After
    public void tearDown() {
        // Resets the suggestion server so later tests don't reach a stopped server.
        SearchSuggestionProxy.setServerUrl(null);
        if (server != null) {
            server.stop(0);
        }
    }

    private String loaded() {
        return shadowOf((WebView) controller.getTabController().getCurrentWebView()).getLastLoadedUrl();
    }

    private List<String> records() {
        List<String> list = new ArrayList<>();
        // An empty filter returns every record.
        Cursor c = BrowserStore.getInstance(activity).querySearchRecords("");
        while (c.moveToNext()) {
            list.add(c.getString(c.getColumnIndex("content")));
        }
        c.close();
        return list;
    }

    private static AddressSuggestionAdapter adapterOf(AddressSuggestionView view) {
        ListView list = (ListView) view.findViewById(R.id.id_suggestion_listview);
        // The list wraps its adapter in a HeaderViewListAdapter, so the real adapter is unwrapped.
        return (AddressSuggestionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * On timeout this returns without failing; the assertion that follows reports the failure.
     * Each pass advances the main looper 200 ms so delayed posts run.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private BrowserAddressBar addressBar() {
        BrowserAddressBar bar = new BrowserAddressBar(activity, null);
        bar.setMainUiController(controller);
        return bar;
    }

    @Test
    public void enterSubmitsTypedWordsOnceAsASearchAndRecordsThem() {
        // Registers a speech recognizer so the voice button has an activity to start.
        android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        BrowserAddressBar bar = addressBar();
        EditText input = (EditText) bar.findViewById(R.id.address_input);
        input.setText("cheap flights");
        // DOWN and UP are both sent; the count of 1 below shows that only one of them submits.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Spaces in the query are encoded as "+": "cheap flights" becomes q=cheap+flights.
        assertEquals("https://search.example/s?q=cheap+flights", loaded());
        assertEquals("one press submits once", 1, ui.count("onUrlSubmitted"));
        assertEquals("[cheap flights]", records().toString());

        bar.findViewById(R.id.voice_search_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals(1048833, voice.requestCode);
        bar.findViewById(R.id.search_eng_layout).performClick();
        assertEquals(1, ui.count("toggleSearchEnginePopup"));
    }

    @Test
    public void historyDropdownShowsRecordsDeletesOneAndClearsAllAfterConfirm() throws Exception {
        BrowserStore store = BrowserStore.getInstance(activity);
        // Timestamps 1 and 2 set the order; the dropdown lists the newer record first.
        store.addSearchRecord(new SearchRecord("older", null, SearchRecordType.SearchRecordType_CommonString, 1L));
        store.addSearchRecord(new SearchRecord("newer", null, SearchRecordType.SearchRecordType_CommonString, 2L));
        final AddressSuggestionView view = new AddressSuggestionView(activity);
        activity.setContentView(view);
        view.setMainUiController(controller);
        view.updateKeyword("");
        // History loads off the main thread, so the test waits for both rows.
        waitFor(() -> adapterOf(view).getCount() == 2);
        AddressSuggestionAdapter adapter = adapterOf(view);
        assertEquals("newer", adapter.getSuggestionItem(0).text);
        assertEquals("older", adapter.getSuggestionItem(1).text);

        ListView list = (ListView) view.findViewById(R.id.id_suggestion_listview);
        assertTrue("the history list is on screen", list.isShown());
        // A long-press on row 0 ("newer") and then the popup's delete leaves only "older".
        assertTrue(view.onItemLongClick(list, view, 0, 0));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_popup_search_history).performClick();
        assertEquals("[older]", records().toString());

        // Clear-all only asks first; records are removed on the positive button.
        view.findViewById(R.id.tv_suggestion_view_clear).performClick();
        assertEquals("nothing cleared before the confirm", "[older]", records().toString());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("[]", records().toString());

        // With records off, the first history view offers to turn them on; cancelled, the off tip shows.
        AppSettings.getInstance(activity).setSearchRecord(false);
        view.refreshSuggestionTips();
        View offer = view.findViewById(R.id.ll_search_record_tips);
        assertTrue(offer.isShown());
        // Cancelling hides the offer and shows the plain "records off" tip in its place.
        view.findViewById(R.id.tv_suggestion_tips_cancel).performClick();
        assertFalse(offer.isShown());
        assertTrue(view.findViewById(R.id.tv_suggestion_tips).isShown());
        view.findViewById(R.id.tv_suggestion_tips_open).performClick();
        assertTrue("the offer turns recording on", AppSettings.getInstance(activity).isSearchRecord());
    }

    @Test
    public void clipboardTextIsOfferedOnce() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "https://copied.example/page"));
        AddressSuggestionView view = new AddressSuggestionView(activity);
        view.getAndSetClipBoardContent();
        SuggestionItem item = adapterOf(view).getSuggestionItem(0);
        assertEquals(4, item.type);
        assertEquals("https://copied.example/page", item.text);

        // A second view sees the same clipboard text and offers nothing, so the "already offered"
        // state lives outside a single view.
        AddressSuggestionView later = new AddressSuggestionView(activity);
        later.getAndSetClipBoardContent();
        assertEquals("the same clipboard text is not offered again", 0, adapterOf(later).getCount());
    }

    @Test
    public void liveSuggestionsComeFromTheSuggestionServer() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] asked = {null};
        server.createContext("/suggest", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            // The body holds the query, the suggestions, an empty array and a list parallel to the
            // suggestions. Its second entry becomes the altText of the second item.
            byte[] body = "[\"wea\",[\"weather\",\"weasel\"],[],[\"\",\"https://weasel.example/\"]]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        SearchSuggestionProxy.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/suggest");

        final AddressSuggestionView view = new AddressSuggestionView(activity);
        view.setMainUiController(controller);
        view.setVisibility(View.VISIBLE);
        view.updateKeyword("wea");
        waitFor(() -> adapterOf(view).getCount() == 2);
        // The query may carry more parameters after q=wea.
        assertTrue(asked[0], asked[0].startsWith("q=wea"));
        AddressSuggestionAdapter adapter = adapterOf(view);
        assertEquals("weather", adapter.getSuggestionItem(0).text);
        assertEquals("https://weasel.example/", adapter.getSuggestionItem(1).altText);

        ListView list = (ListView) view.findViewById(R.id.id_suggestion_listview);
        // Tapping a suggestion searches it and stores it as a record.
        view.onItemClick(list, null, 0, 0);
        assertEquals("https://search.example/s?q=weather", loaded());
        assertTrue(records().contains("weather"));
    }

    @Test
    public void choosingAnEngineSavesItAndTellsTheAddressBar() {
        SEInfo google = new SEInfo();
        google.key = "google";
        google.name = "Google";
        SEInfo bing = new SEInfo();
        bing.key = "bing";
        bing.name = "Bing";
        List<SEInfo> engines = new ArrayList<>();
        engines.add(google);
        engines.add(bing);
        BrowserAddressBar bar = addressBar();
        SearchSuggestionPopup popup = new SearchSuggestionPopup(activity);
        popup.showPopup(bar, activity, engines);
        // Index 1 is "bing", the second engine in the list.
        popup.selectEngine(1);
        assertEquals("bing", SearchEngineUtil.getSelectedKey(activity));
        // The address bar learns of the change through this broadcast, typed
        // "search_broadcast_type_se".
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("search_broadcast_type_se", sent.getStringExtra("search_local_broadcast"));
    }

    @Test
    public void dangerousSiteLevelOpensTheSafetyPopupWhichLeadsHome() {
        BrowserAddressBar bar = addressBar();
        activity.setContentView(bar);
        // The bar is attached and laid out first so the popup has an anchor to show on.
        shadowOf(Looper.getMainLooper()).idle();
        // Level 3 shows the phishing tip; the "leave" button goes to the home page.
        bar.setSecurityLevel(3);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull("phishing opens the popup", popup);
        android.widget.TextView message = (android.widget.TextView) popup.getContentView().findViewById(R.id.security_popup_message);
        assertEquals(activity.getString(R.string.website_fishing_tip), message.getText().toString());
        popup.getContentView().findViewById(R.id.security_popup_leave).performClick();
        // Counted from the baseline taken in setUp.
        assertEquals(1, ui.count("showHomePage") - homeShowsBefore);
    }

    @Test
    public void pasteAndSearchCardSearchesTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "jazz radio"));
        BrowserAddressBar bar = addressBar();
        CopyPasteView card = new CopyPasteView(activity);
        card.setBrowserAddressBar(bar);
        // updateView reads the clipboard text that the paste-and-search button submits.
        card.updateView();
        card.findViewById(R.id.paste_search).performClick();
        assertEquals("https://search.example/s?q=jazz+radio", loaded());
    }
}
