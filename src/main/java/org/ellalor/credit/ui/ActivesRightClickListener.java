package org.ellalor.credit.ui;

import android.view.View;

import unnamed.CreditUtils;

/**
 * Opens the store from the points.
 */
class ActivesRightClickListener implements View.OnClickListener {
    final ActivesActivity activity;

    ActivesRightClickListener(ActivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the points opens the credit store.
        CreditUtils.openStore(activity);
    }
}
