package org.ellalor.credit.ui;

import android.content.Intent;
import android.view.View;

import org.ellalor.extlib.account.BrowserLoginActivity;

/**
 * Opens the sign-in screen.
 */
class UnloginClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    UnloginClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts sign-in on top of the center; no result is awaited here.
        activity.startActivity(new Intent(activity, BrowserLoginActivity.class));
    }
}
