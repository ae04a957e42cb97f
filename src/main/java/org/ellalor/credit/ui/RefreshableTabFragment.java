package org.ellalor.credit.ui;

/**
 * A credit-center tab that reloads when the center refreshes.
 */
public interface RefreshableTabFragment {
    /**
     * Called again on each center refresh, so repeated calls must be harmless.
     */
    void refresh();
}
