package org.ellalor.credit.ui;

import android.view.View;

import unnamed.CreditUtils;

/**
 * Opens the VIP page from the ad-free notice.
 */
class AdNoticeClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    AdNoticeClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the ad-free notice opens the VIP page.
        CreditUtils.openVip(activity);
    }
}
