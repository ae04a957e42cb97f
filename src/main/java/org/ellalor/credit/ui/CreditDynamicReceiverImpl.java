package org.ellalor.credit.ui;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * Refreshes the credit center on task and points events, and the ad-free notice on validity.
 */
class CreditDynamicReceiverImpl extends CreditDynamicReceiver {
    final CreditCenterActivity activity;

    CreditDynamicReceiverImpl(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTaskListReceived(android.content.Context context) {
        activity.refreshAll();
    }

    @Override
    public void onTaskStatusUpdated() {
        activity.refreshAll();
    }

    @Override
    protected void onCreditRaised(long score) {
        activity.refreshAll();
    }

    @Override
    public void onValidGoodsUpdated() {
        activity.updateAdNotice();
    }
}
