package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class RedeemBackClickListener implements View.OnClickListener {
    final RedeemResultActivity activity;

    RedeemBackClickListener(RedeemResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the result page, like the done button.
        activity.finish();
    }
}
