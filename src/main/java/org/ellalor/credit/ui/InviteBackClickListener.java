package org.ellalor.credit.ui;

import android.view.View;

/**
 * Closes the screen.
 */
class InviteBackClickListener implements View.OnClickListener {
    final InviteFriendActivity activity;

    InviteBackClickListener(InviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes this activity; nothing is kept.
        activity.finish();
    }
}
