package org.solrirel.litebrowser.homepage;

/**
 * Callbacks that let the home page ask the browser screen for the address bar's height and show
 * the suggestion shadow while its search box is open.
 */
public interface HomePageListener {
    public int getAddressBarHeight();
    public void showSuggestionShadow(boolean isActive);
}
