package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.account.core.data.EllalorAccountReceiver;

import unnamed.AccountUtils;

/**
 * Sign in or out while the credit center is open: updates the banner, the tabs and the tasks.
 */
class CreditAccountReceiver extends EllalorAccountReceiver {
    final CreditCenterActivity activity;

    CreditAccountReceiver(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onLogin() {
        update();
    }

    @Override
    protected void onLogout() {
        update();
    }

    /**
     * Login and logout take the same path.
     */
    private void update() {
        // The flag is refreshed first because the banner below and the avatar click both read it.
        activity.loggedIn = AccountUtils.isLoggedIn(activity);
        activity.unloginNoticeView.setVisibility(activity.loggedIn ? View.GONE : View.VISIBLE);
        activity.refreshAll();
        activity.loadTaskInfo();
    }
}
