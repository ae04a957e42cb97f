package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.AccountUtils;
import unnamed.AppConfig;
import unnamed.CreditApi;
import unnamed.CreditPrefs;
import unnamed.InviteCallback;

/**
 * Account change (sign in, sign out, register): drops the old user's data and resyncs; after a sign
 * in, an invite code kept from the install referrer is submitted.
 */
final class AccountReceiver extends BroadcastReceiver {
    final CreditService service;

    AccountReceiver(CreditService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears the old user's data before the resync, so it can't mix into the new account.
        CreditPrefs.clearUserData(context);
        service.startValidTask();
        String inviteCode = CreditPrefs.getString(context, "key_receive_invite_code");
        int taskId = AppConfig.getInstance(context).getInviteTaskId();
        // Submits only with a non-empty stored code, a positive task id and a signed-in user, so
        // sign-out broadcasts never submit.
        if (!TextUtils.isEmpty(inviteCode) && taskId > 0 && AccountUtils.isLoggedIn(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("invite_code", inviteCode);
            new CreditApi(context).submit(taskId, bundle, new InviteCallback(context));
        }
    }
}
