package org.solrirel.litebrowser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.settings.SettingsTestSupport;

import unnamed.AppSettings;

/** Job 4: picking a theme stores it and moves the chosen mark; the random card's interval popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeSettingActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = SettingsTestSupport.reset();
    }

    private ThemeViewHolder holder(RecyclerView list, int position) {
        return (ThemeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickGradientThenRandomWithInterval() {
        // Showing the list and idling let the RecyclerView lay out. Otherwise
        // findViewHolderForAdapterPosition returns null.
        ThemeSettingActivity a = Robolectric.buildActivity(ThemeSettingActivity.class).setup().visible().get();
        SettingsTestSupport.idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview_theme_setting);
        // Random is on by default, so the random card carries the mark.
        assertEquals(View.VISIBLE, holder(list, 1).getChosenMark().getVisibility());

        // Position 3 is a gradient card. Picking it stores type 2 with its drawable as the colour
        // and turns random off.
        holder(list, 3).themeCard.performClick();
        AppSettings s = AppSettings.getInstance(app);
        assertEquals(3, s.getThemePosition());
        assertEquals(2, s.getThemeType());
        assertEquals(R.drawable.theme_gradient_3, s.getThemeColor());
        assertFalse(s.isThemeRandomOn());
        assertEquals(View.VISIBLE, holder(list, 3).getChosenMark().getVisibility());
        assertEquals(View.INVISIBLE, holder(list, 1).getChosenMark().getVisibility());
        // A rebind keeps the mark on the picked card only.
        list.getAdapter().notifyDataSetChanged();
        SettingsTestSupport.idle();
        assertEquals(View.VISIBLE, holder(list, 3).getChosenMark().getVisibility());
        assertEquals(View.INVISIBLE, holder(list, 1).getChosenMark().getVisibility());

        // Position 1 is the random card. Picking it stores type 1 and turns random on.
        holder(list, 1).themeCard.performClick();
        assertEquals(1, s.getThemeType());
        assertTrue(s.isThemeRandomOn());
        holder(list, 1).getRandomLabel().performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf((Application) app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The chosen interval is stored and shown on the card at once, before OK is pressed.
        popup.getContentView().findViewById(R.id.theme_random_30mins_linearlayout).performClick();
        assertEquals(30, s.getThemeRandomTime());
        assertEquals(app.getString(R.string.theme_random_time_30mins), holder(list, 1).getRandomLabel().getText().toString());
        // OK only closes the popup.
        popup.getContentView().findViewById(R.id.theme_random_ok).performClick();
        assertFalse(popup.isShowing());
    }
}
