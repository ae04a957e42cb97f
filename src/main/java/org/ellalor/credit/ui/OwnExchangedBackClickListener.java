package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class OwnExchangedBackClickListener implements View.OnClickListener {
    final OwnExchangedActivity activity;

    OwnExchangedBackClickListener(OwnExchangedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the orders screen.
        activity.finish();
    }
}
