package org.solrirel.litebrowser.main;

/**
 * What the address bar, the suggestion list, the home page views and the shortcut menu ask of the
 * browser; MainController implements it.
 */
public interface MainUiController {
    TabController getTabController();

    /** Loads typed input: a URL after fixing, or a search with the selected engine. */
    void navigateTo(String url);

    void openUrl(String url);

    /** Opens the address input with the given text. */
    void openUrlInTab(String text, boolean isAddMode);

    /** Stores the page as a bookmark (true) or removes it (false). */
    void addHistory(String url, boolean bookmarked);

    void onMenuOpened();

    /**
     * backward true moves back through the page history and false moves forward.
     */
    void navigateHistory(boolean backward);

    void onSearchQuery(String keyword);

    void onBackPressed();

    void onShowHome();

    void onSuggestionBlankClicked();

    void onAddressLongClick();

    void onAddressBarFocus();

    void onInputTextChanged(String keyword);

    void onCancelSearch();

    void onRefreshClick(boolean reload);

    void onSearchEngineClick();

    void showMessage(String message, int type);

    void shareUrl(String url);
}
