/*
 * Robolectric tests that drive the home page's views and screens against a seeded search-protocol
 * download file and a recording proxy controller, then check what the views show, which controller
 * calls they make and which activities they start. setUp writes se_hw.db with twelve top sites,
 * one trends group and one hot word. It then builds a plain activity, registers it with the theme
 * manager and clears the guide singleton. Requests that fill views are followed by idling the main
 * looper before views are read. Every controller call lands in the shared calls list as a
 * "name:args" string that the assertions search.
 */
package org.solrirel.litebrowser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.cleananimation.battery.BatteryOptimizationActivity;
import org.solrirel.litebrowser.cleananimation.turbine.CleanTurbineResultActivity;
import org.solrirel.litebrowser.homepage.manager.DisplaySettingActivity;
import org.solrirel.litebrowser.homepage.views.HomeTopSitesView;
import org.solrirel.litebrowser.homepage.views.HomeTopView;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.settings.DefaultGuideDialog;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.theme.ThemeSettingActivity;
import org.solrirel.litebrowser.widgets.BrowserCommonGuidePopView;
import org.solrirel.litebrowser.widgets.HomeSearchBar;

import unnamed.PrefsUtils2;
import unnamed.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private Application app;
    private Activity activity;
    /** Calls the home page makes on the main controller, as "name:arg,arg". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Proxy built in setUp; holds no state of its own beyond appending to calls.
     */
    private MainUiController controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StringBuilder sites = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            sites.append(i > 1 ? "," : "").append("{\"title\":\"Site").append(i).append("\",\"url\":\"http://site").append(i)
                    .append("/\",\"img\":\"file:///icon").append(i).append(".png\",\"pos\":").append(i).append("}");
        }
        // A download as the search-protocol server sends it.
        String db = "{\"se\":{\"default\":{\"engines\":[{\"key\":\"g\",\"name\":\"G\"}]}},"
                + "\"topsite\":{\"default\":[" + sites + "]},"
                + "\"toprank\":{\"homepage\":[{\"name\":\"Today\",\"words\":[\"eclipse\",\"final score\"]}]},"
                + "\"hw\":[{\"txt\":\"weather today\"}]}";
        // Written into the app's files directory before any view is created, since the views'
        // content comes from this file.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "se_hw.db"));
        out.write(db.getBytes(StandardCharsets.UTF_8));
        out.close();
        // setup() takes the activity through create, start and resume, so views built on it have a
        // live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The browser screen registers itself before building the home page.
        ThemeManager.getInstance().registerActivity(activity);
        // Every interface method is recorded by name and arguments; openUrlInTab("weather today",
        // true) is stored as "openUrlInTab:weather today,true", and a call with no arguments as
        // "name:".
        controller = (MainUiController) Proxy.newProxyInstance(MainUiController.class.getClassLoader(),
                new Class<?>[]{MainUiController.class}, (proxy, method, args) -> {
                    StringBuilder s = new StringBuilder(method.getName()).append(":");
                    for (int i = 0; args != null && i < args.length; i++) s.append(i > 0 ? "," : "").append(args[i]);
                    calls.add(s.toString());
                    // Returns false for boolean and 0 for int methods; other methods get null.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        // Nulls the static instance by reflection so getInstance builds a fresh guide in this test
        // instead of reusing one from an earlier test.
        Field f = DefaultBrowserGuide.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the tasks already queued on the main looper, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the top-site tiles (at most 10, icon and name), a tile loads its URL, the trends list. */
    @Test
    public void topSitesShowTenTilesAndLoadTheirUrl() {
        HomeTopSitesView view = new HomeTopSitesView(activity);
        view.setController(controller);
        view.requestTopSites();
        idle();

        GridView grid = (GridView) view.findViewById(R.id.preset_gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Twelve sites were downloaded, but the grid's adapter offers only ten.
        assertEquals(10, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Site1", ((TextView) tile.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///icon1.png", ((unnamed.TopSite) grid.getAdapter().getItem(0)).iconUrl);

        // Clicking position 0 should make the view call openUrl with Site1's URL.
        grid.performItemClick(tile, 0, 0);
        assertTrue(calls.toString(), calls.contains("openUrl:http://site1/"));

        ViewGroupCheck trends = new ViewGroupCheck(view.findViewById(R.id.hotword_layout));
        assertEquals(View.VISIBLE, trends.view.getVisibility());
        assertEquals("eclipse", trends.textAt(0));
        // Child 1 is the second word of the "Today" group, "final score", which is sent to
        // navigateTo.
        trends.view.getChildAt(1).performClick();
        assertTrue(calls.toString(), calls.contains("navigateTo:final score"));
    }

    /** Job 4: the display settings write the keys the home page reads; a long press on the tiles opens them. */
    @Test
    public void displaySettingsHideMostVisitedAndTrends() {
        HomeTopSitesView view = new HomeTopSitesView(activity);
        GridView grid = (GridView) view.findViewById(R.id.preset_gridView);
        // The listener is called directly with a null view; only the grid and position 0 are
        // passed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplaySettingActivity.class.getName(), started.getComponent().getClassName());

        DisplaySettingActivity settings = Robolectric.buildActivity(DisplaySettingActivity.class, started).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.display_setting_listview);
        // Positions 0 and 1 toggle the most-visited and popular-search switches; reading both with
        // a default of true and getting false shows each click turned its key off.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertFalse(PrefsUtils2.getBoolean(app, "sp_key_show_most_visit", true));
        assertFalse(PrefsUtils2.getBoolean(app, "sp_key_show_popular_search", true));

        // Asking again after the keys changed hides both the grid and the trends layout.
        view.requestTopSites();
        idle();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hotword_layout).getVisibility());
    }

    /** Job 2: the home search bar shows a hot word, opens input with it, searches it; hot words off shows none. */
    @Test
    public void searchBarShowsHotWordAndSearchesIt() {
        final List<Boolean> modes = new ArrayList<>();
        // modes::add records each boolean the bar reports when it switches mode.
        HomeSearchBar bar = new HomeSearchBar(activity, modes::add);
        bar.setController(controller);
        activity.setContentView(bar);
        // The hot word from the "hw" list fills the search field as soon as the bar is built.
        assertEquals("weather today", bar.searchEditText.getText().toString());

        bar.findViewById(R.id.home_page_bar).performClick();
        // Advances the fake clock by 300 ms so delayed tasks run; the bar should report one switch
        // to true and open the hot word in a tab.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("[true]", modes.toString());
        assertTrue(calls.toString(), calls.contains("openUrlInTab:weather today,true"));

        // With voice input off, the search icon searches the current hot word through navigateTo.
        bar.setVoiceSupport(false);
        bar.findViewById(R.id.search_icon).performClick();
        assertTrue(calls.toString(), calls.contains("navigateTo:weather today"));

        // The key is read when a bar is constructed, so only the new bar shows an empty field.
        PrefsUtils2.putBoolean(app, "sp_key_show_popular_search", false);
        HomeSearchBar off = new HomeSearchBar(activity, modes::add);
        assertEquals("", off.searchEditText.getText().toString());
    }

    /** Job 5: the theme entry and the quick-clean panel open their screens. */
    @Test
    public void themeEntryAndCleanPanelOpenTheirScreens() {
        // getNextStartedActivity consumes each started intent, so each check reads the intent from
        // the click just before it.
        new HomeTopView(activity).findViewById(R.id.id_theme_homa_page_guide).performClick();
        assertEquals(ThemeSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeCleanView clean = new HomeCleanView(activity);
        clean.findViewById(R.id.rom_clean).performClick();
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanTurbineResultActivity.class.getName(), boost.getComponent().getClassName());
        clean.findViewById(R.id.battery_clean).performClick();
        Intent battery = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryOptimizationActivity.class.getName(), battery.getComponent().getClassName());

        // The captured intents are reused to launch the result screens, so they get the same
        // extras the panel sent.
        Activity boosted = Robolectric.buildActivity(CleanTurbineResultActivity.class, boost).setup().get();
        assertTrue(((TextView) boosted.findViewById(R.id.clean_result_text)).getText().length() > 0);
        Activity saver = Robolectric.buildActivity(BatteryOptimizationActivity.class, battery).setup().get();
        assertNotNull(((TextView) saver.findViewById(R.id.battery_level_text)).getText());
    }

    /** Job 6: the guide reaches the controller set on the home view; the pop view shows each time and opens settings. */
    @Test
    public void defaultBrowserGuideShowsPopAndOpensSettings() {
        // The browser screen hands its controller to the home view, which passes it on to the guide.
        new HomeView(activity, null).setController(controller);
        // getInstance is called after the home view received the controller, so the guide's
        // message goes to the recording proxy.
        DefaultBrowserGuide guide = DefaultBrowserGuide.getInstance(activity);
        guide.showDefaultGuide(activity);
        // The message is the two string resources joined with no separator, followed by 3 as the
        // second argument.
        String expected = "showMessage:" + app.getString(R.string.set_default_dialog_msg_search) + app.getString(R.string.set_default_guide_emoji) + ",3";
        assertTrue(calls.toString(), calls.contains(expected));
        // Shown once per 48 hours.
        calls.clear();
        // The same guide asked again at once records nothing.
        guide.showDefaultGuide(activity);
        assertTrue(calls.isEmpty());

        BrowserCommonGuidePopView pop = new BrowserCommonGuidePopView(activity);
        pop.show(1, "Set as default?", 3);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // A positive click hides the pop view and starts settings with two source extras.
        pop.onPopViewClick(true);
        assertEquals(View.GONE, pop.getVisibility());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("home_page_set_default_guide", settings.getStringExtra("from_source"));
        assertEquals("from_search", settings.getStringExtra("key_from_source"));
        // The pop view can be shown again after being dismissed.
        pop.show(1, "Set as default?", 3);
        assertEquals(View.VISIBLE, pop.getVisibility());

        // The guide's dialog opened from speed mode hands that source on to settings on ok.
        View ok = new View(activity);
        ok.setId(R.id.ok_btn);
        // Dialog of type 3 clicked on a view whose id is ok_btn; its settings start is read from
        // the application, not the activity.
        new DefaultGuideDialog(activity, 3, guide) {}.onClick(ok);
        assertEquals("from_speed", shadowOf(app).getNextStartedActivity().getStringExtra("key_from_source"));
    }

    /**
     * Wraps a view cast to ViewGroup; textAt casts the child at the index to TextView.
     */
    private static class ViewGroupCheck {
        final android.view.ViewGroup view;

        ViewGroupCheck(View v) {
            view = (android.view.ViewGroup) v;
        }

        String textAt(int i) {
            return ((TextView) view.getChildAt(i)).getText().toString();
        }
    }
}
