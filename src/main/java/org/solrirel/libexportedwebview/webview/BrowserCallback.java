package org.solrirel.libexportedwebview.webview;

/**
 * A WebViewCallback to subclass when only a few events matter; every event keeps the view's own
 * handling unless overridden.
 */
public class BrowserCallback implements WebViewCallback {
}
