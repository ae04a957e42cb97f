package org.solrirel.litebrowser.widgets;

import android.view.View;

/**
 * The one guide bubble shown at a time (e.g. the default-browser prompt); hide() takes it away
 * when the user starts something else.
 */
public class GuidePopManager {
    private static GuidePopManager instance;
    private View current;

    public static synchronized GuidePopManager getInstance() {
        if (instance == null) {
            instance = new GuidePopManager();
        }
        return instance;
    }

    public void show(View guide) {
        // Hides the previous bubble first, so at most one is ever visible.
        hide();
        current = guide;
        // show(null) only clears the current bubble.
        if (guide != null) {
            guide.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (current != null) {
            current.setVisibility(View.GONE);
            current = null;
        }
    }
}
