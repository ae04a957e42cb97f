/*
 * Reports the forced path of syncVipInfo, which skips the interval check, in the same way as
 * CreditGoodsCallback. It holds vipRunning while the request runs, stores the request time on
 * success and logs each stage. Every event also has category_s set to "force", which sets these
 * events apart from the timed ones.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import unnamed.CreditPrefs;
import unnamed.RequestCallback;
import unnamed.StatsManager;

final class CreditGoodsForceCallback implements RequestCallback {
    final Context context;
    /**
     * Request start time, written under the same key the timed path checks, so a forced success
     * also postpones the next interval-based refresh.
     */
    final long time;

    CreditGoodsForceCallback(Context context, long time) {
        this.context = context;
        this.time = time;
    }

    @Override
    public void onStart() {
        // Shares vipRunning with the timed callback, so while either request is running
        // syncVipInfo starts neither.
        CreditSync.vipRunning.set(true);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("category_s", "force");
            bundle.putString("result_code_s", "0");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

    @Override
    public void onEnd() {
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
            bundle.putString("category_s", "force");
            bundle.putString("result_code_s", "1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // No retry here; a failed forced request only leaves a "-1" stats event and the old update
        // time.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("category_s", "force");
            bundle.putString("result_code_s", "-1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

}
