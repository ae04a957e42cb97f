package org.ellalor.credit.ui;

import android.view.View;

import java.util.List;

import org.ellalor.credit.entity.GoodsModel;

import unnamed.RequestCallback;

/**
 * Shows the VIP goods grid.
 */
class VipGoodsCallback implements RequestCallback {
    final VipListActivity activity;

    VipGoodsCallback(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // Unchecked cast: the result must be a list of GoodsModel, or it fails later when the list
        // is used.
        activity.showGoodsList((List<GoodsModel>) result);
    }

    @Override
    public void onError(int code, String message) {
        // Failure only hides the spinner; the grid is not touched.
        activity.progressBar.setVisibility(View.GONE);
    }
}
