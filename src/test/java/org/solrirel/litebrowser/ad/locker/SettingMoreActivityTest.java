package org.solrirel.litebrowser.ad.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.BrowserStore;
import org.solrirel.litebrowser.search.SearchRecord;
import org.solrirel.litebrowser.settings.SettingsTestSupport;
import org.solrirel.litebrowser.widgets.SuperBrowserPreference;
import org.welberia.callshow.CallShowManager;

import unnamed.AppSettings;

/** Job 3: the "more" settings: lock screen, call show, search recording (asks, then clears), credit toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingMoreActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Resets the settings and returns the context the tests use.
        app = SettingsTestSupport.reset();
        // Drops the BrowserStore singleton so it opens afresh with the reset context.
        SettingsTestSupport.setStatic("org.solrirel.litebrowser.main.BrowserStore", "instance", null);
    }

    /**
     * Only for ids whose view is a SuperBrowserPreference.
     */
    private boolean checked(SettingMoreActivity a, int id) {
        return ((SuperBrowserPreference) a.findViewById(id)).getSwitch().isChecked();
    }

    @Test
    public void switchesFollowTheirStores() {
        AppSettings.getInstance(app).setSearchRecord(true);
        BrowserStore.getInstance(app).addSearchRecord(new SearchRecord("weather", null, null, 1L));
        // Read before the activity is built, so the test holds whichever state call show starts
        // in.
        boolean callShow = CallShowManager.isEnabled(app);
        SettingMoreActivity a = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();

        // Call show: the switch shows the manager's state, a tap flips both.
        assertEquals(callShow, checked(a, R.id.id_call_show));
        a.findViewById(R.id.id_call_show).performClick();
        assertEquals(!callShow, CallShowManager.isEnabled(app));
        assertEquals(!callShow, checked(a, R.id.id_call_show));

        // Search recording off asks first; confirming clears the stored searches.
        a.findViewById(R.id.id_sp_setting_more_clean_search).performClick();
        // The tap only opens the question; recording stays on until confirmed.
        assertTrue(AppSettings.getInstance(app).isSearchRecord());
        // The question is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(AppSettings.getInstance(app).isSearchRecord());
        assertFalse(checked(a, R.id.id_sp_setting_more_clean_search));
        // The record added above is gone.
        Cursor records = BrowserStore.getInstance(app).querySearchRecords("");
        assertEquals(0, records.getCount());
        records.close();

        // These two settings are expected on after reset; one tap turns each off.
        a.findViewById(R.id.id_sp_setting_more_credit_tips).performClick();
        assertFalse(AppSettings.getInstance(app).isCreditToast());
        a.findViewById(R.id.id_sp_setting_home_clean_btn).performClick();
        assertFalse(AppSettings.getInstance(app).isHomeCleanButton());

        a.findViewById(R.id.id_setting_locker).performClick();
        // The lock-screen setting opens an activity of the locker library, compared by class name.
        assertEquals("com.taldario.battery.activity.ScreenLockSettingActivity",
                shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
