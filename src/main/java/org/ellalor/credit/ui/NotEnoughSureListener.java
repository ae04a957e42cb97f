package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

import unnamed.CreditUtils;

/**
 * Not enough points: opens the tasks to earn some.
 */
class NotEnoughSureListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final Dialog dialog;

    NotEnoughSureListener(GoodsDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is gone on return; 19 is passed on as it stands.
        dialog.dismiss();
        CreditUtils.openTaskList(activity, activity.getPackageName(), 19);
    }
}
