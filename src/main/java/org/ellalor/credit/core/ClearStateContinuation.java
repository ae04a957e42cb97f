/*
 * Bolts continuation that, whatever the preceding task produced, clears CreditSync's pending-delay
 * flag and delay source, then syncs the task list at the timestamp given at construction.
 */
package org.ellalor.credit.core;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

final class ClearStateContinuation implements Continuation<Void, Object> {

    final Context context;
    final long timestamp;

    ClearStateContinuation(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public Object then(Task<Void> task) {
        CreditSync.delayScheduled = false;
        CreditSync.delaySource = null;
        CreditSync.syncTaskListAt(context, timestamp);
        return null;
    }
}
