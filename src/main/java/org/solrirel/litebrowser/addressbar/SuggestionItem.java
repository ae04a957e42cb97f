package org.solrirel.litebrowser.addressbar;

/**
 * One row of the address suggestions: the text to search for or open, an optional address to
 * load instead (altText), and its kind (3 a search-history record, 4 the clipboard, 0 an online
 * suggestion).
 */
public class SuggestionItem {
    public String text;
    public String altText;
    public int type;

    /**
     * This leaves text null and type 0, which is an online suggestion.
     */
    public SuggestionItem() {
    }

    public SuggestionItem(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
