package org.ellalor.credit.ui;

import android.content.Intent;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.extlib.account.BrowserLoginActivity;

import unnamed.CreditPrefs;
import unnamed.CreditUtils;
import unnamed.DialogUtils;

/**
 * Exchange button: sign in first; not enough points offers ways to earn; card goods ask for the card number; others ask to confirm.
 */
class GoodsExchangeClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    GoodsExchangeClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Order matters: sign-in, loaded goods, points, then type, so a user short of points never
        // sees the card dialog.
        if (!activity.loggedIn) {
            activity.startActivity(new Intent(activity, BrowserLoginActivity.class));
        } else if (activity.goodsModel == null) {
            return;
        } else if (activity.goodsModel.credit > CreditPrefs.getCredit(activity)) {
            activity.showNotEnoughDialog();
        } else if (activity.goodsModel.type == 5) {
            activity.showCardCodeDialog();
        } else {
            // Built once and reused, so exchangeContent is read only on the first tap.
            if (activity.tipsDialog == null) {
                activity.tipsDialog = CreditUtils.createTipsDialog(activity,
                        activity.getString(R.string.credit_exchanged_tips_title), activity.exchangeContent, null,
                        new View.OnClickListener[]{null, activity.exchangeConfirmListener});
            }
            DialogUtils.showDialog(activity.tipsDialog);
        }
    }
}
