/*
 * Reports the lifecycle of the credit sync request. It holds CreditSync's shared taskStatusRunning
 * flag high while the request is in flight and logs a stats event at start, success and error.
 * Every event carries the same name and type, the current trigger type, a result code of 0, 1 or
 * -1, and the local time as text. onEnd resets the flag before calling back into CreditSync.
 */
package org.ellalor.credit.core;

import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import unnamed.RequestCallback;
import unnamed.StatsManager;

final class CreditCallback implements RequestCallback {

    @Override
    public void onStart() {
        // The flag is raised before any logging, so it changes even when no stats logger is
        // registered.
        CreditSync.taskStatusRunning.set(true);

        // With no logger, the whole event is skipped and nothing else in this method depends on
        // it.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "credit");
            logMap.putString("result_code_s", "0");
            // The pattern uses 24-hour HH, so a callback at 3 pm is logged as 15:00:00.
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onEnd() {
        // The flag is cleared before onSyncRequestEnded is called, so a check of it there already
        // reads false.
        CreditSync.taskStatusRunning.set(false);
        CreditSync.onSyncRequestEnded();
    }

    @Override
    public void onSuccess(Object o) {
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "credit");
            logMap.putString("result_code_s", "1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "credit");
            // -1 marks failure; the error code and message themselves are not written to the
            // event.
            logMap.putString("result_code_s", "-1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }
}
