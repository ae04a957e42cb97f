package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class RedeemDoneClickListener implements View.OnClickListener {
    final RedeemResultActivity activity;

    RedeemDoneClickListener(RedeemResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Done and back both only finish the result page.
        activity.finish();
    }
}
