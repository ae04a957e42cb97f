package org.ellalor.credit.ui;

import android.text.TextUtils;

import unnamed.CreditPrefs;
import unnamed.CreditRequester;
import unnamed.RequestCallback;

/**
 * Keeps the user's new invite code, then fetches its link if the answer had none.
 */
class InviteCodeCallback implements RequestCallback {
    final InviteFriendActivity activity;
    final CreditRequester requester;

    InviteCodeCallback(InviteFriendActivity activity, CreditRequester requester) {
        this.activity = activity;
        this.requester = requester;
    }

    @Override
    public void onSuccess(Object result) {
        // The code comes from the answer but the link from prefs; the link is fetched only when a
        // code exists and none was stored.
        activity.inviteCode = (String) result;
        activity.inviteUrl = CreditPrefs.getString(activity, "key_invite_url");
        if (!TextUtils.isEmpty(activity.inviteCode) && TextUtils.isEmpty(activity.inviteUrl)) {
            requester.requestInviteInfo(activity.inviteCode, new InviteInfoCallback(activity));
        }
    }

    @Override
    public void onError(int code, String message) {

    }
}
