package org.solrirel.litebrowser.widgets;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the popups shown over the browser page so they can all be closed at once, e.g. when the
 * page changes or the activity pauses.
 */
public class PopupViewManager {
    private static PopupViewManager instance;
    private final List<PopupWindow> popups = new ArrayList<>();

    public static synchronized PopupViewManager getInstance() {
        if (instance == null) {
            instance = new PopupViewManager();
        }
        return instance;
    }

    public void add(PopupWindow popup) {
        // Nulls and duplicates are ignored, so each popup appears in the list at most once.
        if (popup != null && !popups.contains(popup)) {
            popups.add(popup);
        }
    }

    public void remove(PopupWindow popup) {
        popups.remove(popup);
    }

    public void dismissAll() {
        // Walks a copy, so a remove() made while dismissing cannot break the loop.
        for (PopupWindow popup : new ArrayList<>(popups)) {
            try {
                // A failure on one popup is swallowed so the rest still close.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            } catch (Exception e) {
            }
        }
        popups.clear();
    }
}
