package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

import org.ellalor.extlib.reward.RewardLoadingActivity;

/**
 * Not enough points: plays a rewarded video for credits.
 */
class WatchVideoListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final Dialog dialog;

    WatchVideoListener(GoodsDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is gone after the video; 19 matches the task-list path.
        dialog.dismiss();
        RewardLoadingActivity.start(activity, 19);
    }
}
