package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.widget.GameWebView;

/**
 * Shows the game page's loading progress.
 */
class GameProgressListener implements GameWebView.ProgressListener {
    final H5GameActivity activity;

    GameProgressListener(H5GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(int progress) {
        activity.progressBar.setProgress(progress);
        // Hidden at 100 or more; any lower value, as on a new load, shows the bar again.
        activity.progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
