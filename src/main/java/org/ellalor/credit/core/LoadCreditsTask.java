/*
 * Callable that runs one full CreditSync.syncAllTasks pass with its context and returns true once
 * that call returns, so the result says nothing about how the sync went.
 */
package org.ellalor.credit.core;

import android.content.Context;

import java.util.concurrent.Callable;

final class LoadCreditsTask implements Callable<Boolean> {

    final Context context;

    LoadCreditsTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean call() {
        return loadCredits();
    }

    public Boolean loadCredits() {
        CreditSync.syncAllTasks(context);
        return true;
    }
}
