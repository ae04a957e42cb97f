package org.ellalor.credit.ui;

import android.view.View;

/**
 * Opens the invite rules.
 */
class InviteRightClickListener implements View.OnClickListener {
    final InviteFriendActivity activity;

    InviteRightClickListener(InviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the rules on top; the invite page stays beneath.
        activity.startActivity(new android.content.Intent(activity, CreditInviteRulesActivity.class));
    }
}
