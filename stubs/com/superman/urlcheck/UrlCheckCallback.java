// Stand-in for the URL-safety SDK's result callback.
package com.superman.urlcheck;

public interface UrlCheckCallback {
    /** level: 2 malicious, 3 phishing, other values not dangerous. */
    void onResult(String url, int level, boolean usedEngine);

    void onError(String url);
}
