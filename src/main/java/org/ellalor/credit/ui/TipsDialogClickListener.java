package org.ellalor.credit.ui;

import android.view.View;

import unnamed.CreditUtils;

/**
 * Not enough points: opens the tasks to earn some.
 */
class TipsDialogClickListener implements View.OnClickListener {
    final VipListActivity activity;

    TipsDialogClickListener(VipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes 0 where the goods page passes 19; the dialog is not dismissed here.
        CreditUtils.openTaskList(activity, activity.getPackageName(), 0);
    }
}
