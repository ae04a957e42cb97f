package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class OrderDetailBackClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailBackClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the order page.
        activity.finish();
    }
}
