package org.solrirel.litebrowser.settings;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared helpers of the settings, theme and privacy-lock tests. */
public final class SettingsTestSupport {

    /** A fresh install: no cached settings, theme state or lock watcher, and the app context set. */
    public static Context reset() throws Exception {
        // Every static cached between tests is listed here. Missing one lets state from an earlier
        // test leak into the next.
        Context app = RuntimeEnvironment.getApplication();
        setStatic("org.solrirel.litebrowser.main.SafetyApplication", "appContext", app);
        setStatic("unnamed.AppSettings", "instance", null);
        setStatic("unnamed.ThemeManager", "instance", null);
        setStatic("unnamed.LockManager", "appContext", null);
        setStatic("unnamed.LockManager", "leftAt", 0L);
        setStatic("unnamed.LockManager", "startedScreens", 0);
        Field open = Class.forName("unnamed.LockManager").getDeclaredField("openScreens");
        open.setAccessible(true);
        ((java.util.List<?>) open.get(null)).clear();
        setStatic("org.solrirel.litebrowser.theme.ThemeAdapter", "selectedHolder", null);
        setStatic("org.solrirel.litebrowser.theme.ThemeAdapter", "randomHolder", null);
        // Signs out, so the settings header starts signed out.
        org.ellalor.account.core.AccountManager.getInstance().setAccount(null, null);
        return app;
    }

    public static void setStatic(String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a pattern through the given cells (row * 3 + column) of a laid-out 3x3 grid view. */
    public static void draw(View grid, int... cells) {
        // Each cell is touched at its centre. Cell 5 is column 2, row 1, so x = 2.5w and y = 1.5h.
        // A grid of zero size puts every touch at 0,0.
        long t = SystemClock.uptimeMillis();
        float w = grid.getWidth() / 3f;
        float h = grid.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            // The first cell starts the gesture, later cells move 10 ms apart, and it is lifted on
            // the last cell. An empty cells array sends nothing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
