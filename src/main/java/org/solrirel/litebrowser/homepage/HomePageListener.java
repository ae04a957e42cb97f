package org.solrirel.litebrowser.homepage;

/**
 * Callbacks that let the host query the page count and switch activity.
 */
public interface HomePageListener {
    public int getPageCount();
    public void setActive(boolean isActive);
}
