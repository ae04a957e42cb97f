/*
 * Tracks the request that commits active-push tasks, following the TaskRequestCallback lifecycle.
 * onStart raises CreditSync's activePushRunning flag and logs a taskCommit start event. onSuccess
 * defers to the base class with the TaskResponse, then records the push time and logs success.
 * onError logs a failure only. onEnd lowers the flag and notifies CreditSync, so this request's
 * running state is always paired with that notification.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.ellalor.credit.entity.TaskResponse;

import unnamed.CreditPrefs;
import unnamed.StatsManager;
import unnamed.TaskRequestCallback;

final class TaskCommitCallback extends TaskRequestCallback {

    final Context context;
    /**
     * This time is persisted as key_last_active_push_task only after the server accepts the
     * commit.
     */
    final long lastActivePushTime;

    TaskCommitCallback(Context context, long pushTime) {
        this.context = context;
        lastActivePushTime = pushTime;
    }

    @Override
    public void onStart() {
        // The running flag is raised whether or not a stats logger exists.
        CreditSync.activePushRunning.set(true);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskCommit");
            logMap.putString("result_code_s", "0");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onEnd() {
        CreditSync.activePushRunning.set(false);
        // The flag goes false before onSyncRequestEnded runs, so that call sees this commit as
        // done.
        CreditSync.onSyncRequestEnded();
    }

    @Override
    public void onSuccess(TaskResponse response) {
        // The base handling runs first; if it throws, the last active push time is left as before.
        super.onSuccess(response);
        CreditPrefs.putLong(context, "key_last_active_push_task", lastActivePushTime);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskCommit");
            logMap.putString("result_code_s", "1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Failure keeps the previously stored push time and logs result code -1.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskCommit");
            logMap.putString("result_code_s", "-1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }
}
