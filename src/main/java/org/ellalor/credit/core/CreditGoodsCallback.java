/*
 * Reports one timed VIP-info request made by CreditSync.syncVipInfo. It raises vipRunning for the
 * life of the request so syncVipInfo starts no second one, stores the request time on success, and
 * logs start, success and failure as stats events. The stored time is what syncVipInfo compares
 * against its update interval.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import unnamed.CreditPrefs;
import unnamed.RequestCallback;
import unnamed.StatsManager;

final class CreditGoodsCallback implements RequestCallback {
    final Context context;
    /**
     * The clock reading taken before the request, so the next interval check counts from when it
     * was sent, not when it finished.
     */
    final long time;

    CreditGoodsCallback(Context context, long time) {
        this.context = context;
        this.time = time;
    }

    @Override
    public void onStart() {
        CreditSync.vipRunning.set(true);

        // Skipped when no logger is installed. result_code_s is "0" at start, "1" on success and
        // "-1" on error, and trigger_s is the trigger of the latest syncWithTrigger call, which a
        // later call may already have changed.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "0");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

    @Override
    public void onEnd() {
        // Clearing the flag is what lets the next syncVipInfo call start a request.
        CreditSync.vipRunning.set(false);
    }

    @Override
    public void onSuccess(Object obj) {
        CreditPrefs.putLong(context,
                "key_credit.vip_update_time", time);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The update time stays unchanged, so the next timed check sees the old time and requests
        // again.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "-1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

}
