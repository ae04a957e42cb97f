package org.ellalor.credit.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;

import unnamed.CreditApi;
import unnamed.RequestCallback;

/**
 * VIP exchange outcome: the redeem result, or the not-enough-points tips.
 */
class VipExchangeCallback implements RequestCallback {
    final VipListActivity activity;
    final GoodsModel model;

    VipExchangeCallback(VipListActivity activity, GoodsModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSuccess(Object result) {
        // Same success path as the goods page: reload points, show the result, close the VIP list.
        CreditDynamicReceiver.sendReloadValid(activity);
        Intent intent = new Intent(activity, RedeemResultActivity.class);
        intent.putExtra("exchange_model", (CreditExchangeModel) result);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onError(int code, String message) {
        // Only not-enough gets the tips; other errors toast the server text, and an empty text
        // shows nothing.
        if (code == CreditApi.ERROR_NOT_ENOUGH) {
            activity.showFailTips();
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
