/*
 * Tracks the automatic task-push request through the TaskRequestCallback lifecycle. onStart raises
 * CreditSync's autoPushRunning flag and logs a taskPush start event. onSuccess first lets the base
 * class handle the TaskResponse, then saves the push time and logs success. onError only logs a
 * failure, and onEnd lowers the flag and notifies CreditSync. All the events share one event id
 * and field set and differ only in result code.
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

final class PushTaskCallback extends TaskRequestCallback {

    final Context context;
    /**
     * The caller supplies this time, and it is written to key_auto_push_task only after a
     * successful response.
     */
    final long autoPushTime;

    PushTaskCallback(Context context, long time) {
        this.context = context;
        autoPushTime = time;
    }

    @Override
    public void onStart() {
        // The flag is set before logging, so it is up even when no stats logger is present.
        CreditSync.autoPushRunning.set(true);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskPush");
            logMap.putString("result_code_s", "0");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onEnd() {
        CreditSync.autoPushRunning.set(false);
        // The flag is reset before onSyncRequestEnded, so that call sees the push as finished.
        CreditSync.onSyncRequestEnded();
    }

    @Override
    public void onSuccess(TaskResponse response) {
        // The base class handles the response before the time is saved; if that handling throws,
        // the push time is not recorded.
        super.onSuccess(response);
        CreditPrefs.putLong(context, "key_auto_push_task", autoPushTime);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskPush");
            logMap.putString("result_code_s", "1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onError(int code, String message) {
        // On error the stored push time stays unchanged, and only a -1 event is logged.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskPush");
            logMap.putString("result_code_s", "-1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }
}
