// Stand-in for the sign-in SDK's helper: signed in only when the account manager holds an account.
package org.ellalor.account.ui.view;

import android.content.Context;

import org.ellalor.account.core.AccountManager;

public class AccountHelper {
    public static boolean isLoggedIn(Context context, int[] fallbackIds) {
        return AccountManager.getInstance().getAccount() != null;
    }
}
