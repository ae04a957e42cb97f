package org.ellalor.credit.ui;

import android.view.View;

/**
 * With nobody invited yet, shares the invite through the chooser.
 */
class InviteEmptyClickListener implements View.OnClickListener {
    final InviteFriendActivity activity;

    InviteEmptyClickListener(InviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as the invite button, with this empty-state view passed as the clicked view.
        activity.inviteClick(v);
    }
}
