/*
 * Handles the task-list request and, on success, starts the sync steps that follow it. onStart
 * raises CreditSync's taskListRunning flag and logs a start event. onSuccess hands the payload to
 * handleTaskList. That method saves the update time, triggers the auto-push and active-push syncs,
 * asks CreditDynamicReceiver to send a task-list request, then logs success. onEnd lowers the flag
 * and notifies CreditSync, and onError only logs.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

import unnamed.RequestCallback;
import unnamed.CreditPrefs;
import unnamed.StatsManager;

final class TaskListCallback implements RequestCallback {

    final Context context;
    /**
     * The caller supplies this time, and it is saved as the task-list update time only after a
     * successful response.
     */
    final long taskListUpdateTime;

    TaskListCallback(Context context, long taskListUpdateTime) {
        this.context = context;
        this.taskListUpdateTime = taskListUpdateTime;
    }

    @Override
    public void onSuccess(Object object) {
        // The payload is expected to be a List of CreditTaskModel; handleTaskList never reads its
        // elements.
        handleTaskList((List<CreditTaskModel>) object);
    }

    @Override
    public void onStart() {
        CreditSync.taskListRunning.set(true);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskList");
            logMap.putString("result_code_s", "0");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onEnd() {
        CreditSync.taskListRunning.set(false);
        // The flag is cleared before onSyncRequestEnded, so that call treats the task-list request
        // as finished.
        CreditSync.onSyncRequestEnded();
    }

    public void handleTaskList(List<CreditTaskModel> list) {
        // The update time is saved before the follow-up syncs start, so it is in place even if one
        // of them throws.
        CreditPrefs.putLong(context, "key_tasklist_update_time", taskListUpdateTime);

        //sync task
        CreditSync.syncAutoPushTask(context);
        // Both push syncs start only from a successful task list, and the active push is triggered
        // after the auto push.
        CreditSync.syncActivePushTask(context);

        // The receiver is asked whether or not a stats logger exists; only the success event below
        // depends on the logger.
        CreditDynamicReceiver.sendTaskListRequest(context);
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskList");
            logMap.putString("result_code_s", "1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onError(int code, String message) {
        // A failed task list leaves the saved update time unchanged and starts neither push sync.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "taskList");
            logMap.putString("result_code_s", "-1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }
}
