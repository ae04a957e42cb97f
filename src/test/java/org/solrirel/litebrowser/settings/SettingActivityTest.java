package org.solrirel.litebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.extlib.account.BrowserLoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.locker.SettingMoreActivity;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.theme.ThemeSettingActivity;
import org.solrirel.litebrowser.widgets.SuperBrowserPreference;

import unnamed.AppSettings;

/** Job 1: the main settings screen: account header, speed mode in one store, links to the other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = SettingsTestSupport.reset();
    }

    @Test
    public void headerSpeedModeAndLinks() {
        // The mode is stored before the screen is built, so the switch has to read it on create.
        AppSettings.getInstance(app).setSpeedMode(true);
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();

        // Signed out: the header offers sign-in and opens the sign-in screen.
        assertEquals(app.getString(R.string.sign), ((TextView) a.findViewById(R.id.tv_setting_user_name)).getText().toString());
        // While signed out, the icon opens the sign-in screen.
        a.findViewById(R.id.fl_setting_user_icon).performClick();
        assertEquals(BrowserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The speed switch starts from the stored mode; a tap on the row and a tap on the switch both store the flip.
        SuperBrowserPreference speed = (SuperBrowserPreference) a.findViewById(R.id.id_speed_model);
        assertTrue(speed.getSwitch().isChecked());
        // The row and the switch write the same stored value. Each tap flips it, so the two taps
        // end where they began.
        speed.performClick();
        assertFalse(speed.getSwitch().isChecked());
        assertFalse(AppSettings.getInstance(app).isSpeedMode());
        speed.getSwitch().performClick();
        assertTrue(AppSettings.getInstance(app).isSpeedMode());

        // Rows and screens pair by index, so both arrays must keep the same length and order.
        int[] rows = {R.id.set_password, R.id.setting_change_theme, R.id.setting_more};
        Class<?>[] screens = {PasswordManagerActivity.class, ThemeSettingActivity.class, SettingMoreActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        a.findViewById(R.id.setting_Adblock).performClick();
        assertEquals("org.solrirel.litebrowser.adblock.AdBlockSettingActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.setting_terms_privacy).performClick();
        assertEquals("org.solrirel.litebrowser.main.PrivacyTextActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Signed in: name shown on the next resume.
        Account account = new Account();
        account.nickName = "Mia";
        AccountManager.getInstance().setAccount(app, account);
        // The header reads the account only on resume, so the new name shows only after pause and
        // resume.
        c.pause().resume();
        assertEquals("Mia", ((TextView) a.findViewById(R.id.tv_setting_user_name)).getText().toString());
    }
}
