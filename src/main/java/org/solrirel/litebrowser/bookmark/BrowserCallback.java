package org.solrirel.litebrowser.bookmark;

/**
 * What the bookmark list asks of its host screen. The browser opens a picked URL; the bookmark
 * screen also follows selection and deletion; each host overrides the calls it cares about.
 */
public interface BrowserCallback {
    /**
     * This is the only method a host must implement; the rest default to doing nothing.
     */
    void openUrl(String url);

    default void onVisibilityChanged(boolean isShow) {
    }

    default void onClose() {
    }

    default void onUrlSelected(String url) {
    }

    default void onEditModeChanged(boolean isShow) {
    }

    default void setSelectAllState(boolean selected) {
    }

    default void setDeleteButtonState(boolean enabled) {
    }

    default void onEditStateChanged() {
    }

    default void onItemDeleted(String url) {
    }
}
