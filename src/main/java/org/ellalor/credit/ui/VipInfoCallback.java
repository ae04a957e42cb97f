package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.entity.VipModel;

import unnamed.RequestCallback;

/**
 * Shows the membership; without one (or on failure) the VIP goods.
 */
class VipInfoCallback implements RequestCallback {
    final VipListActivity activity;

    VipInfoCallback(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // With a membership the goods are never requested.
        activity.progressBar.setVisibility(View.GONE);
        activity.showVipInfo((VipModel) result);
    }

    @Override
    public void onError(int code, String message) {
        // Any failure falls back to the goods list; the spinner is left for that request to hide.
        activity.requestVipGoods();
    }
}
