package org.ellalor.credit.ui;

import android.view.View;

/**
 * Opens the user's orders.
 */
class StoreRightClickListener implements View.OnClickListener {
    final StoreListActivity activity;

    StoreRightClickListener(StoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the orders on top; the store stays beneath.
        activity.startActivity(new android.content.Intent(activity, OwnExchangedActivity.class));
    }
}
