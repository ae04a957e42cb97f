package org.solrirel.litebrowser.homepage;

/**
 * Told by the home search bar when search input opens (true) or closes (false).
 */
public interface HomePageCallback {
    /**
     * Called with true when search input opens and false when it closes.
     */
    void onSearchModeChanged(boolean isOpenInsert);
}
