package org.solrirel.litebrowser.widgets;

import java.util.ArrayList;
import java.util.List;

/** Widgets that hold resources while shown register here; release() frees them all when the app's UI is hidden. */
public class WidgetManager {
    public interface Releasable {
        void release();
    }

    private static final WidgetManager INSTANCE = new WidgetManager();
    private final List<Releasable> widgets = new ArrayList<>();

    public static WidgetManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Releasable widget) {
        // Duplicates are ignored, so each widget is released once.
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    public synchronized void unregister(Releasable widget) {
        widgets.remove(widget);
    }

    public void release() {
        List<Releasable> copy;
        // The list is copied and cleared under the lock, then released outside it. A release()
        // that calls register or unregister cannot block or disturb the loop. Widgets must
        // register again afterwards.
        synchronized (this) {
            copy = new ArrayList<>(widgets);
            widgets.clear();
        }
        for (Releasable widget : copy) {
            widget.release();
        }
    }
}
