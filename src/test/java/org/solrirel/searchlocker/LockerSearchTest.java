package org.solrirel.searchlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.taldario.battery.fview.LockerActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.solrirel.searchlocker.activity.LockerWebViewActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockerSearchTest {
    @Test
    public void lockScreenSearchOpensTheLockerPageOnTheEnginesResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Search data as the server hands it down: the "locker" placement's engine.
        FileOutputStream out = app.openFileOutput("se_hw.db", 0);
        // The engine URL holds %s. The query "weather today" must come out as q=weather+today, so
        // spaces are form-encoded as plus signs.
        out.write(("{\"se\": {\"locker\": {\"name\": \"Example\", \"engines\": [{\"key\": \"ex\", \"name\": \"Example\","
                + " \"url\": \"https://search.example/s?q=%s\", \"channels\": ["
                + "{\"key\": \"web\", \"name\": \"Web\", \"url\": \"https://search.example/s?q=%s\", \"native\": 0}]}]}}}")
                .getBytes("UTF-8"));
        out.close();

        org.robolectric.android.controller.ActivityController<LockerActivity> controller =
                Robolectric.buildActivity(LockerActivity.class).setup();
        LockerActivity locker = controller.get();
        // Clicking the status text is what opens the search layout.
        locker.findViewById(R.id.locker_search_status_tv).performClick();
        assertEquals(View.VISIBLE, locker.findViewById(com.taldario.locker.sdk.R.id.locker_search_layout).getVisibility());

        EditText input = (EditText) locker.findViewById(R.id.locker_search_edit_edit_text);
        input.setText("weather today");
        // Sends the search action directly, with no keyboard involved.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Robolectric only records the start, so the page is built from this same intent below.
        Intent started = shadowOf(locker).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LockerWebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("extra_url");
        assertEquals("https://search.example/s?q=weather+today", url);

        LockerWebViewActivity page = Robolectric.buildActivity(LockerWebViewActivity.class, started).setup().get();
        // The page must load extra_url unchanged into its WebView.
        assertEquals(url, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        controller.destroy();
    }

    /**
     * Depth-first search of the view tree. It returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
