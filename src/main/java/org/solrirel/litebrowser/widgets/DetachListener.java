package org.solrirel.litebrowser.widgets;

/** Told when a view leaves its window, so its owner can release what it holds. */
public interface DetachListener {
    /**
     * No view is passed, so each owner keeps its own listener.
     */
    void onDetached();
}
