// Stand-in for the search-suggestion SDK's suggestion entry: a is the text, c an optional address.
package com.superman.suggestion;

public class SuggestionExpInfo {
    public String a;
    public String c;

    public SuggestionExpInfo(String text) {
        this.a = text;
    }

    public SuggestionExpInfo(String text, String url) {
        this.a = text;
        this.c = url;
    }
}
