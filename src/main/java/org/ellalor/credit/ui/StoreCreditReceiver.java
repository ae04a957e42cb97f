package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * Shows the points as they change.
 */
class StoreCreditReceiver extends CreditDynamicReceiver {
    final StoreListActivity activity;

    StoreCreditReceiver(StoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreditScoreUpdated(long score) {
        // Negative scores and an unbound view are ignored, so the last shown points stay.
        if (score >= 0 && activity.pointsTv != null) {
            activity.pointsTv.setText(String.valueOf(score));
        }
    }
}
