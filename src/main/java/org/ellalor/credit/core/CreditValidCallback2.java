/*
 * Tracks the credit-validity request. It raises CreditSync's validRunning flag on start and lowers
 * it on end, and on success saves the update time it was built with.
 */
package org.ellalor.credit.core;

import android.content.Context;

import unnamed.RequestCallback;
import unnamed.CreditPrefs;

final class CreditValidCallback2 implements RequestCallback {

    final Context context;
    final long creditValidUpdateTime;

    CreditValidCallback2(Context context, long creditValidUpdateTime) {
        this.context = context;
        this.creditValidUpdateTime = creditValidUpdateTime;
    }

    @Override
    public void onStart() {
        CreditSync.validRunning.set(true);
    }

    @Override
    public void onEnd() {
        CreditSync.validRunning.set(false);
    }

    @Override
    public void onSuccess(Object object) {
        // The time is written only on success, so after an error the stored value stays as it was.
        CreditPrefs.putLong(context, "key_credit.valid_update_time", creditValidUpdateTime);
    }

    @Override
    public void onError(int code, String msg) {
    }
}
