package org.solrirel.litebrowser.password.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.settings.SettingsTestSupport;

import unnamed.AppSettings;
import unnamed.PatternHasher;

/** Job 5: the privacy lock: set a pattern twice with a security answer, unlock, forget, change and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternLockTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = SettingsTestSupport.reset();
    }

    /**
     * The type goes in as "key_pattern_set_type". Here -1 sets a pattern, 3 unlocks and 4 deletes.
     * Idling runs work posted during start, so the grid is ready before the first draw.
     */
    private PatternActivity pattern(int type) {
        Intent intent = new Intent(app, PatternActivity.class).putExtra("key_pattern_set_type", type);
        PatternActivity a = Robolectric.buildActivity(PatternActivity.class, intent).setup().visible().get();
        SettingsTestSupport.idle();
        return a;
    }

    private void draw(Activity a, int... cells) {
        SettingsTestSupport.draw(a.findViewById(R.id.id_lock_view), cells);
    }

    private String notice(Activity a) {
        return ((TextView) a.findViewById(R.id.notice_textview)).getText().toString();
    }

    /**
     * Builds the question screen from the intent the pattern screen started, types the answer and
     * confirms it.
     */
    private void answer(Intent intent, String text) {
        PrivacyQuestionSetActivity q = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, intent).setup().get();
        ((EditText) q.findViewById(R.id.id_privacy_answer)).setText(text);
        q.findViewById(R.id.id_privacy_answer_ok).performClick();
    }

    @Test
    public void setUnlockForgetAndDelete() {
        // Settings -> password: the privacy screen asks for a pattern on start.
        Activity manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        // With no pattern saved yet, opening the manager sends the user straight to the pattern
        // screen.
        assertEquals(PatternActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        PatternActivity set = pattern(-1);
        // Three cells are refused as too short. Four are enough.
        draw(set, 0, 1, 2);
        assertEquals(app.getString(R.string.lockview_set_pattern_invalid), notice(set));
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 8);
        assertEquals(app.getString(R.string.lockview_pattern_error), notice(set));
        // After the mismatched 0,1,2,8 confirm, the first pattern is kept, so drawing 0,1,2,5
        // again confirms it.
        draw(set, 0, 1, 2, 5);
        Intent question = shadowOf(set).getNextStartedActivity();
        // After a pattern is set the question opens with type 5. The forgot path below uses 2.
        assertEquals(5, question.getIntExtra("key_open_type", 0));
        assertTrue("the pattern screen closes behind the question, not back to a blank set step", set.isFinishing());
        answer(question, "kitty");
        AppSettings s = AppSettings.getInstance(app);
        // Only a hash of the cells in drawing order is stored: cells 0,1,2,5 give "0125".
        assertEquals(PatternHasher.hash("0125"), s.getSavedPattern());
        assertFalse(s.isFirstOpenPrivacy());

        // Unlock: a wrong pattern is refused, the right one opens.
        s.setShouldLockState(true);
        // Unlock asks only while the lock state is set. A right pattern finishes the screen and
        // clears the state.
        PatternActivity unlock = pattern(3);
        draw(unlock, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.lockview_pattern_error), notice(unlock));
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertFalse(s.isShouldLockState());

        // Forgot pattern: the right answer leads to drawing a new one.
        PatternActivity forgot = pattern(3);
        assertEquals(app.getString(R.string.find_pattern_text),
                ((TextView) forgot.findViewById(R.id.find_pattern_textview)).getText().toString());
        forgot.findViewById(R.id.find_pattern_textview).performClick();
        Intent recover = shadowOf(forgot).getNextStartedActivity();
        assertEquals(2, recover.getIntExtra("key_open_type", 0));
        PrivacyQuestionSetActivity q = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, recover).setup().get();
        ((EditText) q.findViewById(R.id.id_privacy_answer)).setText("dog");
        q.findViewById(R.id.id_privacy_answer_ok).performClick();
        // A wrong answer starts nothing, and the screen stays open for another try.
        assertNull(shadowOf(q).getNextStartedActivity());
        ((EditText) q.findViewById(R.id.id_privacy_answer)).setText("kitty");
        q.findViewById(R.id.id_privacy_answer_ok).performClick();
        // The right answer goes on to drawing a new pattern, with type 1.
        assertEquals(1, shadowOf(q).getNextStartedActivity().getIntExtra("key_pattern_set_type", 0));

        // Delete from the manager: confirm, unlock, and everything is cleared.
        Activity unlocked = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        // The unlock above cleared the lock state, so the manager opens without asking for the
        // pattern.
        assertNull(shadowOf(unlocked).getNextStartedActivity());
        ListView rows = (ListView) unlocked.findViewById(R.id.lv_password_manager);
        // Row 2 is the delete entry. It asks for confirmation before anything is removed.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(4, shadowOf(unlocked).getNextStartedActivity().getIntExtra("key_pattern_set_type", 0));
        // Deleting needs the current pattern drawn once more. Only then are the pattern, the
        // answer and the first-open flag reset.
        PatternActivity delete = pattern(4);
        draw(delete, 0, 1, 2, 5);
        assertEquals("", s.getSavedPattern());
        assertEquals("", s.getPrivacyAnswer());
        assertTrue(s.isFirstOpenPrivacy());
        assertEquals(SettingActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(delete.isFinishing());

        // With no pattern left, the password entry leads straight to drawing a new one.
        Activity again = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        assertEquals(PatternActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnThePatternScreenClosesThePrivacyScreenUnderIt() {
        // While the lock state is set, opening the bookmarks screen starts the pattern screen
        // first.
        AppSettings.getInstance(app).setShouldLockState(true);
        Activity bookmarks = Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup().get();
        Intent lock = shadowOf(bookmarks).getNextStartedActivity();
        PatternActivity pattern = Robolectric.buildActivity(PatternActivity.class, lock).setup().get();
        pattern.onBackPressed();
        assertTrue(pattern.isFinishing());
        assertTrue("the user is not sent back to the pattern again", bookmarks.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patternDotsShowOnTheThemedGrid() {
        // Native graphics give real pixels. Pixel (1,1) is grid background and the centre is the
        // middle cell's dot, so equal colours mean the dots are not drawn.
        View grid = pattern(3).findViewById(R.id.id_lock_view);
        Bitmap shot = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shot));
        assertNotEquals(shot.getPixel(1, 1), shot.getPixel(grid.getWidth() / 2, grid.getHeight() / 2));
    }
}
