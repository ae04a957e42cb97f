package org.ellalor.credit.ui;

import org.ellalor.credit.entity.GoodsModel;

import unnamed.RequestCallback;

/**
 * Shows the goods once loaded; a failure shows them as unavailable.
 */
class GoodsLoadFailListener implements RequestCallback {
    final GoodsDetailActivity activity;

    GoodsLoadFailListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.goodsModel = (GoodsModel) result;
        activity.showGoods();
    }

    @Override
    public void onError(int code, String message) {
        // Clearing the goods makes showGoods draw them unavailable and the exchange tap do
        // nothing.
        activity.goodsModel = null;
        activity.showGoods();
    }
}
