package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.litebrowser.R;

import unnamed.AppSettings;

/** Rule: a theme saved by an older version (position only) is completed once from the theme list. */
@RunWith(RobolectricTestRunner.class)
public class ThemeMigrationTest {

    @Test
    public void oldThemePositionIsMigratedOnce() {
        SafetyApplication app = (SafetyApplication) RuntimeEnvironment.getApplication();
        AppSettings s = AppSettings.getInstance(app);
        // Version 1 makes the stored theme look like an old save that holds only a position.
        s.setCompatibleVersion(1);
        s.setThemePosition(9);
        app.applyDefaultTheme();
        assertEquals(9, s.getThemePosition());
        assertEquals(5, s.getThemeType());
        assertEquals(R.color.theme_deep_solid_color_2, s.getThemeColor());
        assertEquals(-1, s.getThemeViceColor());
        // Migration raised the version to 7, which marks the theme as already completed.
        assertEquals(7, s.getCompatibleVersion());

        // Once the version is 7, a new position must not rerun migration, so the type stays 5.
        s.setThemePosition(3);
        app.applyDefaultTheme();
        assertEquals(5, s.getThemeType());
    }
}
