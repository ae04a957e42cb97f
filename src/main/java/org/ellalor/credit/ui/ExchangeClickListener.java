package org.ellalor.credit.ui;

import android.view.View;

/**
 * Exchanges the selected VIP goods at once.
 */
class ExchangeClickListener implements View.OnClickListener {
    final VipListActivity activity;

    ExchangeClickListener(VipListActivity activity) {
        this.activity = activity;
    }

    /**
     * No confirmation step here; it calls the same exchangeGoods as VipExchangeConfirmListener.
     */
    @Override
    public void onClick(View v) {
        activity.exchangeGoods();
    }
}
