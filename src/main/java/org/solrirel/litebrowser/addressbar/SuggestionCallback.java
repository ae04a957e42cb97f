/*
 * Lets the suggestion adapter read keyword state, toggle list visibility and request clipboard
 * content.
 */
package org.solrirel.litebrowser.addressbar;

public interface SuggestionCallback {	
     boolean getKeyWordIsEmpty();
     void setSuggestionVisible(boolean visible);
     void getAndSetClipBoardContent();
                                      }
