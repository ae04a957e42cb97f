package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * Shows the points as they change.
 */
class ActivesReceiver extends CreditDynamicReceiver {
    final ActivesActivity activity;

    ActivesReceiver(ActivesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreditScoreUpdated(long score) {
        // Negative scores are ignored, and so is any update before the points view exists.
        if (score >= 0 && activity.pointTv != null) {
            activity.pointTv.setText(String.valueOf(score));
        }
    }
}
