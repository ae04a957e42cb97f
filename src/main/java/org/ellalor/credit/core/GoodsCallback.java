/*
 * Handles the goods-list request. onStart raises CreditSync's goodsRunning flag and logs a start
 * event. onSuccess passes the payload to handleGoodsList, which saves the update time and logs
 * success, and onError logs a failure. onEnd lowers the flag and notifies CreditSync. The list
 * contents are never read; only the fact of success matters.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.List;

import org.ellalor.credit.entity.GoodsModel;

import unnamed.RequestCallback;
import unnamed.CreditPrefs;
import unnamed.StatsManager;

final class GoodsCallback implements RequestCallback {

    final Context context;
    /**
     * The caller supplies this time, and it is saved as the goods update time only after a
     * successful response.
     */
    final long goodsUpdateTime;

    GoodsCallback(Context context, long goodsUpdateTime) {
        this.context = context;
        this.goodsUpdateTime = goodsUpdateTime;
    }

    @Override
    public void onSuccess(Object object) {
        // The payload is expected to be a List of GoodsModel; its elements are not accessed here.
        handleGoodsList((List<GoodsModel>) object);
    }

    @Override
    public void onStart() {
        CreditSync.goodsRunning.set(true);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "goods");
            logMap.putString("result_code_s", "0");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }

    @Override
    public void onEnd() {
        CreditSync.goodsRunning.set(false);
        // The flag is lowered first, so onSyncRequestEnded runs with this request already marked
        // finished.
        CreditSync.onSyncRequestEnded();
    }

    public void handleGoodsList(List<GoodsModel> list) {
        // The time is saved before any logging, so it is stored even when no stats logger exists.
        CreditPrefs.putLong(context, "key_goods_update_time", goodsUpdateTime);

        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "goods");
            logMap.putString("result_code_s", "1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }

    }

    @Override
    public void onError(int code, String message) {
        // A failure leaves key_goods_update_time at its previous value.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle logMap = new Bundle();
            logMap.putString("name_s", "synchronizeServer");
            logMap.putString("trigger_s", String.valueOf(CreditSync.triggerType.get()));
            logMap.putString("type_s", "goods");
            logMap.putString("result_code_s", "-1");
            logMap.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, logMap);
        }
    }
}
