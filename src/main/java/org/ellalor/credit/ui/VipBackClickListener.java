package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class VipBackClickListener implements View.OnClickListener {
    final VipListActivity activity;

    VipBackClickListener(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the VIP list.
        activity.finish();
    }
}
