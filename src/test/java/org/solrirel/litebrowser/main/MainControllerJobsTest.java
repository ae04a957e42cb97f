package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.superman.urlcheck.UrlCheckRequest;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.search.SearchRecordType;

import unnamed.AppSettings;

/**
 * The browser's page jobs from MainController, the tab (BrowserWebController) and its WebView, as
 * LiteBrowserActivity joins them; the UI side is a recording ActivityDelegate because the main
 * layout is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainControllerJobsTest {
    private Activity activity;
    private MainController controller;
    private RecordingDelegate ui;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new MainController(activity);
        // The recorder becomes the controller's UI listener. Its getAddressBarItemText answer
        // supplies the search template that every word search in these tests expands.
        ui = RecordingDelegate.attach(controller);
    }

    /**
     * Verdicts and the allowed SSL hosts are static. Without this reset they would carry over into
     * the next test.
     */
    @After
    public void tearDown() {
        UrlCheckRequest.clearVerdicts();
        BrowserWebController.allowedSslHosts = null;
    }

    /**
     * Every test calls handleIntent before this, so a tab and its WebView exist.
     */
    private SuperBrowserWebView webView() {
        return controller.getTabController().getCurrentWebView();
    }

    private ShadowWebView shadowWeb() {
        return shadowOf((WebView) webView());
    }

    /**
     * Runs tasks posted to the main looper. The permission grant and the safety level only arrive
     * after this.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedAddressOrWordsLoadInTheTabAndBackForwardNavigate() {
        controller.handleIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue("the new tab's WebView is put on screen", ui.count("attachCurrentWebView") > 0);
        controller.navigateTo("example.com/news");
        assertEquals("http://example.com/news", shadowWeb().getLastLoadedUrl());
        controller.navigateTo("red apples");
        assertEquals("https://search.example/s?q=red+apples", shadowWeb().getLastLoadedUrl());
        assertEquals("red apples", ui.last("onUrlSubmitted")[0]);

        // ShadowWebView reports no history by default, so goBack is only exercised once this is
        // set.
        shadowWeb().setCanGoBack(true);
        controller.goBack();
        assertEquals(1, shadowWeb().getGoBackInvocations());
        assertEquals("back does not reload", 0, shadowWeb().getReloadInvocations());
        controller.onRefreshClick(true);
        assertEquals(1, shadowWeb().getReloadInvocations());
    }

    @Test
    public void linksFromOtherAppsLoadOnce() {
        controller.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/a")));
        assertEquals("https://news.example/a", shadowWeb().getLastLoadedUrl());
        // disableHotWords is recorded once per page load, so a count of 1 shows the VIEW link did
        // not load twice.
        assertEquals("one page load, not two", 1, ui.count("disableHotWords"));

        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "tide times");
        // A separate controller and recorder keep the earlier load's calls out of these counts.
        MainController other = new MainController(activity);
        RecordingDelegate otherUi = RecordingDelegate.attach(other);
        other.handleIntent(search);
        assertEquals("https://search.example/s?q=tide+times",
                shadowOf((WebView) other.getTabController().getCurrentWebView()).getLastLoadedUrl());

        // This action loads nothing; it only asks the UI to open the address input.
        other.handleExternalIntent(new Intent("com.superweb.liteai.browser.action.WEB_SEARCH"));
        assertEquals("the app's search action opens the address input", 1, otherUi.count("requestAddressInput"));
    }

    @Test
    public void voiceResultIsSearched() {
        controller.handleIntent(new Intent());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("weather tomorrow");
        // The request code must be the one the controller used for voice input. The heard text is
        // then searched like typed words.
        controller.onActivityResult(1048833, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("https://search.example/s?q=weather+tomorrow", shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinThreeSecondsQuits() {
        controller.handleIntent(new Intent());
        // A null event is enough because Back is decided by key code. True keeps the activity open
        // and shows the quit toast; the next false lets the activity handle Back itself.
        assertTrue("first Back is consumed", controller.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.quit_confirm_toast),
                ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
        assertFalse("second Back lets the activity finish", controller.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void pageDialogsAndUploadRequests() {
        controller.handleIntent(new Intent());
        WebChromeClient chrome = shadowWeb().getWebChromeClient();
        final boolean[] confirmed = {false};
        // The receiver sees the dialog's answer; btn_right confirms, so the result is true.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        assertTrue(chrome.onJsAlert(webView(), "https://a.example/", "hello", result));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        alert.findViewById(R.id.btn_right).performClick();
        assertTrue(confirmed[0]);

        final String[] granted = {null};
        chrome.onPermissionRequest(new android.webkit.PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://meet.example/");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources[0];
            }

            @Override
            public void deny() {
                granted[0] = "denied";
            }
        });
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The permission grant is posted to the main looper and only reaches the request after
        // idling.
        idle();
        assertEquals(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);

        final boolean[] located = {false};
        // Geolocation is allowed without a dialog; the callback has run by the time the prompt
        // call returns.
        chrome.onGeolocationPermissionsShowPrompt("https://map.example", new android.webkit.GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                located[0] = allow;
            }
        });
        assertTrue(located[0]);

        View video = new View(activity);
        chrome.onShowCustomView(video, null);
        assertEquals(video, ui.last("showCustomView")[0]);

        final Uri[][] picked = {null};
        chrome.onShowFileChooser(webView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The file chooser starts an activity for result with this code. The matching result's
        // data Uri goes back to the page as a one-element array.
        assertEquals(4375, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/1");
        controller.onActivityResult(4375, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void sslErrorChoiceIsRememberedForTheHost() {
        controller.handleIntent(new Intent());
        controller.navigateTo("https://self-signed.example/");
        WebViewClient client = shadowWeb().getWebViewClient();
        CountingHandler first = new CountingHandler();
        // With a null SslError the host is taken from the current page. Choosing btn_right
        // proceeds and remembers self-signed.example.
        client.onReceivedSslError(webView(), first, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(1, first.proceeded);

        // a script from another host on the same page has its own certificate error
        int shown = ShadowDialog.getShownDialogs().size();
        // This error names its own host in the certificate, so the earlier choice for the page
        // does not cover it. Cancelling here remembers nothing.
        CountingHandler cdn = new CountingHandler();
        client.onReceivedSslError(webView(), cdn, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("cdn.other.example", "Test CA", new Date(), new Date()),
                "https://cdn.other.example/a.js"));
        assertEquals("a subresource from another host asks", shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, cdn.proceeded);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(1, cdn.cancelled);

        int dialogs = ShadowDialog.getShownDialogs().size();
        CountingHandler again = new CountingHandler();
        // The page host is still remembered after the other host was refused.
        client.onReceivedSslError(webView(), again, null);
        assertEquals("the same host proceeds without asking", 1, again.proceeded);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Navigating changes the page host, so the null-error case asks again.
        controller.navigateTo("https://other.example/");
        CountingHandler other = new CountingHandler();
        client.onReceivedSslError(webView(), other, null);
        assertEquals("another host asks again", dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(1, other.cancelled);
    }

    @Test
    public void speedModeBlocksImagesWhileLoadingAndSafetyLevelReachesTheBar() {
        AppSettings.getInstance(activity).setSpeedMode(true);
        // Level 2 for this host is reported to the bar only after the looper idles.
        UrlCheckRequest.setVerdict("bad.example", 2);
        controller.handleIntent(new Intent());
        WebViewClient client = shadowWeb().getWebViewClient();
        client.onPageStarted(webView(), "http://bad.example/", null);
        // Speed mode blocks network images from page start until page finish.
        assertTrue(webView().getSettings().getBlockNetworkImage());
        idle();
        assertEquals(2, ui.last("setSecurityLevel")[0]);
        client.onPageFinished(webView(), "http://bad.example/");
        assertFalse(webView().getSettings().getBlockNetworkImage());
    }

    @Test
    public void longPressOnALinkGoesToTheMenu() {
        controller.handleIntent(new Intent());
        // For a link, the long-click listener passes the hit result to the UI as the second
        // argument.
        shadowWeb().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://a.example/x"));
        shadowWeb().getOnLongClickListener().onLongClick(webView());
        WebView.HitTestResult hit = (WebView.HitTestResult) ui.last("onWebViewLongClick")[1];
        assertEquals("https://a.example/x", hit.getExtra());
        // Only checks that the link menu layout has these items; nothing is clicked.
        View menu = activity.getLayoutInflater().inflate(R.layout.lite_popupwindow_src_anchor, null);
        for (int id : new int[]{R.id.cope_address, R.id.share_webpage, R.id.open_in_current, R.id.save_image, R.id.share_image, R.id.mark_ad}) {
            assertNotNull(menu.findViewById(id));
        }
    }

    @Test
    public void exitWipesHistoryAndSearchRecordsWhenRecordingIsOff() {
        // With search recording off, onDestroy wipes both search records and history.
        AppSettings.getInstance(activity).setSearchRecord(false);
        BrowserStore store = BrowserStore.getInstance(activity);
        store.addSearchRecord(new SearchRecord("secret", null, SearchRecordType.SearchRecordType_CommonString, 1L));
        store.saveHistory("https://a.example/", "A");
        controller.handleIntent(new Intent());
        // Kept before onDestroy so the tab's WebView can still be checked afterwards.
        SuperBrowserWebView web = webView();
        controller.onDestroy();
        Cursor records = store.querySearchRecords("");
        Cursor history = store.queryHistory();
        assertEquals(0, records.getCount());
        assertEquals(0, history.getCount());
        records.close();
        history.close();
        assertTrue("form data cleared while the receiver was still registered", shadowOf((WebView) web).wasClearFormDataCalled());
    }

    /**
     * Counts proceed and cancel, so a test can see which choice reached the page.
     */
    static class CountingHandler extends SslErrorHandler {
        int proceeded;
        int cancelled;

        @Override
        public void proceed() {
            proceeded++;
        }

        @Override
        public void cancel() {
            cancelled++;
        }
    }
}
