package org.solrirel.litebrowser.bookmark;

/** One bookmark or history row: the site icon (PNG bytes, may be null), title and URL. */
public class BookmarkItem {
    public byte[] icon;
    public String title;
    public String url;
    /**
     * This is the edit-mode selection; it is never stored.
     */
    public boolean selected;
}
