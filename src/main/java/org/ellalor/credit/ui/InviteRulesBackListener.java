package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class InviteRulesBackListener implements View.OnClickListener {
    final CreditInviteRulesActivity activity;

    InviteRulesBackListener(CreditInviteRulesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the rules screen.
        activity.finish();
    }
}
