package org.ellalor.credit.ui;

import android.content.Intent;
import android.view.View;

import org.ellalor.extlib.account.BrowserLoginActivity;

/**
 * Signed in: opens the credit history; else the sign-in screen.
 */
class AvatarClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    AvatarClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the activity's cached loggedIn flag, which CreditAccountReceiver keeps current,
        // instead of asking the account again.
        activity.startActivity(new Intent(activity, activity.loggedIn ? CreditHistoryActivity.class
                : BrowserLoginActivity.class));
    }
}
