/*
 * Callable that runs one full CreditSync.syncAllTasks pass with its context and returns true once
 * that call returns, whatever the sync achieved.
 */
package org.ellalor.credit.core;

import android.content.Context;

import java.util.concurrent.Callable;

final class RefreshCreditsTask implements Callable<Boolean> {

    final Context context;

    RefreshCreditsTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean call() {
        return refreshCredits();
    }

    public Boolean refreshCredits() {
        CreditSync.syncAllTasks(context);
        return true;
    }
}
