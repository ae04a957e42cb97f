package org.ellalor.credit.ui;

import org.ellalor.credit.entity.CreditExchangeModel;

import unnamed.RequestCallback;

/**
 * Shows the order from the server; an order that cannot be loaded closes the page.
 */
class OrderDetailCallback implements RequestCallback {
    final OrderDetailActivity activity;

    OrderDetailCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.dismissLoadingDialog();
        activity.exchangedModel = (CreditExchangeModel) result;
        activity.refreshDetail();
    }

    @Override
    public void onError(int code, String message) {
        activity.dismissLoadingDialog();
        // A failed load keeps an order already shown; the page closes only when nothing was ever
        // loaded.
        if (activity.exchangedModel == null) {
            activity.finish();
        }
    }
}
