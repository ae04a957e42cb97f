package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.R;

import unnamed.AppSettings;

/** The ad-block settings screen and the marked-ads list it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockSettingActivityTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        // The settings and store singletons would otherwise keep the previous test's context and
        // data.
        AdBlockTestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsShowCountSwitchesAndSitesAndClearResetsCounts() {
        AppSettings settings = AppSettings.getInstance(context);
        settings.setAdBlockedCount(context, 12);
        AdBlockTestSupport.insertMarked(context, "example.com", "\"div\"", 3);
        // A site with no blocked ads stays off the settings list, so the adapter holds header,
        // switches and example.com only: 3 items.
        AdBlockTestSupport.insertMarked(context, "quiet.org", "\"p\"", 0);

        AdBlockSettingActivity activity = Robolectric.buildActivity(AdBlockSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The RecyclerView binds rows only after measure and layout. The 5000 px height fits every
        // row, so the url_name and count lookups below find the site row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals("header, switches, one site with blocks", 3, list.getAdapter().getItemCount());
        assertEquals("12", ((TextView) activity.findViewById(R.id.block_count)).getText().toString());
        assertEquals("example.com", ((TextView) activity.findViewById(R.id.url_name)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.count)).getText().toString());

        // block switch off takes the toast switch with it; the toast switch needs blocking on
        Switch block = (Switch) activity.findViewById(R.id.switch_ad_block_setting_block);
        Switch prompt = (Switch) activity.findViewById(R.id.switch_ad_block_setting_prompt);
        assertTrue(block.isChecked());
        // With blocking on, the toast row can be switched on.
        activity.findViewById(R.id.fl_ad_block_setting_block_prompt).performClick();
        assertTrue(settings.isToastWhenBlocked() && prompt.isChecked());
        activity.findViewById(R.id.fl_ad_block_setting_block).performClick();
        assertFalse(settings.isAdBlockEnabled() || block.isChecked());
        assertFalse(settings.isToastWhenBlocked() || prompt.isChecked());
        // With blocking off, clicking the toast row leaves the toast setting off.
        activity.findViewById(R.id.fl_ad_block_setting_block_prompt).performClick();
        assertFalse(settings.isToastWhenBlocked());
        activity.findViewById(R.id.fl_ad_block_setting_block).performClick();
        assertTrue(settings.isAdBlockEnabled() && block.isChecked());

        // Clear zeroes the global count and every site's block_ad_count but keeps the marked
        // rules. With no site left having blocks, the list drops to header and switches: 2 items.
        activity.findViewById(R.id.clear).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, settings.getAdBlockedCount());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("example.com|" + "example.com".hashCode() + "|\"div\"|0\nquiet.org|" + "quiet.org".hashCode() + "|\"p\"|0\n",
                AdBlockTestSupport.markedRows(context));

        // The mark row opens the marked-ads manager.
        activity.findViewById(R.id.fl_ad_block_setting_mark).performClick();
        assertEquals(MarkedAdManageActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markedAdsListSelectsAndDeletesSites() throws Exception {
        // Unlike the settings list, this list also shows sites with 0 blocked, so all three
        // appear.
        AdBlockTestSupport.insertMarked(context, "a.com", "\"div\",\"p\"", 7);
        AdBlockTestSupport.insertMarked(context, "b.com", "\"span\"", 0);
        AdBlockTestSupport.insertMarked(context, "c.com", "\"img\"", 1);

        MarkedAdManageActivity activity = Robolectric.buildActivity(MarkedAdManageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is a.com: two rules ("div" and "p") and 7 blocked.
        assertEquals("2 marked, 7 blocked",
                ((TextView) list.getChildAt(0).findViewById(R.id.marked_and_block_ad_count)).getText().toString());
        // Delete stays disabled until a row is selected.
        assertFalse(activity.findViewById(R.id.delete).isEnabled());

        // Selects a.com (position 0) and c.com (position 2), leaving b.com.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(activity.findViewById(R.id.delete).isEnabled());
        activity.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The adapter drops rows at once, but the database delete runs off the main thread, so the
        // check polls.
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AdBlockTestSupport.markedRows(context).contains("c.com");
            }
        });
        assertEquals("b.com|" + "b.com".hashCode() + "|\"span\"|0\n", AdBlockTestSupport.markedRows(context));

        // Select-all followed by delete empties both the list and the table.
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        AdBlockTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdBlockTestSupport.markedRows(context).isEmpty();
            }
        });
    }
}
