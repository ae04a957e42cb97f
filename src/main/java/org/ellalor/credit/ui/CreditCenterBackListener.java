package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class CreditCenterBackListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    CreditCenterBackListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
