package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class ActivesBackListener implements View.OnClickListener {
    final ActivesActivity activity;

    ActivesBackListener(ActivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the activity; no state is saved here.
        activity.finish();
    }
}
