package org.solrirel.litebrowser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

/** The bookmark manager: list, open in the browser, edit mode with delete, and the history tab. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkAndHistoryActivityTest {
    private Application app;
    private BrowserStore store;

    @Before
    public void setUp() throws Exception {
        // The same reset as AdBlockTestSupport.resetStatics, but only the two singletons this
        // screen uses.
        for (String cls : new String[]{"unnamed.AppSettings", "org.solrirel.litebrowser.main.BrowserStore"}) {
            Field f = Class.forName(cls).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        store = BrowserStore.getInstance(app);
        // as MainController stores visited pages and the bookmark button adds them
        store.saveHistory("http://a.test/", "Page A");
        store.updateBookmark("http://a.test/", true);
        // Separates the pages' timestamps by at least 2 ms. Bookmarks list newest first (b, a) and
        // history c, b, a.
        Thread.sleep(2);
        store.saveHistory("http://b.test/", "Page B");
        store.updateBookmark("http://b.test/", true);
        Thread.sleep(2);
        store.saveHistory("http://c.test/", "Page C");
    }

    private ActivityController<BookMarkAndHistoryActivity> start() {
        Intent intent = new Intent(app, BookMarkAndHistoryActivity.class);
        // Page 0 is the bookmark tab.
        intent.putExtra("pageIndex", 0);
        // Skips the lock check so the screen opens without asking for the pattern.
        intent.putExtra(PrivacyBaseActivity.EXTRA_CHECK_LOCK_STATE, false);
        return Robolectric.buildActivity(BookMarkAndHistoryActivity.class, intent).setup();
    }

    private static ListView list(BookMarkAndHistoryActivity activity, boolean history) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are told apart by their "history" argument; a fragment without arguments
            // counts as the bookmark list.
            boolean isHistory = f.getArguments() != null && f.getArguments().getBoolean("history");
            // Only fragments whose view exists are considered; others have no list to return.
            if (f.getView() != null && isHistory == history) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void tappedBookmarkOpensInTheBrowser() {
        BookMarkAndHistoryActivity activity = start().get();
        ListView bookmarks = list(activity, false);
        assertEquals(2, bookmarks.getAdapter().getCount());
        assertEquals("http://b.test/", ((BookmarkItem) bookmarks.getAdapter().getItem(0)).url);
        assertEquals("Page B", ((BookmarkItem) bookmarks.getAdapter().getItem(0)).title);

        // Opening a bookmark starts the browser with ACTION_VIEW, asks to load in the current tab,
        // and finishes this screen.
        bookmarks.performItemClick(bookmarks.getChildAt(0), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LiteBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://b.test/", open.getDataString());
        assertTrue(open.getBooleanExtra("load_in_current", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeDeletesSelectedBookmarksAfterConfirmAndReportsIt() {
        ActivityController<BookMarkAndHistoryActivity> controller = start();
        BookMarkAndHistoryActivity activity = controller.get();
        ListView bookmarks = list(activity, false);
        View delete = activity.findViewById(R.id.delete_btn_layout);

        // Edit mode shows the delete button, disabled until a row is selected.
        activity.findViewById(R.id.edit_btn_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertFalse(delete.isEnabled());
        // the row's check box selects it; select-all then toggles every row
        bookmarks.getChildAt(1).findViewById(R.id.select_btn_layout).performClick();
        assertTrue(delete.isEnabled());
        // With one row selected, select-all selects every row, so delete stays enabled.
        activity.findViewById(R.id.select_btn_layout).performClick();
        assertTrue(delete.isEnabled());
        activity.findViewById(R.id.select_btn_layout).performClick();
        assertFalse("select-all pressed again clears the selection", delete.isEnabled());
        // Row 1 is a.test, the older bookmark; it ends up as the only selected row.
        bookmarks.getChildAt(1).findViewById(R.id.select_btn_layout).performClick();

        // Delete opens a confirm dialog; nothing is removed until its positive button is clicked.
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(store.isBookmarked("http://a.test/"));
        confirm.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(store.isBookmarked("http://a.test/"));
        assertTrue(store.isBookmarked("http://b.test/"));
        assertEquals(1, bookmarks.getAdapter().getCount());
        // Deleting ends edit mode and hides the delete button.
        assertEquals(View.GONE, delete.getVisibility());

        // A screen that deleted something returns RESULT_OK.
        activity.findViewById(R.id.back_btn_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void editModeStillDeletesTheSelectedBookmarkAfterRotation() {
        ActivityController<BookMarkAndHistoryActivity> controller = start();
        // Recreating stands in for rotation. Selection and delete must act on the list of the
        // fragment shown after recreation.
        controller.recreate();
        BookMarkAndHistoryActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ListView bookmarks = list(activity, false);
        View delete = activity.findViewById(R.id.delete_btn_layout);

        activity.findViewById(R.id.edit_btn_layout).performClick();
        ShadowLooper.idleMainLooper();
        bookmarks.getChildAt(1).findViewById(R.id.select_btn_layout).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the bookmark selected on the shown page is deleted", store.isBookmarked("http://a.test/"));
        assertTrue(store.isBookmarked("http://b.test/"));
        assertEquals(1, bookmarks.getAdapter().getCount());
    }

    @Test
    public void historyTabListsVisitedPagesAndTheLockButtonOpensThePattern() {
        BookMarkAndHistoryActivity activity = start().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The tab header switches pages and moves the selected state with it.
        activity.findViewById(R.id.tab_history).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_history).isSelected());
        assertFalse(activity.findViewById(R.id.tab_bookmark).isSelected());
        ListView history = list(activity, true);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("http://c.test/", ((BookmarkItem) history.getAdapter().getItem(0)).url);
        // Edit is disabled while the history tab is shown.
        assertFalse("history has no edit mode", activity.findViewById(R.id.edit_btn_layout).isEnabled());

        activity.findViewById(R.id.tab_bookmark).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_bookmark).isSelected());
        assertFalse(activity.findViewById(R.id.tab_history).isSelected());

        // Drops earlier starts so the next started activity is the one the lock button opens.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.password_btn_layout).performClick();
        assertEquals(PatternActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
