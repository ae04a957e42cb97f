package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class HistoryBackListener implements View.OnClickListener {
    final CreditHistoryActivity activity;

    HistoryBackListener(CreditHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes this activity.
        activity.finish();
    }
}
