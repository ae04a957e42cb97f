/*
 * Runs after the 5-second delay set by syncWithTrigger. It starts syncAllTasks only if some
 * identity is now known: a login user id, a cached client id or a logged-in account. It always
 * returns true.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import unnamed.AccountUtils;

final class CreditSyncCallable implements Callable {
    final Context context;

    CreditSyncCallable(Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        return runSync();
    }

    public Boolean runSync() {
        if (!TextUtils.isEmpty(CreditSync.getLoginUserId()) ||
                !TextUtils.isEmpty(CreditSync.getCachedClientId(context)) ||
                AccountUtils.isLoggedIn(context)) {
            CreditSync.syncAllTasks(context);
        }
        return true;
    }

}
