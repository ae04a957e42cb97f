package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class GoodsBackListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    GoodsBackListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the goods page; nothing is sent or saved.
        activity.finish();
    }
}
