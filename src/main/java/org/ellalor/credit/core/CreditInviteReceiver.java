/*
 * Takes the referrer string from an incoming broadcast, splits it into key=value pairs and looks
 * for an invite code under c_ic. If a positive invite task id is configured, the code is submitted
 * at once for a logged-in user or kept in preferences under key_receive_invite_code otherwise. An
 * empty or missing code, or a task id of 0 or less, drops it.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AccountUtils;
import unnamed.AppConfig;
import unnamed.CreditApi;
import unnamed.InviteCallback;
import unnamed.CreditPrefs;

public class CreditInviteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String referer = intent.getStringExtra("referrer");
            if (referer != null) {
                final Map<String, String> refMap = parseReferrer(referer);
                if (refMap != null && !refMap.isEmpty()) {
                    String inviteCode = refMap.get("c_ic");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("invite_code", inviteCode);
                        final int invite = AppConfig.getInstance(context).getInviteTaskId();
                        if (invite > 0) {
                            if (AccountUtils.isLoggedIn(context)) {
                                new CreditApi(context).submit(invite, bundle, new InviteCallback());
                            } else {
                                // keep the code until the user is logged in
                                CreditPrefs.putString(context, "key_receive_invite_code", inviteCode);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits on & and then on =, keeping only parts that give exactly two pieces:
     * "c_ic=K7&src=ad&flag" gives {c_ic=K7, src=ad}, while "a=b=c" and "a=" are dropped and a
     * repeated key keeps its last value. Empty input gives the shared immutable empty map.
     */
    private Map<String, String> parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return Collections.EMPTY_MAP;
        }

        String[] params = null;
        try {
            params = referrer.split("&");
        } catch (Exception e) {
            return Collections.EMPTY_MAP;
        }

        String[] keyValue = null;
        Map<String, String> refMap = new HashMap<String, String>();
        for (int index = 0; index < params.length; index++) {
            if (!TextUtils.isEmpty(params[index])) {
                keyValue = params[index].split("=");
                if (keyValue != null && keyValue.length == 2) {
                    refMap.put(keyValue[0], keyValue[1]);
                }
            }
        }

        return refMap;
    }
}
