package org.solrirel.litebrowser.homepage;

/**
 * A section of the home page list; type is its view type in HomePageAdapter.
 */
public class HomeSection {
    /**
     * Fixed at construction, so a section never changes its view type in the adapter.
     */
    public final int type;

    public HomeSection(int type) {
        this.type = type;
    }
}
