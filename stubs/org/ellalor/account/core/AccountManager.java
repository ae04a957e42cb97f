// Stand-in for the sign-in SDK's account manager: nobody is signed in unless a caller (a test) signs someone in.
package org.ellalor.account.core;

import android.content.Context;
import android.content.Intent;

import org.ellalor.account.core.model.Account;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private Account account;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return account == null ? null : account.userId;
    }

    public Account getAccount() {
        return account;
    }

    /** Signs the given account in (null signs out) and sends the SDK's LOGIN / LOGOUT broadcast. */
    public void setAccount(Context context, Account account) {
        this.account = account;
        if (context != null) {
            Intent intent = new Intent(account == null ? "org.ellalor.account.action.LOGOUT"
                    : "org.ellalor.account.action.LOGIN");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
