package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.solrirel.litebrowser.password.ui.activity.PasswordManagerActivity;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyQuestionSetActivity;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.settings.SettingsTestSupport;
import org.solrirel.litebrowser.theme.ThemeItem;
import org.solrirel.litebrowser.theme.ThemeList;

/** Rules under the privacy lock and the themes: pattern hashing, idle lock, random theme interval. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAndThemeRulesTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Clears stored settings and returns the context the settings are read from.
        app = SettingsTestSupport.reset();
    }

    @Test
    public void patternAndAnswerAreStoredHashedAndMatchAfterReload() throws Exception {
        String hash = PatternHasher.hash("0125");
        // 40 lowercase hex digits, i.e. a 160-bit digest.
        assertTrue(hash.matches("[0-9a-f]{40}"));
        // The string overload and the UTF-8 byte overload must give the same hash.
        assertEquals(hash, PatternHasher.hash("0125".getBytes("UTF-8")));
        assertNotEquals(hash, PatternHasher.hash("0126"));

        AppSettings.getInstance(app).setSavedPattern("0125");
        AppSettings.getInstance(app).setPrivacyAnswer("kitty");
        // Storage holds the hash under this key, never the raw pattern.
        assertEquals(hash, PrefsUtils2.getString(app, "sp_key_saved_pattern", null));
        assertEquals(PatternHasher.hash("kitty"), AppSettings.getInstance(app).getPrivacyAnswer());
        // Dropping the singleton forces the next getInstance to read back from storage.
        SettingsTestSupport.setStatic("unnamed.AppSettings", "instance", null);
        assertEquals(hash, AppSettings.getInstance(app).getSavedPattern());
        assertEquals(PatternHasher.hash("kitty"), AppSettings.getInstance(app).getPrivacyAnswer());

        // Reset clears the cache as well as storage; an empty pattern is stored as is.
        AppSettings.getInstance(app).resetPrivacy();
        assertEquals("", AppSettings.getInstance(app).getSavedPattern());
        assertEquals("", AppSettings.getInstance(app).getPrivacyAnswer());
        assertTrue(AppSettings.getInstance(app).isFirstOpenPrivacy());
    }

    @Test
    public void privacyScreenLocksAgainAfterFiveIdleMinutes() {
        // With both flags off, the manager opens without sending the user to the pattern screen.
        AppSettings.getInstance(app).setFirstOpenPrivacy(false);
        AppSettings.getInstance(app).setShouldLockState(false);
        ActivityController<PasswordManagerActivity> c = Robolectric.buildActivity(PasswordManagerActivity.class).setup();
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause().stop();
        // Four minutes is under the limit, so resuming starts no activity.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        c.restart().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(AppSettings.getInstance(app).isShouldLockState());

        c.pause().stop();
        // Five minutes from the last stop reaches the limit, so resuming starts the pattern screen
        // and sets the lock flag.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        c.restart().resume();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PatternActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSettings.getInstance(app).isShouldLockState());
    }

    @Test
    public void goingBackFromALongUsedPrivacyScreenDoesNotLock() {
        AppSettings.getInstance(app).setFirstOpenPrivacy(false);
        AppSettings.getInstance(app).setShouldLockState(false);
        ActivityController<PasswordManagerActivity> manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup();
        ListView rows = (ListView) manager.get().findViewById(R.id.lv_password_manager);
        // Row 1 opens the privacy question screen; its intent is used to build that screen below.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent change = shadowOf(manager.get()).getNextStartedActivity();
        // Android's order: the covered screen stops only after the new one has started.
        manager.pause();
        ActivityController<PrivacyQuestionSetActivity> question = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, change).setup();
        manager.stop();
        // Six minutes is past the idle limit. The time was spent on another screen of the app, so
        // returning must not lock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        question.get().finish();
        question.pause();
        manager.restart().resume();
        question.stop().destroy();
        assertNull(shadowOf(manager.get()).getNextStartedActivity());
        assertFalse(AppSettings.getInstance(app).isShouldLockState());
    }

    @Test
    public void viewThemeOnAScreenWhoseSharedThemeWasRemovedDoesNotCrash() {
        // Two pattern screens stacked share one theme entry; closing the lower one removes it.
        ActivityController<PatternActivity> lower = Robolectric.buildActivity(PatternActivity.class).setup();
        lower.pause();
        ActivityController<PatternActivity> upper = Robolectric.buildActivity(PatternActivity.class).setup();
        lower.get().finish();
        lower.stop().destroy();
        upper.pause().resume();
        TextView label = new TextView(upper.get());
        // No assert: the test passes as long as both calls return without throwing on the removed
        // entry.
        ThemeManager.getInstance().applyViewTheme(label, ThemeManager.ThemeKeys.themeTextColor);
        ThemeManager.getInstance().registerView(label, ThemeManager.ThemeKeys.themeTextColor);
    }

    @Test
    public void randomThemeSwitchesOnlyAfterTheWholeInterval() {
        AppSettings s = AppSettings.getInstance(app);
        s.setThemeRandomOn(true);
        // The interval is in minutes: 30 here, matched by the 60000L factors below.
        s.setThemeRandomTime(30);
        s.setThemePosition(3);
        long now = System.currentTimeMillis();
        // 29 min 30 s is short of the interval, so neither the position nor the switch count
        // changes.
        s.setThemeStartRandomTime(now - 29 * 60000L - 30000L);
        ThemeManager.updateRandomTheme();
        assertEquals(3, s.getThemePosition());
        assertEquals(0, s.getThemeRandomSwitched());

        // Exactly 30 minutes is enough, so the boundary counts as elapsed.
        s.setThemeStartRandomTime(now - 30 * 60000L);
        ThemeManager.updateRandomTheme();
        int position = s.getThemePosition();
        assertNotEquals(3, position);
        // The new position must differ from the old one, lie in 1..13 and never be 7.
        assertTrue(position >= 1 && position <= 13 && position != 7);
        ThemeItem item = ThemeList.getInstance().getThemes().get(position);
        // Type and color are copied from the chosen theme entry along with its position.
        assertEquals(item.getType(), s.getThemeType());
        assertEquals(item.getBackgroundRes(), s.getThemeColor());
        assertEquals(1, s.getThemeRandomSwitched());
        // The start time moves to the switch time, so the next interval is counted from here.
        assertTrue(s.getThemeStartRandomTime() >= now);

        s.setThemeRandomOn(false);
        s.setThemeStartRandomTime(0);
        // With random mode off, even a start time of 0 causes no switch.
        ThemeManager.updateRandomTheme();
        assertEquals(position, s.getThemePosition());
    }
}
