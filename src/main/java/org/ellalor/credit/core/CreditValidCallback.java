/*
 * Tracks the timed credit-validity request from syncCreditValid. validRunning is held from start
 * to end so no second request starts, and on success the request time becomes the stored update
 * time.
 */
package org.ellalor.credit.core;

import android.content.Context;

import unnamed.CreditPrefs;
import unnamed.RequestCallback;

final class CreditValidCallback implements RequestCallback {
    final Context context;
    final long time;

    CreditValidCallback(Context context, long time) {
        this.context = context;
        this.time = time;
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
    public void onSuccess(Object obj) {
        CreditPrefs.putLong(context,
                "key_credit.valid_update_time", time);
    }

    /**
     * Errors store nothing, so the next timed check requests again.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {

    }

}
