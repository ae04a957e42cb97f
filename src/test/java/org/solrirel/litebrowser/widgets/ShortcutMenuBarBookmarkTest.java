package org.solrirel.litebrowser.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.ActivityDelegate;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.MainController;

/** The bottom bar's bookmark button stores the page of the tab shown now. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutMenuBarBookmarkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test needs fresh singletons, so the static "instance" fields are cleared by
        // reflection. Otherwise state from an earlier test in the same JVM carries over. A class
        // without a static field of that name makes setUp throw.
        for (String cls : new String[]{"unnamed.AppSettings", "org.solrirel.litebrowser.main.BrowserStore"}) {
            Field f = Class.forName(cls).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bookmarkButtonAddsTheCurrentTabsPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainController browser = new MainController(activity);
        // the screen's UI side (its layout is not available here) answers nothing
        browser.setListener((ActivityDelegate) Proxy.newProxyInstance(ActivityDelegate.class.getClassLoader(),
                new Class[]{ActivityDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // Primitive return types need a non-null value, because a null would fail
                        // on unboxing. boolean answers false, int answers 0, and all other types
                        // get null. A method returning long or float would therefore throw.
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                    }
                }));
        // The tab is opened before the bar gets its controllers, so the first click acts on this
        // page.
        browser.getTabController().newTab().loadUrl("http://first.test/");
        ShortcutMenuBar bar = new ShortcutMenuBar(activity, null);
        bar.setControllers(browser, null);
        BrowserStore store = BrowserStore.getInstance(app);

        bar.findViewById(R.id.shortcut_menu_bar_add_bookmark).performClick();
        // Runs the work posted to the main looper so the stored bookmark is visible to
        // isBookmarked.
        ShadowLooper.idleMainLooper();
        assertTrue(store.isBookmarked("http://first.test/"));
        // A second click on a page that is already bookmarked must not remove it.
        bar.findViewById(R.id.shortcut_menu_bar_add_bookmark).performClick();
        assertTrue("pressed again it stays a bookmark", store.isBookmarked("http://first.test/"));

        // a new tab replaces the one the bar saw when it was set up
        browser.getTabController().newTab().loadUrl("http://second.test/");
        // The bar must follow the tab shown now, not the one it saw at setControllers.
        bar.findViewById(R.id.shortcut_menu_bar_add_bookmark).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(store.isBookmarked("http://second.test/"));
        // The asset page URL must not be stored by either click.
        assertFalse(store.isBookmarked("file:///android_asset/blank.html"));
    }
}
