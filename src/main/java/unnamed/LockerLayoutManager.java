package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The lock screen's content layout, hidden while unlocked. */
public class LockerLayoutManager {
    private static LockerLayoutManager instance;
    private ViewGroup layout;

    /**
     * The context is not used; every caller shares the same instance.
     */
    public static synchronized LockerLayoutManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockerLayoutManager();
        }
        return instance;
    }

    public void attach(ViewGroup contentLayout) {
        layout = contentLayout;
    }

    public void setVisible(boolean visible) {
        if (layout != null) {
            // INVISIBLE keeps the layout's space, so the views around it do not move.
            layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void release() {
        // After release, setVisible does nothing until the next attach.
        layout = null;
    }
}
