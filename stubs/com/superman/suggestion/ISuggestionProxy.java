// Stand-in for the search-suggestion SDK's reply callback: a(keyword, suggestions).
package com.superman.suggestion;

import java.util.List;

public interface ISuggestionProxy {
    void a(String keyword, List<SuggestionExpInfo> suggestions);
}
