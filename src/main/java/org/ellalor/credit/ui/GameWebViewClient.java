package org.ellalor.credit.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading bar while a game page loads.
 */
class GameWebViewClient extends WebViewClient {
    final H5GameActivity activity;

    GameWebViewClient(H5GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs alongside GameProgressListener; whichever callback fires last decides whether the bar
     * shows.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
