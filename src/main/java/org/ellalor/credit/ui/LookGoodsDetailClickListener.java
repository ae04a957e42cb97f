package org.ellalor.credit.ui;

import android.view.View;

import unnamed.CreditUtils;

/**
 * Opens the goods of the order.
 */
class LookGoodsDetailClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    LookGoodsDetailClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before the order loads there is no goods id, so the tap does nothing; the id is narrowed
        // to int.
        if (activity.exchangedModel != null) {
            CreditUtils.openGoodsDetail(activity, (int) activity.exchangedModel.goodsId);
        }
    }
}
