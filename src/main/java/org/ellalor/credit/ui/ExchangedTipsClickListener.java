package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the exchange tips.
 */
class ExchangedTipsClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    ExchangedTipsClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes only the tips dialog; the goods page stays open.
        unnamed.DialogUtils.dismissDialog(activity.exchangedTipsDialog);
    }
}
