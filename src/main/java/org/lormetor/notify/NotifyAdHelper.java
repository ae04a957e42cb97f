/*
 * Gates ad scheduling on the stored notify switch: showAd passes the callback to the shared
 * NotifyAdManager only when NotifyHelper reports it enabled.
 */
package org.lormetor.notify;

import android.content.Context;

public class NotifyAdHelper {
    public static boolean isAdEnabled(Context context) {
        return NotifyHelper.isNotifyEnabled(context);
    }

    public static void showAd(Context context, NotifyAdManager.NotifyAdCallback callback) {
        if (isAdEnabled(context)) {
            NotifyAdManager manager = NotifyAdManager.getInstance(context);
            manager.scheduleAd(callback);
        }
    }
}
