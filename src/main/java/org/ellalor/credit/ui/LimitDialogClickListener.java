package org.ellalor.credit.ui;

import android.view.View;

/**
 * Leaves the goods page after the per-user limit notice.
 */
class LimitDialogClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    LimitDialogClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Leaves the goods page rather than just the dialog, since the limit is reached.
        activity.finish();
    }
}
