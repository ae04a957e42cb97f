package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class StoreBackClickListener implements View.OnClickListener {
    final StoreListActivity activity;

    StoreBackClickListener(StoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the store screen.
        activity.finish();
    }
}
