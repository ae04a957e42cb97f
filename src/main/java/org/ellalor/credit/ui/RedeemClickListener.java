package org.ellalor.credit.ui;

import android.content.Intent;
import android.view.View;

import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.extlib.account.BrowserLoginActivity;

/**
 * Redeem: asks to confirm the selected VIP goods (signing in first).
 */
class RedeemClickListener implements View.OnClickListener {
    final VipListActivity activity;

    RedeemClickListener(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No adapter or no selection makes the tap do nothing, even before the sign-in check.
        GoodsModel model = activity.vipAdapter == null ? null : activity.vipAdapter.getSelectedGoods();
        if (model == null) {
            return;
        }
        // Only a signed-in user with a selection reaches the confirm dialog.
        if (!activity.isLogin) {
            activity.startActivity(new Intent(activity, BrowserLoginActivity.class));
        } else {
            activity.showExchangeDialog(model);
        }
    }
}
