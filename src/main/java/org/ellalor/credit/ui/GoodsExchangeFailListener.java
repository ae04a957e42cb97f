package org.ellalor.credit.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;

import unnamed.CreditApi;
import unnamed.RequestCallback;

/**
 * Exchange outcome: the redeem result, or not enough points, the per-user limit, or the server's message.
 */
class GoodsExchangeFailListener implements RequestCallback {
    final GoodsDetailActivity activity;

    GoodsExchangeFailListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Loading dialog with empty text for the request; onEnd dismisses it.
        activity.showLoadingDialog("");
    }

    @Override
    public void onEnd() {
        activity.dismissLoadingDialog();
    }

    /**
     * Keeps the result on the activity, asks for the points to reload, then replaces this page
     * with the redeem result.
     */
    @Override
    public void onSuccess(Object result) {
        activity.exchangeModel = (CreditExchangeModel) result;
        CreditDynamicReceiver.sendReloadValid(activity);
        Intent intent = new Intent(activity, RedeemResultActivity.class);
        intent.putExtra("exchange_model", activity.exchangeModel);
        activity.startActivity(intent);
        // Finishing the goods page means back from the result skips it.
        activity.finish();
    }

    @Override
    public void onError(int code, String message) {
        // Not enough points and the per-user limit get their own dialogs; any other error shows
        // the server text, or a generic one when empty.
        if (code == CreditApi.ERROR_NOT_ENOUGH) {
            activity.showNotEnoughDialog();
        } else if (code == CreditApi.ERROR_LIMIT) {
            activity.showLimitDialog();
        } else {
            activity.showExchangedTips(TextUtils.isEmpty(message) ? activity.getString(R.string.credit_list_error) : message);
        }
    }
}
