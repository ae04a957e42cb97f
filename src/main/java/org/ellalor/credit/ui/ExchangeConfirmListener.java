package org.ellalor.credit.ui;

import android.view.View;

/**
 * Confirmed: exchanges the goods.
 */
class ExchangeConfirmListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    ExchangeConfirmListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only forwards to exchangeGoods; sign-in and points are checked before the tips dialog opens.
     */
    @Override
    public void onClick(View v) {
        activity.exchangeGoods();
    }
}
