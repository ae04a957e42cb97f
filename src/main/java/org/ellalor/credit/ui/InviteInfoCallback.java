package org.ellalor.credit.ui;

import unnamed.CreditPrefs;
import unnamed.RequestCallback;

/**
 * Keeps the invite link of the user's code.
 */
class InviteInfoCallback implements RequestCallback {
    final InviteFriendActivity activity;

    InviteInfoCallback(InviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // Reads the link back from prefs, not from the result, so the request must have stored it
        // there.
        activity.inviteUrl = CreditPrefs.getString(activity, "key_invite_url");
    }

    @Override
    public void onError(int code, String message) {

    }
}
