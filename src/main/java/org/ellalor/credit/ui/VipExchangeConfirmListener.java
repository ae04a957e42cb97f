package org.ellalor.credit.ui;

import android.view.View;

/**
 * Confirmed: exchanges the selected VIP goods.
 */
class VipExchangeConfirmListener implements View.OnClickListener {
    final VipListActivity activity;

    VipExchangeConfirmListener(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Forwards to exchangeGoods; the clicked view is not used.
        activity.exchangeGoods();
    }
}
